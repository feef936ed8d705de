/*
 * Gives the Robolectric screen tests a shared host that is rebuilt before each test: an in-memory
 * MediaProvider under the "media" authority, mounted external storage, the app folder's path and
 * media players that report a one-second length. JUnit runs this @Before ahead of any subclass
 * @Before, so subclasses can use app, folder and media in their own setup. Static helpers open
 * activities, tap views, drain the main looper and poll for background work, then read the latest
 * toast and the resource ids behind images. The WAV helpers write a mono 16-bit 44.1 kHz tone and
 * read its samples back.
 */
package meltelin.callvoicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.WavFileWriter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host as the start sets it up (the media provider stand-in, mounted storage), the app's
 * folder, sounds that play for one second, and what the tests read off the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    public Application app;
    public File folder;
    public MediaProvider media;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only a path: nothing here creates the folder, so writeWav's mkdirs or the app itself
        // must.
        folder = new File(Environment.getExternalStorageDirectory(), "Voice Call Changer");
        // Every data source reports a duration of 1000 ms and no preparation delay, so a player
        // completes after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FileProvider keeps its roots for the JVM, and each test has external storage of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void tap(View view) {
        // performClick returns false when the view has no click listener, so tapping a view that
        // has none fails the test.
        assertTrue(view.performClick());
        idle();
    }

    public static void idle() {
        // Runs every task on the paused main looper that is already due, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Background work runs on real threads: the UI thread is idled until it is done.
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleeps, about ten seconds of real time, before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    public Uri defaultSound(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(app, type);
    }

    public static short[] tone(double frequency, double seconds) {
        // 44100 samples per second, truncated: 1 second gives 44100 samples and 0.5 gives 22050.
        short[] samples = new short[(int) (44100 * seconds)];
        for (int i = 0; i < samples.length; i++) {
            // Amplitude 12000 stays well inside the 16-bit range of ±32767; at 440 Hz one period
            // is about 100 samples.
            samples[i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / 44100));
        }
        return samples;
    }

    public static File writeWav(File file, short[] samples) throws IOException {
        file.getParentFile().mkdirs();
        WavFileWriter writer = new WavFileWriter(file, 44100, 1, 16);
        writer.open();
        writer.writeSamples(samples, 0, samples.length);
        writer.writeHeader();
        return file;
    }

    public static short[] readSamples(File wav) throws IOException {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes a plain 44-byte header with the data size at byte 40 and samples from byte 44,
        // as in a mono 16-bit file with no extra chunks; 88200 data bytes give 44100 samples.
        short[] samples = new short[bytes.getInt(40) / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = bytes.getShort(44 + 2 * i);
        }
        return samples;
    }
}
