/*
 * Shows a grid of voice effects for one recorded audio file, whose path arrives in the intent. It
 * lets the user preview any effect live and render the chosen one to a new WAV file beside the
 * source. onCreate checks the file and calls loadEffects, which waits for a background loader
 * while the shared effect list is empty, then builds the adapter, initializes BASS and its plugins
 * once, and prepares a single preview player. Adapter taps arrive in onPlay, onShare and onSave.
 * Share and save stop the preview, choose outputName and call renderEffect, whose completion
 * callback opens ShareActivity or the options dialog. outputName is shared state that
 * setAsRingtone and setAsNotification read afterwards, so a render must set it first.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import meltelin.callvoicechanger.CallVoice_Adapters.VoiceEffectAdapter;
import meltelin.callvoicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import unnamed.AudioPlayer;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.EffectItem;
import unnamed.EffectLoader;
import unnamed.EffectManager;
import unnamed.FileDeleteListener;
import unnamed.PlayListener;
import unnamed.SelectedAudio;
import unnamed.TaskListener;

public class MyEffectActivity extends BaseActivity implements VoiceEffectAdapter.OnEffectActionListener {

    /**
     * Shared singleton: loadEffects reads its effect list, and onPlay and stopPlayback call
     * resetPlaying on it before changing which item is marked as playing.
     */
    public EffectManager effectManager;
    public VoiceEffectAdapter effectAdapter;
    /**
     * Preview player on the source file, created in loadEffects only when audioPath is non-empty;
     * while it is null, onSave does nothing and onShare renders nothing.
     */
    public AudioPlayer effectPlayer;
    public ArrayList<EffectItem> effects;
    public GridView effectGrid;
    public ImageView backButton;
    /**
     * Guards loadPlugins so BASS_Init and the plugin loads run once; it is set back to false when
     * init fails, so a later call tries again.
     */
    public boolean pluginsLoaded;
    /**
     * Source file path from the KEY_PATH_AUDIO extra; every rendered, shared or registered file is
     * resolved in this file's parent folder.
     */
    public String audioPath;
    public ProgressDialog progressDialog;
    public Uri shareUri;
    /**
     * File name of the latest render: voice_<epoch seconds>.wav by default, or the name typed in
     * onShare plus ".wav".
     */
    public String outputName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fullscreen flag is passed as both flags and mask so only that bit changes.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_myeffect);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(v -> onBackPressed());


        this.effectGrid = (GridView) findViewById(R.id.list_effects);
        // If the extra is missing, audioPath stays null and new File(null) throws
        // NullPointerException, caught below, so the grid stays empty with no toast.
        try {
            this.effectManager  = EffectManager.getInstance();

            Intent intent = getIntent();
            if (intent != null) {
                this.audioPath = intent.getStringExtra("KEY_PATH_AUDIO");
            }

            File file = new File(this.audioPath);
            // Only an existing regular file loads the effects; a missing path or a directory gets
            // the toast instead.
            if (file.exists() && file.isFile()) {
                loadEffects();
                return;
            }
            Toast.makeText(this, "File not found exception", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the preview and clearing the play flags keeps audio from running while the
        // screen is in the background.
        if (this.effectPlayer != null) {
            stopPlayback();
        }
    }

    /**
     * Called from loadEffects before the preview player is built; BASS is initialized on the
     * default device (-1) at 44100 Hz, then four plugins are loaded by absolute path from the
     * app's native library folder.
     */
    public void loadPlugins() {
        if (!this.pluginsLoaded) {
            this.pluginsLoaded = true;
            if (BASS.BASS_Init(-1, 44100, 0)) {
                String str = getApplicationInfo().nativeLibraryDir;
                try {
                    BASS.BASS_PluginLoad(str + "/libbass_fx.so", 0);
                    BASS.BASS_PluginLoad(str + "/libbassenc.so", 0);
                    BASS.BASS_PluginLoad(str + "/libbassmix.so", 0);
                    BASS.BASS_PluginLoad(str + "/libbasswv.so", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new Exception("MyEffectActivity Can't initialize device").printStackTrace();
                this.pluginsLoaded = false;
            }
        }
    }

    /**
     * Clears the play flags, redraws the grid so no item still shows as playing, and pauses the
     * player only if it is currently playing.
     */
    public final void stopPlayback() {
        EffectManager.getInstance().resetPlaying();
        VoiceEffectAdapter voiceEffectAdapter = this.effectAdapter;
        if (voiceEffectAdapter != null) {
            voiceEffectAdapter.notifyDataSetChanged();
        }
        AudioPlayer audioPlayer = this.effectPlayer;
        if (audioPlayer != null && audioPlayer.playing) {
            audioPlayer.pause();
        }
    }


    /**
     * Registers the last render (audio folder plus outputName) in MediaStore and makes it the
     * default ringtone; if that file does not exist, nothing happens and no toast is shown.
     */
    public void setAsRingtone() {
        File file = new File(new File(this.audioPath).getParentFile(), this.outputName);
        if (file.isFile()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            // Title is the file name without ".wav", e.g. "myvoice.wav" gives "myvoice".
            contentValues.put("title", this.outputName.replace(".wav", ""));
            contentValues.put("mime_type", "audio/*");
            contentValues.put("is_ringtone", Boolean.valueOf(true));
            // Looking up an existing row by path means a file that is already registered is
            // updated in place instead of being inserted a second time.
            String findMediaId = findMediaId(file.getAbsolutePath());
            Uri uri = null;
            if (TextUtils.isEmpty(findMediaId)) {
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
            } else {
                // The update has no uri result, so the row's content uri is built by hand from its
                // id.
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{findMediaId});
                uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", findMediaId));
            }
            // A failed insert gives no uri, and the ringtone is left as it was.
            if (uri == null) {
                Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this, "Ringtone save successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as setAsRingtone, but it flags the row is_notification and sets the default
     * notification sound.
     */
    public void setAsNotification() {
        File file = new File(new File(this.audioPath).getParentFile(), this.outputName);
        if (file.isFile()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            contentValues.put("title", this.outputName.replace(".wav", ""));
            contentValues.put("mime_type", "audio/*");
            contentValues.put("is_notification", Boolean.valueOf(true));
            String findMediaId = findMediaId(file.getAbsolutePath());
            Uri uri = null;
            if (TextUtils.isEmpty(findMediaId)) {
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{findMediaId});
                uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", findMediaId));
            }
            if (uri == null) {
                Toast.makeText(this, "Notification sound not set", Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
            Toast.makeText(this, "Set notification successfully", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(String str) {
        File file = new File(new File(this.audioPath).getParentFile(), str);
        if (file.exists() && file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String str2 = "audio/*";
            intent.setType(str.endsWith(".mp3") ? "audio/mp3" : str2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareUri = FileProvider.getUriForFile(getApplicationContext(), "meltelin.callvoicechanger.provider", file);
            } else  {
                shareUri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }



    /**
     * Returns the MediaStore _id, as text, of the external audio row whose _data equals the given
     * path, or null for a null path, no matching row, or a failed query; the cursor is closed on
     * both the found and the not-found paths.
     */
    public final String findMediaId(String str) {
        if (str != null) {
            try {
                String[] strArr = {"_id"};
                Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strArr, "_data = ?", new String[]{str}, null);
                if (query != null && query.moveToFirst()) {
                    // str is reused to hold the id that is returned.
                    str = query.getString(query.getColumnIndex(strArr[0]));
                    query.close();
                    return str;
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code for ShareActivity. Success there closes
        // this screen too and passes the result back.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Re-entrant: when the shared list is empty it starts EffectLoader in the background and calls
     * itself again from the loader's completion callback.
     */
    public void loadEffects() {
        this.effects = EffectManager.getInstance().effects;
        ArrayList<EffectItem> arrayList = this.effects;
        if (arrayList == null || arrayList.size() <= 0) {
            // load the effect list in the background, then try again
            new BackgroundTask(new EffectLoader(this, new FileDeleteListener() {
                @Override
                public void onComplete() {
                    MyEffectActivity.this.loadEffects();
                }
            })).execute(new Void[0]);
        } else {
            // The activity registers itself as the adapter's listener, so grid actions arrive in
            // onPlay, onShare and onSave.
            this.effectAdapter = new VoiceEffectAdapter(this, this.effects);
            this.effectAdapter.listener = this;
            this.effectGrid.setAdapter(this.effectAdapter);
            loadPlugins();
            // One player is reused for every preview; each effect only changes its settings in
            // onPlay.
            if (!TextUtils.isEmpty(this.audioPath)) {
                this.effectPlayer = new AudioPlayer(this.audioPath);
                this.effectPlayer.prepare();
                this.effectPlayer.setListener(new PlayListener(this));
            }
        }
    }

    /**
     * Acts as a toggle: tapping the playing item pauses it, while tapping any other item clears
     * all flags, marks that item and restarts the shared player with its settings.
     */
    @Override
    public void onPlay(final EffectItem effectItem) {
        if (effectItem.playing) {
            effectItem.playing = false;
            if (this.effectPlayer != null) {
                this.effectPlayer.pause();
            }
        } else {
            EffectManager.getInstance().resetPlaying();
            effectItem.playing = true;
            if (this.effectPlayer != null) {
                this.effectPlayer.setReverse(effectItem.reverse);
                // A channel of 0 means no BASS stream exists, so the attribute calls are skipped.
                if (this.effectPlayer.channel != 0) {
                    BASS.BASS_ChannelSetAttribute(this.effectPlayer.channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, effectItem.pitch);
                }
                if (this.effectPlayer.channel != 0) {
                    BASS.BASS_ChannelSetAttribute(this.effectPlayer.channel, BASS_FX.BASS_ATTRIB_TEMPO, effectItem.tempo);
                }
                this.effectPlayer.setRate(effectItem.rate);
                this.effectPlayer.setReverb(effectItem.reverb);
                this.effectPlayer.setFlanger(effectItem.flanger);
                this.effectPlayer.setEcho(effectItem.echo);
                AudioPlayer audioPlayer = this.effectPlayer;
                // Only a player that is already playing is repositioned; a paused one resumes from
                // its current position.
                if (audioPlayer.playing) {
                    if (effectItem.reverse) {
                        // reversed playback starts from the end
                        if (audioPlayer.channel != 0) {
                            // Length is recomputed in whole seconds, with the int cast truncating,
                            // e.g. 12.7 s becomes 12, and playback seeks there so reversed audio
                            // starts from the end.
                            audioPlayer.duration = (int) BASS.BASS_ChannelBytes2Seconds(audioPlayer.channel, BASS.BASS_ChannelGetLength(audioPlayer.channel, BASS.BASS_POS_BYTE));
                        }
                        audioPlayer.seekTo(audioPlayer.duration);
                    } else {
                        audioPlayer.seekTo(0);
                    }
                }
                AudioPlayer audioPlayer2 = this.effectPlayer;
                audioPlayer2.playing = true;
                if (audioPlayer2.channel != 0) {
                    BASS.BASS_ChannelPlay(audioPlayer2.channel, false);
                }
                audioPlayer2.handler.sendEmptyMessage(0);
            }
        }
        // Runs in both branches so the play icons match the flags just changed.
        this.effectAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the preview, then asks for a file name. OK with a valid name or an empty field, or
     * Skip, renders and opens ShareActivity; OK with an invalid name shows a toast and renders
     * nothing.
     */
    @Override
    public void onShare(final EffectItem effectItem) {
        if (this.effectPlayer != null) {
            stopPlayback();
        }
        // Seconds since the epoch, e.g. 1234567 ms gives voice_1234.wav, which is the name used
        // when the user skips or leaves the field empty.
        this.outputName = String.format("voice_%1$s.wav", System.currentTimeMillis() / 1000);
        final FileDeleteListener gotoShare = new FileDeleteListener() {
            @Override
            public void onComplete() {
                // Without a preview player, nothing is rendered and ShareActivity is not opened.
                if (effectPlayer != null) {
                    renderEffect(outputName, effectItem, new FileDeleteListener() {
                        @Override
                        public final void onComplete() {
                            File file = new File(new File(audioPath).getParentFile(), outputName);
                            // The render is written beside the source. If it does not exist, only
                            // its folder is made, so the isFile check then fails.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                            }
                            if (file.exists() && file.isFile()) {
                                Intent intent = new Intent(MyEffectActivity.this, ShareActivity.class);
                                intent.putExtra("path", file.getAbsolutePath());
                                // Request code 1001 is the one onActivityResult checks to close
                                // this screen as well.
                                startActivityForResult(intent, 1001);
                                Log.e("qqqq", "pathe:" + file.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        };
        final EditText nameInput = new EditText(this);
        nameInput.setSingleLine(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.callvoice_enter_name));
        builder.setView(nameInput);
        builder.setPositiveButton(getString(R.string.callvoice_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try {
                    ((InputMethodManager) MyEffectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String name = nameInput.getText().toString();
                // An empty field keeps the timestamp name and still goes on to render.
                if (!TextUtils.isEmpty(name)) {

                    boolean invalid = false;
                    if (name != null && !name.equals("")) {
                        // find() looks for any character outside letters, digits and underscore,
                        // e.g. "my voice" is rejected for the space, while "my_voice2" passes and
                        // becomes my_voice2.wav.
                        if (Pattern.compile("[^a-zA-Z0-9_]").matcher(name).find()) {
                            invalid = true;
                        }
                    }
                    if (invalid) {
                        Toast.makeText(MyEffectActivity.this, "Your name can only contain the alphabet or number characters", Toast.LENGTH_SHORT).show();
                        // The button click has already closed the dialog, so the user has to tap
                        // share again.
                        return;
                    }
                    MyEffectActivity.this.outputName = name + ".wav";
                }
                if (gotoShare != null) {
                    gotoShare.onComplete();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.callvoice_skip), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (gotoShare != null) {
                    gotoShare.onComplete();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Save renders the take with the effect as voice_<seconds>.wav beside it, then offers Set as
     * ringtone, Set as notification, Share and Close for the result.
     */
    @Override
    public void onSave(final EffectItem effectItem) {
        if (this.effectPlayer != null) {
            stopPlayback();
            this.outputName = String.format("voice_%1$s.wav", System.currentTimeMillis() / 1000);
            renderEffect(this.outputName, effectItem, new FileDeleteListener() {
                @Override
                public void onComplete() {
                    showOptions();
                }
            });
        }
    }

    public void showOptions() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.callvoice_voice_options);
        dialog.findViewById(R.id.btn_option_delete).setVisibility(View.GONE);
        RingtoneClickListener ringtone = new RingtoneClickListener();
        NotificationClickListener notification = new NotificationClickListener();
        ShareClickListener share = new ShareClickListener();
        DismissClickListener close = new DismissClickListener();
        ringtone.activity = notification.activity = share.activity = this;
        close.dialog = dialog;
        dialog.findViewById(R.id.btn_option_ringtone).setOnClickListener(ringtone);
        dialog.findViewById(R.id.btn_option_notification).setOnClickListener(notification);
        dialog.findViewById(R.id.btn_option_share).setOnClickListener(share);
        dialog.findViewById(R.id.btn_option_close).setOnClickListener(close);
        dialog.show();
    }

    /**
     * Renders on a separate AudioPlayer so the preview player is left alone; a background task
     * builds a decode-only chain (file, then reverse, then tempo), applies the item's settings and
     * writes outName beside the source. Completion is reported even when the chain could not be
     * built.
     */
    public void renderEffect(final String outName, final EffectItem effectItem, final FileDeleteListener callback) {
        final File file = new File(new File(this.audioPath).getParentFile(), outName);
        final AudioPlayer res = new AudioPlayer(this.audioPath);
        new BackgroundTask(new TaskListener() {

            @Override
            public void doInBackground() {
                if (res != null) {
                    // Decode-only streams, used for rendering to a file
                    BASS.BASS_StreamFree(res.channel);
                    // The decode flag makes the stream produce data for reading rather than for
                    // the output device, which is what writing to a file needs.
                    res.channel = BASS.BASS_StreamCreateFile(res.path, 0L, 0L, BASS.BASS_STREAM_DECODE);
                    boolean created = false;
                    if (res.channel != 0) {
                        int fileStream = res.channel;
                        res.channel = BASS_FX.BASS_FX_ReverseCreate(res.channel, 2.0f, BASS.BASS_STREAM_DECODE);
                        if (res.channel != 0) {
                            int reverseStream = res.channel;
                            // The tempo stream wraps the reverse stream, so res.channel ends up as
                            // the top of the chain that the pitch and tempo attributes apply to.
                            res.channel = BASS_FX.BASS_FX_TempoCreate(res.channel, BASS.BASS_STREAM_DECODE);
                            if (res.channel != 0) {
                                created = true;
                            } else {
                                new Exception("DBMediaPlayer Couldnt create a resampled stream!").printStackTrace();
                                // The handle is 0 here, so the earlier streams in the chain are
                                // freed by the handles kept for them.
                                BASS.BASS_StreamFree(reverseStream);
                                BASS.BASS_StreamFree(fileStream);
                            }
                        } else {
                            new Exception("DBMediaPlayer Couldnt create a resampled stream!").printStackTrace();
                            BASS.BASS_StreamFree(fileStream);
                        }
                    }

                    // If the chain failed, no file is written, yet onPostExecute still runs the
                    // callback; onShare's isFile check then stops, while onSave still shows the
                    // options.
                    if (created) {
                        res.setReverse(effectItem.reverse);
                        if (res.channel != 0) {
                            BASS.BASS_ChannelSetAttribute(res.channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, effectItem.pitch);
                        }
                        if (res.channel != 0) {
                            BASS.BASS_ChannelSetAttribute(res.channel, BASS_FX.BASS_ATTRIB_TEMPO, effectItem.tempo);
                        }
                        res.setRate(effectItem.rate);
                        res.setFlanger(effectItem.flanger);
                        res.setEcho(effectItem.echo);
                        res.setReverb(effectItem.reverb);
                        res.setOutputPath(file.getAbsolutePath());
                        res.saveToFile();
                    }
                }
            }

            @Override
            public void onPreExecute() {
                // A non-cancelable dialog blocks further taps until the background work ends.
                progressDialog = new ProgressDialog(MyEffectActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onPostExecute() {
                progressDialog.dismiss();
                // Records the render's name and full path in SelectedAudio's static fields, even
                // when nothing was written.
                SelectedAudio.fileName = outName;
                SelectedAudio.filePath = file.getAbsolutePath();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }).execute();
    }
}
