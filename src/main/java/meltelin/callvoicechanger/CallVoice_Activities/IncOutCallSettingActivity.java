/*
 * Lets the user preview four voice samples. Tapping one of four circles calls selectVoice with a
 * key, which updates the label, moves the highlight and plays a raw audio clip. One MediaPlayer
 * field is shared by selectVoice, stopPlayback, both back paths and onDestroy. Each pick releases
 * the previous player and creates a new one, stopPlayback only stops a player that is playing, and
 * onDestroy releases the player and clears the field. onCreate must bind every view before any
 * click reaches selectVoice.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltelin.callvoicechanger.R;

import unnamed.BaseActivity;

public class IncOutCallSettingActivity extends BaseActivity {

    public RelativeLayout circle3Layout;
    public TextView selectedVoiceText;
    public ImageView backButton;
    /**
     * selectVoice pairs colorLayout1 to 4 with circle1 to 4 by index, and only one of them carries
     * the callvoice_bgsa background at a time.
     */
    public RelativeLayout circle1Layout, circle2Layout, circle4Layout, colorLayout1, colorLayout2, colorLayout3, colorLayout4;
    /**
     * Null until the first pick and again after onDestroy; each pick replaces it.
     */
    public MediaPlayer player;

    /**
     * Turns a key into an index from 0 to 3, then into the label text, the highlight and a raw
     * sound. The variable i is reused to hold the resource id.
     */
    public void selectVoice(String s) {
        try {
            // Halts the current sample before the new one is set up, so two clips never overlap.
            stopPlayback();
            int i = 0;
            // Matches on the hash first, then confirms with equals, so a string that shares a hash
            // but is not equal ends at -1. For example, "Sound3" gives 2.
            switch (s.hashCode()) {
                case -1812642526:
                    if (s.equals("Sound1")) {
                        i = 0;
                        break;
                    }
                    i = -1;
                    break;
                case -1812642525:
                    if (s.equals("Sound2")) {
                        i = 1;
                        break;
                    }
                    i = -1;
                    break;
                case -1812642524:
                    if (s.equals("Sound3")) {
                        i = 2;
                        break;
                    }
                    i = -1;
                    break;
                case -1812642523:
                    if (s.equals("Sound4")) {
                        i = 3;
                        break;
                    }
                    i = -1;
                    break;
                default:
                    i = -1;
                    break;
            }
            // Each branch gives the picked row callvoice_bgsa and the other three callvoice_bgsaa,
            // so the highlight moves instead of adding up. The label and sound are paired here:
            // index 0 plays callvoice_sound2, not sound1.
            if (i == 0) {
                selectedVoiceText.setText("Selected Voice Type : Alien");
                colorLayout1.setBackgroundResource(R.drawable.callvoice_bgsa);
                colorLayout2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                i = R.raw.callvoice_sound2;
            } else if (i == 1) {
                selectedVoiceText.setText("Selected Voice Type : Young Girl");
                colorLayout1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout2.setBackgroundResource(R.drawable.callvoice_bgsa);
                colorLayout3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                i = R.raw.callvoice_sound4;
            } else if (i == 2) {
                selectedVoiceText.setText("Selected Voice Type : Robot");
                colorLayout1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout3.setBackgroundResource(R.drawable.callvoice_bgsa);
                colorLayout4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                i = R.raw.callvoice_sound3;
            } else if (i == 3) {
                selectedVoiceText.setText("Selected Voice Type : Mature Lady");
                colorLayout1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                colorLayout4.setBackgroundResource(R.drawable.callvoice_bgsa);
                i = R.raw.callvoice_sound1;
            } else {
                i = 0;
            }
            // A new player is made on every pick; the old one is released first.
            if (player != null) {
                player.release();
            }
            // MediaPlayer.create returns a player that is already prepared, so start can follow at
            // once.
            player = MediaPlayer.create(this, i);
            player.start();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Playback stops after the back dispatch, so a playing sample is cut off as the screen
        // closes.
        backDispatcher.onBackPressed();
        stopPlayback();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_incomig_call_setting);

        selectedVoiceText = findViewById(R.id.tvSelectedVoice);

        circle1Layout = findViewById(R.id.layCircle1);
        circle2Layout = findViewById(R.id.layCircle2);
        circle3Layout = findViewById(R.id.layCircle3);
        circle4Layout = findViewById(R.id.layCircle4);

        colorLayout1 = findViewById(R.id.layColor1);
        colorLayout2 = findViewById(R.id.layColor2);
        colorLayout3 = findViewById(R.id.layColor3);
        colorLayout4 = findViewById(R.id.layColor4);

        backButton = findViewById(R.id.imgBack);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back icon stops the sample, then calls stop again if a player exists, and
                // closes with finish instead of the back dispatch.
                stopPlayback();
                // No player exists until a voice has been picked
                if (player != null) {
                    player.stop();
                }
                finish();
            }
        });

        // The four circle listeners differ only in the key they pass to selectVoice.
        circle1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectVoice("Sound1");
            }
        });
        circle2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectVoice("Sound2");
            }
        });
        circle3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectVoice("Sound3");
            }
        });
        circle4Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectVoice("Sound4");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player. Nulling the field keeps the null checks in
        // selectVoice and stopPlayback accurate afterwards.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops only when a player exists and is playing; a paused or finished player is left alone.
     * Errors from stop are printed, not rethrown.
     */
    public void stopPlayback() {
        MediaPlayer mediaPlayer = player;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
