/*
 * Robolectric tests for the effect screen. Each test writes the sample array take into folder as a
 * WAV file, launches MyEffectActivity with that path under "KEY_PATH_AUDIO", and waits until
 * effectPlayer exists. Rows are then rebuilt from effectAdapter and tapped. share walks the name
 * dialog through to the ShareActivity launch and returns the file that launch names;
 * renderHoldsTheEffect reads that file back and measures it with frequency. controller keeps the
 * last built activity so a test can pause it.
 */
package meltelin.callvoicechanger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import meltelin.callvoicechanger.CallVoice_Activities.MyEffectActivity;
import meltelin.callvoicechanger.CallVoice_Activities.ShareActivity;
import unnamed.EffectItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EffectScreenTest extends ScreenTestBase {
    /**
     * Order matters: entry i must be the name the adapter shows at position i, and PENGUIN, DEATH
     * and REVERSE index into this array and the adapter alike.
     */
    static final String[] NAMES = {"Penguin", "Santa", "Space", "Cave", "Monster", "Nervous", "Drunk", "Squirrel", "Child", "Death", "Reverse", "Himalaya"};
    static final int PENGUIN = 0;
    static final int DEATH = 9;
    static final int REVERSE = 10;

    /**
     * Every source file is written from this array, so the render checks compare outputs against
     * its length and sample order.
     */
    short[] take = tone(440, 1);
    ActivityController<MyEffectActivity> controller;

    MyEffectActivity openEffects() throws Exception {
        return openEffects(new File(folder, "record.wav"));
    }

    MyEffectActivity openEffects(File source) throws Exception {
        Intent intent = new Intent(app, MyEffectActivity.class).putExtra("KEY_PATH_AUDIO", writeWav(source, take).getPath());
        // setup() takes the activity through create, start and resume; the controller is kept so a
        // test can call pause() later.
        controller = Robolectric.buildActivity(MyEffectActivity.class, intent).setup();
        MyEffectActivity effects = controller.get();
        // Polls because the player is not ready when setup returns; tapping earlier would find
        // effectPlayer null.
        await(() -> effects.effectPlayer != null);
        return effects;
    }

    static View row(MyEffectActivity effects, int position) {
        // A null recycled view asks for a new row each call, so tests call row again after a tap
        // to read the icon as it is now rather than a stale view.
        return effects.effectAdapter.getView(position, null, effects.effectGrid);
    }

    // Share on an effect: the name is entered (null: Skip), and the result screen's file comes back.
    static File share(MyEffectActivity effects, int position, String name) throws Exception {
        tap(row(effects, position).findViewById(R.id.btn_share));
        // The share button opens a name prompt, which is the newest AlertDialog at this point.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (name == null) {
            // The negative button is Skip, so no name is entered.
            tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        } else {
            ((EditText) shadowOf(ask).getView()).setText(name);
            tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // The result screen is not started within the tap itself, so this polls until the launch
        // appears.
        await(() -> shadowOf(effects).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(effects).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), result.getComponent().getClassName());
        // The "path" extra names the rendered file, which callers read back.
        return new File(result.getStringExtra("path"));
    }

    // The tone's frequency, from the span of its rising zero crossings.
    static double frequency(short[] samples) {
        // first and last hold the sample indexes of the first and last rising crossing;
        // crossings-1 full periods lie between them. For example, crossings at 100, 200, …, 1000
        // give 9 * 44100 / 900 = 441 Hz. With one crossing the division is 0/0 and gives NaN; with
        // none it gives -Infinity, and no exception is thrown.
        int crossings = 0;
        int first = 0;
        int last = 0;
        for (int i = 1; i < samples.length; i++) {
            if (samples[i - 1] < 0 && samples[i] >= 0) {
                // The post-increment compares the old count, so only the first crossing sets
                // first; later ones just move last.
                first = crossings++ == 0 ? i : first;
                last = i;
            }
        }
        return (crossings - 1) * 44100.0 / (last - first);
    }

    @Test
    public void showsTheTwelveEffectsOrSaysTheFileIsMissing() throws Exception {
        MyEffectActivity effects = openEffects();
        assertEquals(12, effects.effectAdapter.getCount());
        for (int i = 0; i < 12; i++) {
            View row = row(effects, i);
            assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.tv_name_effect)).getText().toString());
            // Each row's thumbnail must be the thumbnails entry at the same position, and the play
            // button shows its resting icon.
            assertEquals(effects.effectAdapter.thumbnails[i], imageOf((ImageView) row.findViewById(R.id.ivThumb)));
            assertEquals(R.drawable.callvoice_play, imageOf((ImageView) row.findViewById(R.id.btn_play)));
        }
        assertEquals(R.drawable.callvoice_penguin, effects.effectAdapter.thumbnails[PENGUIN]);
        assertEquals(R.drawable.callvoice_himalay, effects.effectAdapter.thumbnails[11]);

        // A path that was never written must produce a toast instead of the effect list.
        open(MyEffectActivity.class, new Intent(app, MyEffectActivity.class).putExtra("KEY_PATH_AUDIO", new File(folder, "none.wav").getPath()));
        assertEquals("File not found exception", toast());
    }

    @Test
    public void previewPlaysPausesAndClearsItsMarkAtTheEnd() throws Exception {
        MyEffectActivity effects = openEffects();
        EffectItem penguin = effects.effects.get(PENGUIN);
        // The first tap marks both the item and the player as playing. The second tap on the same
        // row clears both flags, and the icon returns to play.
        tap(row(effects, PENGUIN).findViewById(R.id.btn_play));
        assertTrue(penguin.playing && effects.effectPlayer.playing);
        assertEquals(R.drawable.callvoice_pause, imageOf((ImageView) row(effects, PENGUIN).findViewById(R.id.btn_play)));
        tap(row(effects, PENGUIN).findViewById(R.id.btn_play));
        assertFalse(penguin.playing || effects.effectPlayer.playing);

        tap(row(effects, PENGUIN).findViewById(R.id.btn_play));
        // After 500 ms the preview is still running. The next 500 ms reaches the end of the
        // preview, and the end handling clears both flags without another tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(penguin.playing && effects.effectPlayer.playing);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(penguin.playing || effects.effectPlayer.playing);

        tap(row(effects, REVERSE).findViewById(R.id.btn_play));
        // Pausing the activity must stop a running preview and clear its mark.
        controller.pause();
        assertFalse(effects.effects.get(REVERSE).playing || effects.effectPlayer.playing);
    }

    @Test
    public void renderHoldsTheEffect() throws Exception {
        MyEffectActivity effects = openEffects();
        // The entered name becomes "<name>.wav" in the folder of the source take.
        File reversed = share(effects, REVERSE, "reversed");
        assertEquals(new File(folder, "reversed.wav"), reversed);
        short[] backwards = readSamples(reversed);
        assertEquals(take.length, backwards.length);
        for (int i = 0; i < take.length; i++) {
            // Output sample i must equal source sample length-1-i, within 1 to allow for rounding.
            assertEquals(take[take.length - 1 - i], backwards[i], 1);
        }

        short[] penguin = readSamples(share(effects, PENGUIN, "penguin"));
        // Penguin must raise the pitch seven semitones: 440 * 2^(7/12) ≈ 659 Hz, within 15 Hz. It
        // must also shorten the length by a factor of 1.15; a 44100-sample take would give about
        // 38348 samples, within 500.
        assertEquals(440 * Math.pow(2, 7 / 12.0), frequency(penguin), 15);
        assertEquals(take.length / 1.15, penguin.length, 500);

        short[] death = readSamples(share(effects, DEATH, "death"));
        // Death must lengthen by 1/0.7; a 44100-sample take would give 63000 samples, within 500.
        assertEquals(take.length / 0.7, death.length, 500);

        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The output goes beside its source, so a take in Music yields Music/music.wav.
        assertEquals(new File(music, "music.wav"), share(openEffects(new File(music, "take.wav")), PENGUIN, "music"));
    }

    @Test
    public void theNameTakesLettersDigitsAndUnderscoresOnly() throws Exception {
        MyEffectActivity effects = openEffects();
        tap(row(effects, PENGUIN).findViewById(R.id.btn_share));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("my voice!");
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Your name can only contain the alphabet or number characters", toast());
        // The real-time wait and idle() give any delayed work a chance to run before the check
        // that nothing was started.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(effects).getNextStartedActivityForResult());
        // The only entry must be the source record.wav, so a rejected name writes no file.
        assertEquals(1, folder.list().length);

        // Both an empty name and Skip must fall back to a generated name of the form
        // voice_<digits>.wav.
        assertTrue(share(effects, PENGUIN, "").getName().matches("voice_\\d+\\.wav"));
        assertTrue(share(effects, PENGUIN, null).getName().matches("voice_\\d+\\.wav"));
    }

    @Test
    public void saveOffersRingtoneNotificationShareAndClose() throws Exception {
        MyEffectActivity effects = openEffects();
        tap(row(effects, PENGUIN).findViewById(R.id.btn_save));
        // Polls until the options dialog has been inflated, which is the sign that saving to
        // effects.outputName has finished.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_option_close) != null);
        Dialog options = ShadowDialog.getLatestDialog();
        File saved = new File(folder, effects.outputName);
        assertTrue(saved.getName().matches("voice_\\d+\\.wav") && saved.isFile());
        // Delete must be hidden in this dialog; the creations list shows it.
        assertEquals(View.GONE, options.findViewById(R.id.btn_option_delete).getVisibility());

        tap(options.findViewById(R.id.btn_option_ringtone));
        // The default ringtone URI must resolve to a media row whose _data column is the saved
        // file's path.
        Uri row = defaultSound(RingtoneManager.TYPE_RINGTONE);
        assertEquals(saved.getPath(), media.select(row, null, null).get(0).getAsString("_data"));
        tap(options.findViewById(R.id.btn_option_notification));
        // Notification must point at the same media row as the ringtone, not at a new one.
        assertEquals(row, defaultSound(RingtoneManager.TYPE_NOTIFICATION));
        tap(options.findViewById(R.id.btn_option_share));
        Intent chooser = shadowOf(effects).getNextStartedActivity();
        // The share option starts a chooser that wraps the send intent; the stream must come from
        // the app's provider authority.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("meltelin.callvoicechanger.provider", stream.getAuthority());
        tap(options.findViewById(R.id.btn_option_close));
        assertFalse(options.isShowing());
    }
}
