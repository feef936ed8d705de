/*
 * Lets the user try four sample voices for outgoing calls: tapping a circle highlights its color
 * box, shows the voice name and plays a short raw clip. One MediaPlayer field holds the current
 * clip. releasePlayer runs before each new clip, on back and on destroy, so at most one clip plays
 * at a time.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltelin.callvoicechanger.R;

import unnamed.BaseActivity;

public class OutgoingCallSetting extends BaseActivity {
    public ImageView backButton;
    public TextView selectedVoiceText;
    public RelativeLayout circle1, circle2, circle3, circle4;
    public RelativeLayout color1, color2, color3, color4;
    /**
     * Current sample clip; null when none is playing or it has been released.
     */
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_outgoing_call_setting);

        selectedVoiceText = (TextView) findViewById(R.id.tvSelectedVoice);
        circle1 = (RelativeLayout) findViewById(R.id.layCircle1);
        circle2 = (RelativeLayout) findViewById(R.id.layCircle2);
        circle3 = (RelativeLayout) findViewById(R.id.layCircle3);
        circle4 = (RelativeLayout) findViewById(R.id.layCircle4);
        color1 = (RelativeLayout) findViewById(R.id.layColor1);
        color2 = (RelativeLayout) findViewById(R.id.layColor2);
        color3 = (RelativeLayout) findViewById(R.id.layColor3);
        color4 = (RelativeLayout) findViewById(R.id.layColor4);


        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });
        // Each circle passes a fixed key to selectVoice, and the switch there maps the key to its
        // text, highlight and clip.
        circle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice("Sound1");
            }
        });

        circle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice("Sound2");
            }
        });

        circle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice("Sound3");
            }
        });

        circle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice("Sound4");
            }
        });

    }

    /**
     * Stops any earlier clip first, then for the given key sets the label, gives its color box the
     * callvoice_bgsa background and the other three callvoice_bgsaa, and plays that key's clip.
     */
    public void selectVoice(String selectedSound) {
        try {
            releasePlayer();

            int soundID = 0;

            // Circle and clip numbers differ: Sound1 plays callvoice_sound2, Sound2 plays sound4,
            // Sound3 plays sound3 and Sound4 plays sound1.
            switch (selectedSound) {
                case "Sound1":
                    selectedVoiceText.setText("Selected Voice Type : Alien");
                    color1.setBackgroundResource(R.drawable.callvoice_bgsa);
                    color2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    soundID = R.raw.callvoice_sound2;
                    break;
                case "Sound2":
                    selectedVoiceText.setText("Selected Voice Type : Young Girl");
                    color2.setBackgroundResource(R.drawable.callvoice_bgsa);
                    color1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    soundID = R.raw.callvoice_sound4;
                    break;
                case "Sound3":
                    selectedVoiceText.setText("Selected Voice Type : Robot");
                    color3.setBackgroundResource(R.drawable.callvoice_bgsa);
                    color1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color4.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    soundID = R.raw.callvoice_sound3;
                    break;
                case "Sound4":
                    selectedVoiceText.setText("Selected Voice Type : Mature Lady");
                    color4.setBackgroundResource(R.drawable.callvoice_bgsa);
                    color1.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color2.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    color3.setBackgroundResource(R.drawable.callvoice_bgsaa);
                    soundID = R.raw.callvoice_sound1;
                    break;
            }
            // A new player is created for every tap, since the previous one was released at the
            // top of the method.
            player = MediaPlayer.create(OutgoingCallSetting.this, soundID);
            player.start();

        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The clip is released after the back dispatch, so sound does not outlast the screen.
        backDispatcher.onBackPressed();
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        // Covers exits that skip the back button, such as the system closing the activity.
        super.onDestroy();
        releasePlayer();
    }

    /**
     * The player reference is cleared after release, so a second call, such as back then finish,
     * finds nothing to stop.
     */
    public void releasePlayer() {
        if (player != null) {
            // The player is stopped and then released to free its native resources.
            player.stop();
            player.release();
            player = null;
        }
    }

}
