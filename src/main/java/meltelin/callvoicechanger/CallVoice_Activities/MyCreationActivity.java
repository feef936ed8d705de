/*
 * Lists the .mp3 and .wav voices saved in the "Voice Call Changer" folder on external storage,
 * newest first, and lets the user play, share, delete them or set them as ringtone or notification
 * sound. onCreate sets up BASS and starts VoiceLoader. Its onPostExecute builds the
 * MyCreationAdapter with this activity as listener, so play, share and delete callbacks land here.
 * A row tap opens showOptions, whose listeners call back into this class. The voices list, each
 * VoiceItem's selected flag and a single AudioPlayer are shared by all these paths.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.core.content.FileProvider;

import com.un4seen.bass.BASS;

import meltelin.callvoicechanger.CallVoice_Adapters.MyCreationAdapter;
import meltelin.callvoicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import unnamed.AppAlertDialog;
import unnamed.AudioPlayer;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.PlaybackListener;
import unnamed.TaskListener;
import unnamed.VoiceItem;

public class MyCreationActivity extends BaseActivity implements MyCreationAdapter.OnCreationActionListener {
    /**
     * Static so that FileDeleteTask can show or hide it after a deletion; it is shown whenever
     * there is nothing to list.
     */
    public static LinearLayout emptyView;
    public MyCreationAdapter adapter;
    public ImageView backButton;
    /**
     * Makes initBass run BASS_Init only once; it goes back to false on failure, so a later
     * initBass call would try again.
     */
    public boolean bassInitialized;
    public TextView createButton;
    /**
     * At most one player exists: startPlayback releases the old one before creating a new one, and
     * onDestroy releases the last one.
     */
    public AudioPlayer player;
    public ProgressDialog progressDialog;
    public Uri shareUri;
    /**
     * The voice last started from onPlay; equals tells a newly tapped voice apart from a repeat
     * tap on the same one.
     */
    public VoiceItem selectedVoice;
    /**
     * Stays null when the folder lists no files or storage is not mounted; otherwise
     * VoiceLoader.doInBackground fills it, sorted by date with the newest first.
     */
    public ArrayList<VoiceItem> voices;
    public ListView voiceListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar while this screen is shown.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_mycreation);
        emptyView = (LinearLayout) findViewById(R.id.noimage);
        this.createButton = (TextView) findViewById(R.id.txtcreatenew);
        // This button, like the back image, only calls onBackPressed.
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyCreationActivity.this.onBackPressed();
            }
        });
        this.voiceListView = (ListView) findViewById(R.id.list_voices);
        // voices is non-null here, because the list only gets an adapter, and so rows to tap, once
        // voices has entries.
        this.voiceListView.setOnItemClickListener((parent, view, position, id) -> showOptions(this.voices.get(position)));
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyCreationActivity.this.onBackPressed();
            }
        });
        // BASS is set up before any playback, which drives the player's BASS channel in onPlay.
        initBass();
        // Without mounted external storage there is nothing to scan, so the empty view is shown at
        // once and the list is hidden.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new BackgroundTask(new VoiceLoader()).execute(new Void[0]);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            this.voiceListView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the folder scan. onPreExecute shows a progress dialog, doInBackground builds and sorts
     * voices, and onPostExecute shows either the list or the empty view.
     */
    public class VoiceLoader implements TaskListener {
        public class DateDescComparator implements Comparator<VoiceItem> {
            public DateDescComparator() {
            }

            @Override
            public int compare(VoiceItem leftItem, VoiceItem rightItem) {
                // The arguments are swapped so later dates sort first; for example, a file
                // modified today comes before one from yesterday.
                return rightItem.date.compareTo(leftItem.date);
            }
        }

        @Override
        public void doInBackground() {
            File rootDir = new File(Environment.getExternalStorageDirectory(), "Voice Call Changer");
            // Creates the folder on first use; a new folder lists no files, so voices stays null.
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File[] list = rootDir.listFiles();
            // listFiles returns null on an I/O error. In that case, or when the folder is empty,
            // voices is not assigned and onPostExecute shows the empty view.
            if (list != null && list.length > 0) {
                MyCreationActivity.this.voices = new ArrayList();
                for (File file : list) {
                    String name = file.getName();
                    // Keeps only .mp3 and .wav names without "record". For example, "robot.mp3"
                    // becomes the name "robot", while "record_1.wav" and "notes.txt" are skipped.
                    // If nothing matches, voices is an empty list rather than null.
                    if (!name.contains("record") && !TextUtils.isEmpty(name) && (name.endsWith(".mp3") || name.endsWith(".wav"))) {
                        MyCreationActivity.this.voices.add(new VoiceItem(name.replace(".mp3", "").replace(".wav", ""), new Date(file.lastModified()), file.getAbsolutePath()));
                    }
                }
                Collections.sort(MyCreationActivity.this.voices, new DateDescComparator());
            }
        }

        @Override
        public void onPreExecute() {
            MyCreationActivity.this.progressDialog = new ProgressDialog(MyCreationActivity.this);
            MyCreationActivity.this.progressDialog.setMessage("Please wait...");
            // Not cancelable, so the screen stays blocked until the scan finishes and the dialog
            // is dismissed.
            MyCreationActivity.this.progressDialog.setCancelable(false);
            MyCreationActivity.this.progressDialog.show();
        }

        @Override
        public void onPostExecute() {
            MyCreationActivity.this.progressDialog.dismiss();
            if (MyCreationActivity.this.voices == null || MyCreationActivity.this.voices.size() == 0) {
                MyCreationActivity.emptyView.setVisibility(View.VISIBLE);
                MyCreationActivity.this.voiceListView.setVisibility(View.GONE);
                return;
            }
            MyCreationActivity.emptyView.setVisibility(View.GONE);
            MyCreationActivity.this.voiceListView.setVisibility(View.VISIBLE);
            MyCreationActivity.this.adapter = new MyCreationAdapter(MyCreationActivity.this, MyCreationActivity.this.voices);
            // Registers this activity for the adapter's play, share and delete callbacks.
            MyCreationActivity.this.adapter.listener = MyCreationActivity.this;
            MyCreationActivity.this.voiceListView.setAdapter(MyCreationActivity.this.adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when a player exists: every row's mark is cleared and playing audio is paused, so
        // nothing keeps sounding while the screen is in the background.
        if (this.player != null) {
            Iterator it = this.voices.iterator();
            while (it.hasNext()) {
                ((VoiceItem) it.next()).selected = false;
            }
            BaseAdapter baseAdapter = this.adapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            AudioPlayer audioPlayer = this.player;
            if (audioPlayer != null && audioPlayer.playing) {
                audioPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player's stream and handler go with the screen.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public void initBass() {
        if (!this.bassInitialized) {
            this.bassInitialized = true;
            // Opens device -1 at 44100 Hz; on success it loads the bass_fx plugin from the app's
            // native library folder.
            if (BASS.BASS_Init(-1, 44100, 0)) {
                BASS.BASS_PluginLoad(getApplicationInfo().nativeLibraryDir + "/libbass_fx.so", 0);
                return;
            }
            // A failure is only logged, with no message shown to the user.
            new Exception("MyCreationActivity Can't initialize device").printStackTrace();
            this.bassInitialized = false;
        }
    }

    /**
     * Builds the confirmation dialog by filling the builder's AlertController params directly. OK
     * runs DeleteConfirmListener, which deletes the file and updates the list; Cancel only closes
     * the dialog.
     */
    @Override
    public void onDelete(VoiceItem voice) {
        AlertController.AlertParams dialogController;
        AppAlertDialog.Builder alertDialogBuilder = new AppAlertDialog.Builder(this);
        alertDialogBuilder.params.mTitle = "Confirm";
        alertDialogBuilder.params.mMessage = "Are you sure to delete this voice?";
        DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this, voice);
        dialogController = alertDialogBuilder.params;
        // Button texts come from string resources through the params' context.
        dialogController.mPositiveButtonText = dialogController.mContext.getText(R.string.callvoice_ok);
        alertDialogBuilder.params.mPositiveButtonListener = deleteConfirmListener;
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        dialogController = alertDialogBuilder.params;
        dialogController.mNegativeButtonText = dialogController.mContext.getText(R.string.callvoice_cancel);
        alertDialogBuilder.params.mNegativeButtonListener = cancelListener;
        alertDialogBuilder.create().show();
    }

    @Override
    public void onShare(VoiceItem voice) {
        File file = new File(voice.path);
        // Does nothing if the file is missing or is not a regular file.
        if (file.exists() && file.isFile()) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(voice.path.endsWith(".mp3") ? "audio/mp3" : "audio/*");
            // Below Android N the file uri is shared directly. From N on, a FileProvider content
            // uri under this authority is used, because passing file uris to other apps throws
            // there.
            this.shareUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getApplicationContext(), "meltelin.callvoicechanger.provider", file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        }
    }

    /**
     * A new voice is loaded, marked and started; a later tap on it pauses it while it is marked,
     * or else starts it again and falls through to start the channel.
     */
    @Override
    public void onPlay(VoiceItem voice) {
        VoiceItem previousVoice = this.selectedVoice;
        // The first tap, or a tap on a different voice, clears all marks, marks this voice and
        // starts a fresh player.
        if (previousVoice == null || !previousVoice.equals(voice)) {
            this.selectedVoice = voice;
            Iterator it = this.voices.iterator();
            while (it.hasNext()) {
                ((VoiceItem) it.next()).selected = false;
            }
            voice.selected = true;
            startPlayback(voice);
            if (this.player != null && this.player.playing) {
                this.player.seekTo(0);
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        AudioPlayer audioPlayer;
        // A repeat tap on a marked voice pauses it and removes the mark.
        if (voice.selected) {
            voice.selected = false;
            audioPlayer = this.player;
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
            this.adapter.notifyDataSetChanged();
            return;
        } else {
            // A repeat tap on an unmarked voice, for example after playback has ended, rebuilds
            // the player as for a new voice and then goes on below.
            Iterator it2 = this.voices.iterator();
            while (it2.hasNext()) {
                ((VoiceItem) it2.next()).selected = false;
            }
            voice.selected = true;
            startPlayback(voice);
            if (this.player != null && this.player.playing) {
                this.player.seekTo(0);
            }
        }
        this.adapter.notifyDataSetChanged();
        audioPlayer = this.player;
        // Marks the player as playing, starts its channel if one exists with the restart flag
        // false, sends message 0 to the player's handler and refreshes the rows.
        audioPlayer.playing = true;
        int i = audioPlayer.channel;
        if (i != 0) {
            BASS.BASS_ChannelPlay(i, false);
        }
        audioPlayer.handler.sendEmptyMessage(0);
        this.adapter.notifyDataSetChanged();
    }

    public final void startPlayback(VoiceItem voice) {
        // With an empty path the current player is left as it is.
        if (!TextUtils.isEmpty(voice.path)) {
            AudioPlayer audioPlayer = this.player;
            if (audioPlayer != null) {
                // The previous player is released first, so only one stream exists at a time.
                audioPlayer.release();
                this.player = null;
            }
            this.player = new AudioPlayer(voice.path);
            this.player.start();
            this.player.setLooping(false);
            // The player reports completion here, and SelectionClearer then unmarks every row.
            this.player.listener = new SelectionClearer();
        }
    }

    /**
     * The row's dialog: Share, Delete, Set as ringtone, Set as notification and Close.
     */
    public void showOptions(VoiceItem voice) {
        // Every button's listener gets the same dialog so that each click closes it; the close
        // listener needs nothing else.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.callvoice_voice_options);
        ShareClickListener share = new ShareClickListener();
        DeleteClickListener delete = new DeleteClickListener();
        RingtoneClickListener ringtone = new RingtoneClickListener();
        NotificationClickListener notification = new NotificationClickListener();
        DismissClickListener close = new DismissClickListener();
        share.dialog = delete.dialog = ringtone.dialog = notification.dialog = close.dialog = dialog;
        // The listeners' effect-screen field is left null, so their clicks act on this screen's
        // voice.
        share.mActivity = delete.mActivity = ringtone.mActivity = notification.mActivity = this;
        share.voice = delete.voice = ringtone.voice = notification.voice = voice;
        dialog.findViewById(R.id.btn_option_share).setOnClickListener(share);
        dialog.findViewById(R.id.btn_option_delete).setOnClickListener(delete);
        dialog.findViewById(R.id.btn_option_ringtone).setOnClickListener(ringtone);
        dialog.findViewById(R.id.btn_option_notification).setOnClickListener(notification);
        dialog.findViewById(R.id.btn_option_close).setOnClickListener(close);
        dialog.show();
    }

    /**
     * Player completion callback: clears every selected mark and refreshes the rows, so no row
     * still shows as playing.
     */
    public class SelectionClearer implements PlaybackListener {
        public SelectionClearer() {
        }

        @Override
        public void onPlaybackComplete() {
            Iterator it = MyCreationActivity.this.voices.iterator();
            while (it.hasNext()) {
                ((VoiceItem) it.next()).selected = false;
            }
            MyCreationActivity.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes a MediaStore audio row flagged is_ringtone for the file and makes its uri the default
     * ringtone; a path that is not a regular file does nothing.
     */
    public void setAsRingtone(VoiceItem voice) {
        File file = new File(voice.path);
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            String absolutePath = file.getAbsolutePath();
            values.put("_data", absolutePath);
            values.put("title", voice.name);
            values.put("mime_type", "audio/*");
            values.put("is_ringtone", Boolean.valueOf(true));
            Uri insertUri;
            // An existing row with the same _data path is updated in place instead of adding a
            // second row.
            if (!TextUtils.isEmpty(findMediaIdByPath(file.getAbsolutePath()))) {
                // Reuse the existing media entry and point at it by its id
                String id = findMediaIdByPath(file.getAbsolutePath());
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id = ?", new String[]{id});
                insertUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            } else {
                // Otherwise a new row is inserted into the audio table that getContentUriForPath
                // picks for the file's location.
                insertUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
            // A failed insert gives no uri, and the ringtone is left as it was.
            if (insertUri == null) {
                Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
                return;
            }
            // setActualDefaultRingtoneUri writes system settings, which needs the write-settings
            // permission granted by the user.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, insertUri);
            Toast.makeText(this, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same steps as setAsRingtone, but flags the row is_notification, sets the default
     * notification sound and looks up the id only once.
     */
    public void setAsNotificationSound(VoiceItem voice) {
        File file = new File(voice.path);
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", voice.name);
            values.put("mime_type", "audio/*");
            values.put("is_notification", Boolean.valueOf(true));
            String id = findMediaIdByPath(file.getAbsolutePath());
            Uri uri;
            if (!TextUtils.isEmpty(id)) {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id = ?", new String[]{id});
                uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            } else {
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
            // A null uri means the insert failed, and the current notification sound is kept.
            if (uri == null) {
                Toast.makeText(this, "Notification sound not set", Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
            Toast.makeText(this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries external audio media for a row whose _data equals the path and returns its _id as a
     * string. It returns null for a null path, no match, a null cursor or any exception.
     */
    public final String findMediaIdByPath(String path) {
        if (path != null) {
            try {
                String[] projection = new String[]{"_id"};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{path}, null);
                // Only the first matching row is used, and the cursor is closed on both the match
                // and the no-match paths.
                if (cursor != null && cursor.moveToFirst()) {
                    String str = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    return str;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
