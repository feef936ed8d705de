package unnamed;

import android.media.MediaPlayer;

import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;

// A failed playback releases the player, so the next press builds a new one.
public class RecordErrorListener implements MediaPlayer.OnErrorListener {
    public final VoiceRecordActivity activity;

    public RecordErrorListener(VoiceRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.activity.releasePlayer();
        return true;
    }
}
