package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then sets the voice as notification sound; all three fields must be set
 * before any click.
 */
public class NotificationClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;

    public NotificationClickListener() {
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.mActivity.setAsNotificationSound(this.voice);
    }
}
