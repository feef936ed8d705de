/*
 * MediaPlayer completion callback for the recorder screen. When a take finishes, it sets the
 * activity's playing flag to false and puts the play drawable back on the play icon.
 */
package unnamed;

import android.media.MediaPlayer;

import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;
import meltelin.callvoicechanger.R;

// At the take's end the recorder shows "not playing" again.
public class RecordCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoiceRecordActivity activity;

    public RecordCompletionListener(VoiceRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.playing = false;
        this.activity.playIcon.setImageResource(R.drawable.callvoice_splay);
    }
}
