/*
 * Runs when the delete confirmation's positive button is pressed. For a voice with a non-empty
 * path, it creates the shared FileDeleter if needed and gives it a FileDeleteTask, which removes
 * the file and its list entry.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.content.DialogInterface;
import android.text.TextUtils;

import unnamed.FileDeleter;
import unnamed.VoiceItem;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MyCreationActivity activity;
    public final VoiceItem voice;

    public DeleteConfirmListener(MyCreationActivity activity, VoiceItem voice) {
        this.activity = activity;
        this.voice = voice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A voice with no path is left alone and nothing is deleted.
        if (!TextUtils.isEmpty(this.voice.path)) {
            if (FileDeleter.sharedInstance == null) {
                FileDeleter.sharedInstance = new FileDeleter();
            }
            FileDeleter.sharedInstance.delete(new FileDeleteTask(this));
        }
    }
}
