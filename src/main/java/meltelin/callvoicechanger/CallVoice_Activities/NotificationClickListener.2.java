package meltelin.callvoicechanger.CallVoice_Activities;

import android.view.View;

/**
 * Sets the last rendered output as the notification sound.
 */
public class NotificationClickListener  implements View.OnClickListener {
	public MyEffectActivity activity;

	@Override
	public void onClick(View view) {
		activity.setAsNotification();
	}
}
