package unnamed;

import android.media.MediaPlayer;

import meltelin.callvoicechanger.CallVoice_Activities.ShareActivity;
import meltelin.callvoicechanger.R;

// At the file's end the result screen's play button shows "not playing" again.
public class ShareCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ShareActivity activity;

    public ShareCompletionListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.playing = false;
        this.activity.playButton.setBackgroundResource(R.drawable.callvoice_splay);
    }
}
