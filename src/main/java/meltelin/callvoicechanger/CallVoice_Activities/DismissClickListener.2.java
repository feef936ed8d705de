package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it holds; that dialog must be set first.
 */
public class DismissClickListener implements View.OnClickListener {
	public Dialog dialog;

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
