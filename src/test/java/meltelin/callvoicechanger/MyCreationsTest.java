/*
 * Robolectric tests for the saved-voices list. Before each test, folder gets older.wav (two hours
 * old), newer.mp3 (five minutes old), record.wav and an empty notes.txt. The list must show only
 * older and newer, newest first, so the take and the text file are left out. openList waits for
 * the loading dialog to close, and tests then drive rows rebuilt from the adapter: BASS playback,
 * sharing through the provider, deletion with confirmation, and the per-row options dialog.
 */
package meltelin.callvoicechanger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import meltelin.callvoicechanger.CallVoice_Activities.MyCreationActivity;
import unnamed.VoiceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCreationsTest extends ScreenTestBase {
    File older;
    File newer;
    ActivityController<MyCreationActivity> controller;

    @Before
    public void saveVoices() throws Exception {
        long now = System.currentTimeMillis();
        older = writeWav(new File(folder, "older.wav"), tone(440, 1));
        // Modification times decide the order and the "ago" labels: two hours for older, five
        // minutes for newer.
        older.setLastModified(now - 2 * 3600 * 1000);
        // The data is written as WAV, but the .mp3 name is what the list and the share type see.
        newer = writeWav(new File(folder, "newer.mp3"), tone(440, 1));
        newer.setLastModified(now - 5 * 60 * 1000);
        // The recording take must not be counted; the list expects two entries.
        writeWav(new File(folder, "record.wav"), tone(440, 1));
        new File(folder, "notes.txt").createNewFile();
    }

    MyCreationActivity openList() throws Exception {
        controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity creations = controller.get();
        // Loading runs behind the progress dialog, so rows are read only after it closes.
        await(() -> !creations.progressDialog.isShowing());
        return creations;
    }

    static View row(MyCreationActivity creations, int position) {
        return creations.adapter.getView(position, null, creations.voiceListView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedVoicesNewestFirst() throws Exception {
        MyCreationActivity creations = openList();
        assertEquals(2, creations.adapter.getCount());
        assertEquals("newer", text(row(creations, 0), R.id.tv_name_effect));
        assertEquals("5 minutes ago", text(row(creations, 0), R.id.tv_time));
        assertEquals("older", text(row(creations, 1), R.id.tv_name_effect));
        assertEquals("2 hours ago", text(row(creations, 1), R.id.tv_time));
        // emptyView is a static field, read here without an instance.
        assertEquals(View.GONE, MyCreationActivity.emptyView.getVisibility());
        // The back button finishes the screen.
        tap(creations.backButton);
        assertTrue(creations.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() throws Exception {
        older.delete();
        newer.delete();
        MyCreationActivity creations = openList();
        assertEquals(View.VISIBLE, MyCreationActivity.emptyView.getVisibility());
        assertEquals(View.GONE, creations.voiceListView.getVisibility());
        // With nothing to list, the create button finishes the screen.
        tap(creations.createButton);
        assertTrue(creations.isFinishing());
    }

    @Test
    public void playMarksTheVoiceUntilItsEndAndATapPausesIt() throws Exception {
        MyCreationActivity creations = openList();
        VoiceItem voice = creations.voices.get(0);
        tap(row(creations, 0).findViewById(R.id.btn_play));
        // Playing marks the row as selected and loads newer's path into the player.
        assertTrue(voice.selected && creations.player.playing);
        assertEquals(newer.getPath(), creations.player.path);
        assertEquals(R.drawable.callvoice_pause, imageOf((ImageView) row(creations, 0).findViewById(R.id.btn_play)));
        // 300 ms into playback, the tap pauses. BASS must report the channel as paused, not
        // stopped, so a resume continues from there.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tap(row(creations, 0).findViewById(R.id.btn_play));
        assertFalse(voice.selected || creations.player.playing);
        assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(creations.player.channel));
        assertEquals(R.drawable.callvoice_play, imageOf((ImageView) row(creations, 0).findViewById(R.id.btn_play)));

        tap(row(creations, 0).findViewById(R.id.btn_play));
        assertTrue(voice.selected && creations.player.playing);
        // 1100 ms covers what remains of the one-second file, so reaching the end must clear both
        // flags and restore the play icon.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(voice.selected || creations.player.playing);
        assertEquals(R.drawable.callvoice_play, imageOf((ImageView) row(creations, 0).findViewById(R.id.btn_play)));

        tap(row(creations, 1).findViewById(R.id.btn_play));
        // Pausing the activity must stop playback and clear the row's mark.
        controller.pause();
        assertFalse(creations.voices.get(1).selected || creations.player.playing);
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        MyCreationActivity creations = openList();
        tap(row(creations, 0).findViewById(R.id.btn_share));
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mp3", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider URI names the external "Voice Call Changer" folder, with the space encoded
        // as %20, and the file name is kept as it is.
        assertEquals("content://meltelin.callvoicechanger.provider/external/Voice%20Call%20Changer/newer.mp3", stream.toString());
    }

    @Test
    public void deleteAsksThenRemovesTheVoice() throws Exception {
        MyCreationActivity creations = openList();
        tap(row(creations, 0).findViewById(R.id.ivDelete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this voice?", shadowOf(ask).getMessage().toString());
        // Cancelling the confirmation must leave the file on disk.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(newer.exists());

        // Deletes the top voice twice, each time waiting until the list shrinks to left, because
        // the removal completes after the tap.
        for (int left = 1; left >= 0; left--) {
            tap(row(creations, 0).findViewById(R.id.ivDelete));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            final int count = left;
            await(() -> creations.voices.size() == count);
        }
        // After the last delete, the empty view must appear and both files must be gone.
        await(() -> MyCreationActivity.emptyView.getVisibility() == View.VISIBLE);
        assertFalse(newer.exists() || older.exists());
    }

    @Test
    public void aRowOpensShareDeleteRingtoneNotificationAndClose() throws Exception {
        MyCreationActivity creations = openList();
        // Position 1 is older. Each option closes the dialog, so the row is clicked again before
        // each next option.
        shadowOf(creations.voiceListView).performItemClick(1);
        Dialog options = ShadowDialog.getLatestDialog();
        tap(options.findViewById(R.id.btn_option_ringtone));
        assertFalse(options.isShowing());
        Uri ringtone = defaultSound(RingtoneManager.TYPE_RINGTONE);
        assertEquals(older.getPath(), media.select(ringtone, null, null).get(0).getAsString("_data"));
        // The media title is the file name without its extension.
        assertEquals("older", media.rows.get(0).getAsString("title"));

        shadowOf(creations.voiceListView).performItemClick(1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_option_notification));
        assertEquals(ringtone, defaultSound(RingtoneManager.TYPE_NOTIFICATION));

        shadowOf(creations.voiceListView).performItemClick(1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_option_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(creations).getNextStartedActivity().getAction());

        shadowOf(creations.voiceListView).performItemClick(1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_option_delete));
        // Delete from the options dialog must ask the same confirmation as the row's delete icon.
        assertEquals("Are you sure to delete this voice?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(creations.voiceListView).performItemClick(1);
        options = ShadowDialog.getLatestDialog();
        tap(options.findViewById(R.id.btn_option_close));
        assertFalse(options.isShowing());
    }
}
