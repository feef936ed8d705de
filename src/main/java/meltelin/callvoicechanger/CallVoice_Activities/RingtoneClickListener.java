package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then sets the voice as ringtone; all three fields must be set before any
 * click.
 */
public class RingtoneClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;

    public RingtoneClickListener() {
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.mActivity.setAsRingtone(this.voice);
    }
}
