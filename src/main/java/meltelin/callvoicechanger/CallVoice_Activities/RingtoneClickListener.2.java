package meltelin.callvoicechanger.CallVoice_Activities;

import android.view.View;

/**
 * Sets the last rendered output as the ringtone.
 */
public class RingtoneClickListener  implements View.OnClickListener {
	public MyEffectActivity activity;

	@Override
	public void onClick(View view) {
		activity.setAsRingtone();
	}
}
