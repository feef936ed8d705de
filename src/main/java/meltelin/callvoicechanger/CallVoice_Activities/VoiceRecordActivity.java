/*
 * Records up to one minute of microphone audio to record.wav in a "Voice Call Changer" folder
 * under external storage, plays it back, and passes its path to MyEffectActivity. Pressing record
 * opens an AudioRecord and a WavFileWriter and starts a worker thread; writeAudioData copies
 * samples to the writer while the volatile recording flag is true. stopRecording clears that flag
 * on the UI thread, then stopRecordingResources joins the worker before it releases the recorder
 * and writes the WAV header. A Handler posts one-second ticks that update the timer text and call
 * stopRecording once 60 seconds have been counted.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import meltelin.callvoicechanger.R;

import java.io.File;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.RecordCompletionListener;
import unnamed.RecordErrorListener;
import unnamed.RecordingLoop;
import unnamed.WavFileWriter;

public class VoiceRecordActivity extends BaseActivity implements View.OnClickListener {
    public AudioRecord audioRecord;
    public LinearLayout backLayout;
    public RelativeLayout bottomView;
    /**
     * Minimum AudioRecord buffer in bytes for 44100 Hz mono 16-bit, set in onCreate. Zero or a
     * negative error code stops any recording attempt at once.
     */
    public int bufferSize;
    /**
     * Counted in 1000 ms steps by the timer, not measured. If it is still 0 when recording stops,
     * the bottom view stays hidden.
     */
    public long elapsedMillis = 0;
    public LinearLayout nextLayout;
    public MediaPlayer player;
    public ImageView playIcon;
    public LinearLayout playLayout;
    public boolean playing;
    public Button recordButton;
    /**
     * Volatile because the worker thread reads it in its loop while the UI thread clears it.
     */
    public volatile boolean recording;
    public Thread recordThread;
    public TextView messageText;
    /**
     * Built during activity construction on the main thread, so the timer ticks run on the UI
     * thread and may touch views.
     */
    public Handler timerHandler = new Handler();
    public TextView timerText;
    public WavFileWriter wavWriter;
    /**
     * Null until the first recording; after that it is always the same record.wav path, which each
     * new take overwrites.
     */
    public String recordPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code for MyEffectActivity. When it returns RESULT_OK, this
        // screen also closes with RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The record button toggles between start and stop; every other id goes through the
        // switch.
        if (id != R.id.btn_record) {
            switch (id) {
                case R.id.lyt_back:
                    onBackPressed();
                    return;
                case R.id.lyt_next:
                    // Next does nothing until a recording path exists.
                    if (!TextUtils.isEmpty(this.recordPath)) {
                        Intent intent = new Intent(this, MyEffectActivity.class);
                        intent.putExtra("KEY_PATH_AUDIO", this.recordPath);
                        startActivityForResult(intent, 1000);
                        return;
                    }
                    return;
                case R.id.lyt_play:
                    if (this.playing) {
                        pausePlayback();
                    } else if (!TextUtils.isEmpty(this.recordPath) && !this.playing) {
                        // As on the share screen, the first press builds and prepares a player,
                        // and later presses resume it.
                        if (this.player == null) {
                            try {
                                this.player = new MediaPlayer();
                                this.player.setDataSource(this.recordPath);
                                this.player.prepare();
                                this.player.start();
                                this.playIcon.setImageResource(R.drawable.callvoice_apause);
                                this.playing = true;
                                this.player.setOnCompletionListener(new RecordCompletionListener(this));
                                this.player.setOnErrorListener(new RecordErrorListener(this));
                            } catch (IOException e) {
                                // An unprepared player can't start; the next press builds a new one.
                                releasePlayer();
                            }
                        } else if (!this.player.isPlaying()) {
                            this.player.start();
                            this.playing = true;
                            this.playIcon.setImageResource(R.drawable.callvoice_apause);
                        }
                    }
                    return;
                default:
                    return;
            }
        } else if (this.recording) {
            stopRecording();
        } else if (!this.recording) {
            // Starting a take releases any playback player before the old file is deleted and
            // rewritten.
            releasePlayer();
            this.playIcon.setImageResource(R.drawable.callvoice_splay);
            this.recording = true;
            this.elapsedMillis = 0;
            this.timerText.setVisibility(View.VISIBLE);
            this.timerText.setText("00:00");
            this.messageText.setText(R.string.callvoice_info_stop_record);
            this.recordButton.setBackgroundResource(R.drawable.callvoice_apause);
            // Hides play and next while recording; stopRecording shows them again only if at least
            // one tick has passed.
            this.bottomView.setVisibility(View.INVISIBLE);
            // The timer starts before the checks below; each failure path calls stopRecording,
            // which cancels the timer and resets the UI.
            scheduleTimerTick();
            // A non-positive size means the format query failed, so no recorder is built.
            if (this.bufferSize <= 0) {
                stopRecording();
                return;
            }
            if (!TextUtils.isEmpty(this.recordPath)) {
                try {
                    // The previous take is removed before the new one is written to the same path.
                    new File(this.recordPath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These match the writer's 44100 Hz, 1 channel and 16 bits; one second is 88200 bytes.
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "Voice Call Changer");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is fixed, so each recording replaces the last one.
            this.recordPath = file.getAbsolutePath() + "/record.wav";
            this.wavWriter = new WavFileWriter(new File(this.recordPath), 44100, 1, 16);
            try {
                // If the writer cannot open, recording stops here, and stopRecording releases the
                // recorder built above.
                this.wavWriter.open();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Can't write the recording", Toast.LENGTH_SHORT).show();
                stopRecording();
                return;
            }
            // The recorder is not initialised when, for example, microphone access is denied.
            if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                this.audioRecord.startRecording();
                // The worker reads the microphone while this thread returns to handle the UI.
                this.recordThread = new Thread(new RecordingLoop(this));
                this.recordThread.start();
                return;
            }
            Toast.makeText(this, "Please enable permission", Toast.LENGTH_SHORT).show();
            stopRecording();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_voicerecorder);
        this.backLayout = (LinearLayout) findViewById(R.id.lyt_back);
        this.playLayout = (LinearLayout) findViewById(R.id.lyt_play);
        this.nextLayout = (LinearLayout) findViewById(R.id.lyt_next);
        this.timerText = (TextView) findViewById(R.id.tv_record);
        this.messageText = (TextView) findViewById(R.id.tv_message);
        this.recordButton = (Button) findViewById(R.id.btn_record);
        this.playIcon = (ImageView) findViewById(R.id.btn_play);
        this.bottomView = (RelativeLayout) findViewById(R.id.lyt_bottomview);
        // Queried once here and reused for every take, because the rate, channel and encoding
        // never change.
        this.bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.recordButton.setOnClickListener(this);
        this.playLayout.setOnClickListener(this);
        this.nextLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the recorder if one is still held; this does nothing when audioRecord is already
        // null.
        stopRecordingResources();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any recording, so the file and its header are finished before
        // the user returns.
        stopRecording();
        pausePlayback();
    }

    // Ticks once a second and stops recording after one minute
    public void scheduleTimerTick() {
        this.timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tick after 60000 stops instead of counting. The 60th tick shows 01:00, and
                // the 61st, about a second later, calls stopRecording.
                if (VoiceRecordActivity.this.elapsedMillis < 60000) {
                    VoiceRecordActivity.this.elapsedMillis = VoiceRecordActivity.this.elapsedMillis + 1000;
                    // For example, at 75000 ms the seconds are 75 % 60 = 15 and the minutes 75000
                    // / 60000 = 1, shown as 01:15. Here the largest value shown is 01:00.
                    long seconds = (VoiceRecordActivity.this.elapsedMillis / 1000) % 60;
                    String minutesText = String.valueOf(VoiceRecordActivity.this.elapsedMillis / 60000);
                    String secondsText = String.valueOf(seconds);
                    if (minutesText.length() == 1) {
                        minutesText = "0" + minutesText;
                    }
                    if (secondsText.length() == 1) {
                        secondsText = "0" + secondsText;
                    }
                    VoiceRecordActivity.this.timerText.setVisibility(View.VISIBLE);
                    VoiceRecordActivity.this.timerText.setText(minutesText + ":" + secondsText);
                    // Each tick posts the next one; removeCallbacksAndMessages in stopRecording
                    // breaks the chain.
                    VoiceRecordActivity.this.scheduleTimerTick();
                    return;
                }
                VoiceRecordActivity.this.stopRecording();
            }
        }, 1000);
    }

    public final void pausePlayback() {
        if (this.playing && this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.playing = false;
            this.playIcon.setImageResource(R.drawable.callvoice_splay);
        }
    }

    public void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.playing = false;
    }

    /**
     * Order matters: the worker is joined first, then the recorder is stopped and released, then
     * the header is written.
     */
    public void stopRecordingResources() {
        if (this.audioRecord != null) {
            try {
                if (this.recordThread != null) {
                    // writeAudioData's loop ends once recording is false; its last read is written
                    // before the recorder is released and the header is written.
                    this.recordThread.join();
                    this.recordThread = null;
                }
                // An uninitialised recorder can't be stopped.
                if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    this.audioRecord.stop();
                }
                // Released even when it was never initialised, and then nulled so that a second
                // call does nothing.
                this.audioRecord.release();
                this.audioRecord = null;
                try {
                    this.wavWriter.writeHeader();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRecording() {
        // Does nothing unless a take is running, so onPause, the timer and the record button can
        // all call it.
        if (this.recording) {
            this.timerHandler.removeCallbacksAndMessages(null);
            // Cleared before the join in stopRecordingResources, which is what ends the worker's
            // loop.
            this.recording = false;
            this.timerText.setVisibility(View.INVISIBLE);
            this.messageText.setText(R.string.callvoice_start_record);
            this.recordButton.setBackgroundResource(R.drawable.callvoice_mic);
            if (this.elapsedMillis > 0) {
                this.bottomView.setVisibility(View.VISIBLE);
            }
            stopRecordingResources();
        }
    }

    /**
     * Runs on the worker thread and reads up to 8192 shorts per pass, which is 16384 bytes, about
     * 0.19 s at 44100 Hz mono. Whatever count was read is passed to the writer until recording
     * turns false. Only ERROR_INVALID_OPERATION is filtered out, and a write IOException is logged
     * while the loop carries on.
     */
    public void writeAudioData() {
        short[] buffer = new short[8192];
        if (this.wavWriter != null) {
            while (this.recording) {
                int read = this.audioRecord.read(buffer, 0, 8192);
                if (read != AudioRecord.ERROR_INVALID_OPERATION) {
                    try {
                        this.wavWriter.writeSamples(buffer, 0, read);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
