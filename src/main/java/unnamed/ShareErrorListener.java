package unnamed;

import android.media.MediaPlayer;

import meltelin.callvoicechanger.CallVoice_Activities.ShareActivity;

// A failed playback releases the player, so the next press builds a new one.
public class ShareErrorListener implements MediaPlayer.OnErrorListener {
    public final ShareActivity activity;

    public ShareErrorListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.activity.releasePlayer();
        return true;
    }
}
