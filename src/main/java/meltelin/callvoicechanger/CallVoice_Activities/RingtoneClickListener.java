package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then sets the voice as ringtone; all three fields must be set before any
 * click. Given the effect screen (activity) instead, it sets the last rendered output as the
 * ringtone.
 */
public class RingtoneClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;
    public MyEffectActivity activity;

    public RingtoneClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.setAsRingtone();
            return;
        }
        this.dialog.dismiss();
        this.mActivity.setAsRingtone(this.voice);
    }
}
