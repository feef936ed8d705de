package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

/**
 * Dismisses its dialog, then shares the voice; dialog, mActivity and voice must be set before any
 * click.
 */
public class ShareClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;

    public ShareClickListener() {
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.mActivity.onShare(this.voice);
    }
}
