/*
 * Robolectric tests for the recording screen, with AudioRecord reads fed by Microphone through
 * ShadowAudioRecord. A take is recorded by tapping recordButton twice. The tests check that the
 * take lands in folder/record.wav with a 44-byte PCM WAV header followed by the exact samples.
 * They also cover: samples from a read still in progress when stop is tapped; the mm:ss timer with
 * its stop after 60 seconds; the permission toast under the DeniedMicrophone shadow; playback of
 * the take; and the handoff to MyEffectActivity.
 */
package meltelin.callvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import meltelin.callvoicechanger.CallVoice_Activities.MyEffectActivity;
import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecorderTest extends ScreenTestBase {
    // A microphone that gives these samples once, then nothing; unlike the shadow's own source it
    // leaves the clock alone.
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        final short[] samples;
        /**
         * Volatile because the recording thread advances it while the test thread polls it.
         */
        volatile int sent;
        // How long a read takes before its samples come, as a real one waits for its buffer.
        long delay;
        /**
         * Set when a read begins, so a test can tap stop while that read is still waiting out its
         * delay.
         */
        volatile boolean reading;

        Microphone(short[] samples) {
            this.samples = samples;
        }

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            reading = true;
            // Loops on the clock because parkNanos may return early; the wait is in real time, not
            // looper time.
            for (long end = System.nanoTime() + delay; System.nanoTime() < end; ) {
                LockSupport.parkNanos(end - System.nanoTime());
            }
            // Hands out at most size samples from where the last read stopped; once all are sent,
            // count is 0.
            int count = Math.min(size, samples.length - sent);
            System.arraycopy(samples, sent, buffer, offset, count);
            sent += count;
            // Once the samples run out, each read parks for 1 ms so a polling loop does not spin.
            if (count == 0) {
                LockSupport.parkNanos(1000000);
            }
            return count;
        }
    }

    // No microphone access: the recorder is never initialised.
    @Implements(AudioRecord.class)
    public static class DeniedMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // A positive minimum buffer size lets the recorder be built, so only getState reports
            // the failure.
            return 3584;
        }

        @Implementation
        public int getState() {
            return AudioRecord.STATE_UNINITIALIZED;
        }
    }

    VoiceRecordActivity recordOneSecond() {
        // A silent microphone; the take is one simulated second long and serves the play and next
        // tests.
        ShadowAudioRecord.setSource(new Microphone(new short[0]));
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        tap(recorder.recordButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(recorder.recordButton);
        return recorder;
    }

    @Test
    public void recordsTheMicrophoneIntoAWavTake() throws Exception {
        short[] fed = tone(300, 0.5);
        Microphone microphone = new Microphone(fed);
        ShadowAudioRecord.setSource(microphone);
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        tap(recorder.recordButton);
        // While recording, the bottom controls are hidden and the button shows the pause
        // background.
        assertEquals(View.INVISIBLE, recorder.bottomView.getVisibility());
        assertEquals(R.drawable.callvoice_apause, backgroundOf(recorder.recordButton));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Idling moves only the simulated clock while the recording thread reads in real time, so
        // this waits until every sample has been delivered before stopping.
        await(() -> microphone.sent == fed.length);
        tap(recorder.recordButton);
        assertEquals(View.VISIBLE, recorder.bottomView.getVisibility());
        assertEquals(R.drawable.callvoice_mic, backgroundOf(recorder.recordButton));

        File take = new File(folder, "record.wav");
        assertEquals(take.getPath(), recorder.recordPath);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(take.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The file is 44 header bytes plus 2 bytes per 16-bit sample; 22050 samples would make
        // 44144 bytes.
        assertEquals(44 + 2 * fed.length, wav.capacity());
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // The RIFF size is the file length minus the 8-byte RIFF header, which is 36 plus the data
        // bytes.
        assertEquals(36 + 2 * fed.length, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
        assertEquals(16, wav.getInt(16));
        // The header declares format 1 (PCM), mono, and 44100 Hz. The byte rate is 44100 * 1
        // channel * 2 bytes = 88200, the block align is 2, and the depth is 16 bits.
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(88200, wav.getInt(28));
        assertEquals(2, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals("data", new String(wav.array(), 36, 4));
        assertArrayEquals(fed, readSamples(take));
    }

    @Test
    public void aStopDuringAReadKeepsItsSamples() throws Exception {
        short[] fed = tone(300, 0.1);
        Microphone microphone = new Microphone(fed);
        // Each read waits 300 ms before returning, so the stop below lands in the middle of that
        // read.
        microphone.delay = TimeUnit.MILLISECONDS.toNanos(300);
        ShadowAudioRecord.setSource(microphone);
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        tap(recorder.recordButton);
        await(() -> microphone.reading);
        tap(recorder.recordButton);
        // The samples from the interrupted read must still be written to the take.
        assertArrayEquals(fed, readSamples(new File(folder, "record.wav")));
    }

    @Test
    public void timerShowsSecondsAndEndsTheTakeAtOneMinute() {
        ShadowAudioRecord.setSource(new Microphone(new short[0]));
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        tap(recorder.recordButton);
        // An immediate second tap stops the take; the bottom controls stay hidden.
        tap(recorder.recordButton);
        assertFalse(recorder.recording);
        assertEquals(View.INVISIBLE, recorder.bottomView.getVisibility());

        tap(recorder.recordButton);
        assertEquals(app.getString(R.string.callvoice_info_stop_record), recorder.messageText.getText().toString());
        // Each simulated second updates the timer as mm:ss; second 60 shows "01:00".
        for (int second = 1; second <= 60; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(String.format("%02d:%02d", second / 60, second % 60), recorder.timerText.getText().toString());
        }
        assertTrue(recorder.recording);
        // Recording continues through 60 seconds; the 61st second ends it, hides the timer and
        // restores the start message.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(recorder.recording);
        assertEquals(View.INVISIBLE, recorder.timerText.getVisibility());
        assertEquals(app.getString(R.string.callvoice_start_record), recorder.messageText.getText().toString());
    }

    @Test
    @Config(shadows = DeniedMicrophone.class)
    public void withoutMicrophoneAccessItAsksForPermission() {
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        tap(recorder.recordButton);
        // When the recorder reports itself uninitialised, the tap shows a toast and recording does
        // not start.
        assertEquals("Please enable permission", toast());
        assertFalse(recorder.recording);
    }

    @Test
    public void playPausesAndItsEndPutsThePlayIconBack() {
        VoiceRecordActivity recorder = recordOneSecond();
        // Taps on playLayout toggle the player between playing and paused, swapping the icon each
        // time.
        tap(recorder.playLayout);
        assertTrue(recorder.player.isPlaying());
        assertEquals(R.drawable.callvoice_apause, imageOf(recorder.playIcon));
        tap(recorder.playLayout);
        assertFalse(recorder.player.isPlaying());
        assertEquals(R.drawable.callvoice_splay, imageOf(recorder.playIcon));
        tap(recorder.playLayout);
        assertTrue(recorder.playing);
        // Two simulated seconds runs past the end of the take, so completion must clear playing
        // and restore the play icon.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(recorder.playing);
        assertEquals(R.drawable.callvoice_splay, imageOf(recorder.playIcon));
    }

    @Test
    public void nextOpensTheEffectScreenOnTheTake() {
        VoiceRecordActivity recorder = recordOneSecond();
        tap(recorder.nextLayout);
        // Next starts MyEffectActivity for a result, passing the take's path under
        // "KEY_PATH_AUDIO".
        Intent effects = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MyEffectActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(new File(folder, "record.wav").getPath(), effects.getStringExtra("KEY_PATH_AUDIO"));
        // Returning RESULT_OK from the effect screen must finish the recorder.
        shadowOf(recorder).receiveResult(effects, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());
    }
}
