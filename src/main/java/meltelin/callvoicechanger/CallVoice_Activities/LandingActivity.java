/*
 * Works as the home screen. On create it checks three permissions. If any is missing it requests
 * all of them with request code 1; otherwise it calls AppInitializer.initialize at once. Three
 * image buttons open VoiceRecordActivity, MyCreationActivity and DuringCallSettingsActivity, and
 * back opens CallVoice_Start after the back dispatch.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import meltelin.callvoicechanger.CallVoice_Start.CallVoice_Start;
import meltelin.callvoicechanger.R;

import unnamed.AppInitializer;
import unnamed.BaseActivity;

public class LandingActivity extends BaseActivity {

    public ImageView firstOption, secondOption, thirdOption;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_selection);
        // Initialization runs here only when all three permissions are already granted at create
        // time. When a request is made, onCreate does not call initServices.
        if (!hasStoragePermissions()) {
            // Asks for all three permissions together, even if only one is missing. The value 1 is
            // the request code the result callback will receive.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            initServices();
        }
        // The click listeners are set whether or not the permissions were granted.
        firstOption = (ImageView) findViewById(R.id.lay1);
        secondOption = (ImageView) findViewById(R.id.lay2);
        thirdOption = (ImageView) findViewById(R.id.lay3);

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, VoiceRecordActivity.class));
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, MyCreationActivity.class));
            }
        });
        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, DuringCallSettingsActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
        // After the back dispatch, back also starts CallVoice_Start.
        startActivity(new Intent(this, CallVoice_Start.class));
    }

    /**
     * All three permissions must be granted; one missing permission makes this
     * false.
     */
    public boolean hasStoragePermissions() {
        // Uses the application context for each check, and && stops at the first permission that
        // is not granted.
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public void initServices() {
        // Passes this activity to the initializer; it is reached only from onCreate after the
        // permission check succeeds.
        AppInitializer.initialize(this);
    }
}
