package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then sets the voice as notification sound; all three fields must be set
 * before any click. Given the effect screen (activity) instead, it sets the last rendered output
 * as the notification sound.
 */
public class NotificationClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;
    public MyEffectActivity activity;

    public NotificationClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.setAsNotification();
            return;
        }
        this.dialog.dismiss();
        this.mActivity.setAsNotificationSound(this.voice);
    }
}
