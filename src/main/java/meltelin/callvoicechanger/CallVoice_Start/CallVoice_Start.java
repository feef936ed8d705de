/*
 * Hosts the start screen: its start button opens LandingActivity, and its more, rate and privacy
 * buttons check for a network first, then either launch a viewing intent or show a short toast.
 * Back shows a custom yes/no dialog instead of leaving at once. Its yes button finishes this
 * activity and, on Jelly Bean and later, every activity with the same affinity. The two store
 * intents catch ActivityNotFoundException, so a device with nothing to handle them gets a toast
 * instead of a crash.
 */
package meltelin.callvoicechanger.CallVoice_Start;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import meltelin.callvoicechanger.CallVoice_Activities.LandingActivity;
import meltelin.callvoicechanger.R;

import unnamed.BaseActivity;

public class CallVoice_Start extends BaseActivity {
    public LinearLayout moreButton;
    public ImageView privacyButton;
    public ImageView rateButton;
    public LinearLayout startButton;

    /**
     * super is not called, so Back alone never closes the activity; only the dialog's yes button
     * does.
     */
    public void onBackPressed() {
        final Dialog b = new Dialog(CallVoice_Start.this);
        b.requestWindowFeature(Window.FEATURE_NO_TITLE);
        b.setContentView(R.layout.callvoice_custom_dialog);
        // Cancelable, so Back closes the dialog the same way as the no button's cancel call.
        b.setCancelable(true);
        // A transparent window background lets the custom layout draw its own shape instead of
        // sitting on the default dialog panel.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((Button) b.findViewById(R.id.box_yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CallVoice_Start.this.finish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    CallVoice_Start.this.finishAffinity();
                    b.dismiss();
                }
            }
        });
        ((Button) b.findViewById(R.id.box_no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                b.cancel();
            }
        });
        b.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callvoice_startactivity);
        this.startButton = findViewById(R.id.start);

        moreButton = findViewById(R.id.more);
        rateButton = findViewById(R.id.rate);
        privacyButton = findViewById(R.id.privacy);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CallVoice_Start.this.startActivity(new Intent(CallVoice_Start.this, LandingActivity.class));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each of the three outbound buttons asks isNetworkAvailable first; with no
                // network only a short toast appears and no intent is sent.
                if (CallVoice_Start.this.isNetworkAvailable()) {
                    CallVoice_Start.this.openDeveloperPage();
                } else {
                    Toast.makeText(CallVoice_Start.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CallVoice_Start.this.isNetworkAvailable()) {
                    CallVoice_Start.this.rateApp();
                } else {
                    Toast.makeText(CallVoice_Start.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CallVoice_Start.this.isNetworkAvailable()) {
                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse("https://privacy.example/"));
                    CallVoice_Start.this.startActivity(myWebLink);
                } else {
                    Toast.makeText(CallVoice_Start.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void rateApp() {
        // The market scheme with this app's own package name points at the app's store listing; if
        // no app handles that scheme, the catch below shows a long toast.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // New task plus clear task, so the store opens in a fresh task of its own.
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * False when there is no active network, or when it is neither connected nor connecting; a
     * network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Opens the developer's store page with a plain ACTION_VIEW intent, without the task flags
     * rateApp sets; a missing handler gives the same long toast.
     */
    public final void openDeveloperPage() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
        Intent myAppLinks = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(myAppLinks);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }


    }

}
