/*
 * Closes the options dialog when Close is tapped; the dialog field must be set before any click.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public Dialog dialog;

    public DismissClickListener() {
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
