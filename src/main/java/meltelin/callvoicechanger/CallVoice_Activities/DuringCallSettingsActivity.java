/*
 * Shows a full-screen menu of call settings. The back icon uses the same back handling as the
 * system back key. One row opens IncOutCallSettingActivity and another opens OutgoingCallSetting,
 * each on top of this screen.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import meltelin.callvoicechanger.R;

import unnamed.BaseActivity;

public class DuringCallSettingsActivity extends BaseActivity {

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window; every activity in these files sets the same flag.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.callvoice_during_call_settings);

        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the icon through onBackPressed, so any back override in BaseActivity
                // applies to it as well.
                onBackPressed();
            }
        });

        findViewById(R.id.layIncCallSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so back from the opened screen returns
                // here.
                startActivity(new Intent(DuringCallSettingsActivity.this, IncOutCallSettingActivity.class));
            }
        });
        findViewById(R.id.layOutCallSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DuringCallSettingsActivity.this, OutgoingCallSetting.class));
            }
        });

    }

}
