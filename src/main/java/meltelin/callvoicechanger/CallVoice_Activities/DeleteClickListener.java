/*
 * Handles the options dialog's Delete button: closes the dialog, then hands the voice to the
 * activity's onDelete, which asks for confirmation.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

import unnamed.VoiceItem;

public class DeleteClickListener implements View.OnClickListener {
    public Dialog dialog;
    public MyCreationActivity mActivity;
    public VoiceItem voice;

    public DeleteClickListener() {
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.mActivity.onDelete(this.voice);
    }
}
