package meltelin.callvoicechanger.CallVoice_Activities;

import android.view.View;

/**
 * Shares the last rendered output by name.
 */
public class ShareClickListener  implements View.OnClickListener {
	public MyEffectActivity activity;

	@Override
	public void onClick(View view) {
		activity.shareFile(activity.outputName);
	}
}
