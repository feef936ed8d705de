package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then shares the voice; dialog, mActivity and voice must be set before any
 * click. Given the effect screen (activity) instead, it shares the last rendered output by name.
 */
public class ShareClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;
    public MyEffectActivity activity;

    public ShareClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.shareFile(activity.outputName);
            return;
        }
        this.dialog.dismiss();
        this.mActivity.onShare(this.voice);
    }
}
