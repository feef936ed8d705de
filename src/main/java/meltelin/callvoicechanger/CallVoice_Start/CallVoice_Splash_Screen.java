package meltelin.callvoicechanger.CallVoice_Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;

import meltelin.callvoicechanger.R;

public class CallVoice_Splash_Screen extends Activity {
    public Handler handler = new Handler();
    public Runnable openStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callvoice_splash);
        // The fullscreen flag is given both as value and mask so only that bit changes.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // After six seconds the start screen opens and the splash finishes, so Back does not
        // return to it. Leaving the splash cancels this; coming back starts the six seconds again.
        this.openStart = new Runnable() {
            public void run() {
                CallVoice_Splash_Screen.this.startActivity(new Intent(CallVoice_Splash_Screen.this, CallVoice_Start.class));

                CallVoice_Splash_Screen.this.finish();
            }
        };
        this.handler.postDelayed(this.openStart, 6000);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.openStart);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        this.handler.postDelayed(this.openStart, 6000);
    }
}
