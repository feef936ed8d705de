/*
 * Checks ShareActivity on a one-second 440 Hz WAV that is written into the app folder before each
 * test. The file also goes into SelectedAudio's static name and path and into the "path" extra.
 * The tests cover play and pause with their button images, and share intents to named apps and to
 * the chooser, with toasts when no app handles them. They also cover setting the default ringtone
 * and notification sound through MediaProvider rows and the write-settings permission screen.
 * Last, they check that home and back finish with RESULT_OK here and in the effects and recorder
 * screens.
 */
package meltelin.callvoicechanger;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import meltelin.callvoicechanger.CallVoice_Activities.MyEffectActivity;
import meltelin.callvoicechanger.CallVoice_Activities.ShareActivity;
import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;
import unnamed.SelectedAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareScreenTest extends ScreenTestBase {
    File voice;
    ShareActivity share;

    @Before
    public void openTheResult() throws Exception {
        // The base class's @Before has already run, so folder is set; writeWav creates the folder.
        voice = writeWav(new File(folder, "hello.wav"), tone(440, 1));
        // These static fields outlive a test, so they are set again for each one.
        SelectedAudio.fileName = voice.getName();
        SelectedAudio.filePath = voice.getPath();
        share = open(ShareActivity.class, new Intent().putExtra("path", voice.getPath()));
    }

    @Test
    public void showsTheFileAndPlaysIt() {
        // The title leaves out the ".wav" extension of hello.wav.
        assertEquals("File Name : hello", share.titleText.getText().toString());
        assertEquals(voice.getPath(), share.locationText.getText().toString());
        tap(share.playButton);
        assertTrue(share.mediaPlayer.isPlaying());
        assertEquals(R.drawable.callvoice_apause, backgroundOf(share.playButton));
        tap(share.playButton);
        assertFalse(share.mediaPlayer.isPlaying());
        assertEquals(R.drawable.callvoice_splay, backgroundOf(share.playButton));
        // A third tap starts playback again; idling two seconds passes the one-second length set
        // in the base class, so completion resets playing and the button image.
        tap(share.playButton);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(share.playing);
        assertEquals(R.drawable.callvoice_splay, backgroundOf(share.playButton));
    }

    @Test
    public void sendsTheFileToAnAppOrSaysItIsMissing() {
        tap(share.whatsappIcon);
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri comes from the app's FileProvider; this works across tests because the
        // base class clears FileProvider's cached roots.
        assertEquals("meltelin.callvoicechanger.provider", stream.getAuthority());
        tap(share.moreIcon);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // From here, starting an activity that nothing resolves throws ActivityNotFoundException,
        // which is what leads to the "doesn't installed" toasts.
        shadowOf(app).checkActivities(true);
        tap(share.facebookIcon);
        assertEquals("Facebook doesn't installed", toast());
        tap(share.instaIcon);
        assertEquals("Instagram doesn't installed", toast());
        tap(share.whatsappIcon);
        assertEquals("WhatsApp doesn't installed", toast());
    }

    @Test
    public void setsTheDefaultSoundsOnce() {
        // Inserts a row for the file first, so setting the ringtone finds it by _data and updates
        // it instead of adding a second row; the count of one below checks this.
        ContentValues known = new ContentValues();
        known.put("_data", voice.getPath());
        known.put("mime_type", "audio/*");
        Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, known);
        tap(share.ringtoneLayout);
        assertEquals("Ringtone Set Successfully", toast());
        assertEquals(row, defaultSound(RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, media.rows.size());
        assertTrue(media.rows.get(0).getAsBoolean("is_ringtone"));
        // A second tap on the same file only reports that the ringtone is already set.
        tap(share.ringtoneLayout);
        assertEquals("Ringtone already set...", toast());

        // With no rows left, setting the notification sound has to insert a new row; the row is
        // then found through the uri stored as the default.
        media.rows.clear();
        tap(share.notificationLayout);
        assertEquals("Set as notification sound successfully", toast());
        Uri added = defaultSound(RingtoneManager.TYPE_NOTIFICATION);
        // A null selection makes select match the uri's last segment against _id.
        assertEquals(voice.getPath(), media.select(added, null, null).get(0).getAsString("_data"));
        tap(share.notificationLayout);
        assertEquals("Notification already set...", toast());
    }

    @Test
    public void withoutWriteSettingsItOpensThatPermission() {
        // With the write-settings app op denied, the ringtone tap opens the system permission
        // screen for this package instead, and no rows are written.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(share.ringtoneLayout);
        Intent settings = shadowOf(share).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:meltelin.callvoicechanger", settings.getDataString());
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void homeClosesTheResultTheEffectsAndTheRecorder() {
        tap(share.homeIcon);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Opened with a null intent; back press alone also ends with RESULT_OK.
        ShareActivity again = open(ShareActivity.class, null);
        again.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

        MyEffectActivity effects = open(MyEffectActivity.class, new Intent().putExtra("KEY_PATH_AUDIO", voice.getPath()));
        // These screens finish themselves when the given request code comes back with RESULT_OK:
        // 1001 for effects and 1000 for the recorder.
        effects.onActivityResult(1001, Activity.RESULT_OK, null);
        assertTrue(effects.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        VoiceRecordActivity recorder = open(VoiceRecordActivity.class, null);
        recorder.onActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());
    }
}
