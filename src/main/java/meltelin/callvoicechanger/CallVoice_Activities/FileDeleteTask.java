/*
 * Deletes a confirmed voice's file, removes the voice from the activity's list and then refreshes
 * the screen. The task reads the activity and the voice through the DeleteConfirmListener it
 * holds, and sends the UI update through UpdateUiRunnable.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

import unnamed.FileDeleteListener;

public class FileDeleteTask implements FileDeleteListener {
    public final DeleteConfirmListener listener;

    public class UpdateUiRunnable implements Runnable {
        public UpdateUiRunnable() {
        }

        @Override
        public void run() {
            int i;
            LinearLayout emptyView = MyCreationActivity.emptyView;
            if (FileDeleteTask.this.listener.activity.voices == null) {
                i = 0;
            } else {
                i = FileDeleteTask.this.listener.activity.voices.size();
            }
            // When the last voice is gone, the size is 0 and the static empty view is shown;
            // otherwise the empty view stays hidden.
            emptyView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            if (FileDeleteTask.this.listener.activity.adapter != null) {
                FileDeleteTask.this.listener.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    public FileDeleteTask(DeleteConfirmListener deleteConfirmListener) {
        this.listener = deleteConfirmListener;
    }

    @Override
    public void performDelete() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(this.listener.voice.path);
        } catch (Exception e) {
        }
        Log.e("---DeleteFile", builder.toString());
        File file = new File(this.listener.voice.path);
        // A missing file or a directory is skipped, but the voice is still removed from the list
        // below.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        this.listener.activity.voices.remove(this.listener.voice);
        // The refresh goes through runOnUiThread, so views are changed only on the UI thread,
        // whichever thread runs performDelete.
        this.listener.activity.runOnUiThread(new UpdateUiRunnable());
    }
}
