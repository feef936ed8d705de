/*
 * Shows the audio file named by the static SelectedAudio fields and lets the user play and pause
 * it, share it to another app, or make it the device's default ringtone or notification sound. On
 * every click, onClick rebuilds a send intent that carries a stream uri for the file, then
 * branches on the id of the clicked view. From API 23, setting a sound needs write-settings
 * access. Without it the user is sent to the system screen, and the setRingtone field holds the
 * choice until onActivityResult or onRequestPermissionsResult calls setAsRingtone or
 * setAsNotification. Both setters look the file up in the media store through queryAudioId, then
 * update the row they find or insert a new one. Playback state lives in mediaPlayer and playing,
 * which pausePlayback and releasePlayer keep in step.
 */
package meltelin.callvoicechanger.CallVoice_Activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import meltelin.callvoicechanger.R;

import java.io.File;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.SelectedAudio;
import unnamed.ShareCompletionListener;
import unnamed.ShareErrorListener;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public TextView locationText;
    /**
     * Reassigned on every click: a content uri from the provider authority on API 23 and up, and a
     * plain file uri below that.
     */
    public Uri shareUri;
    /**
     * Once true, later attempts to set the notification sound only show an "already set" toast for
     * the life of this activity instance.
     */
    public boolean notificationSet = false;
    /**
     * Same one-time guard as notificationSet, but for the ringtone.
     */
    public boolean ringtoneSet = false;
    public ImageView facebookIcon;
    public MediaPlayer mediaPlayer;
    public ImageView moreIcon;
    /**
     * True only from a successful start until the next pause or release; the play branch checks it
     * before anything else.
     */
    public boolean playing;
    public ImageView playButton;
    public LinearLayout ringtoneLayout;
    public Intent shareIntent;
    /**
     * Remembers which sound the last request was for, so the result callbacks know which setter to
     * call: true for ringtone, false for notification.
     */
    public boolean setRingtone;
    public ImageView homeIcon;
    public TextView titleText;
    public ImageView whatsappIcon;
    public LinearLayout notificationLayout;
    public ImageView instaIcon;

    /**
     * Returns the _id, as text, of the media store row whose data column equals the given absolute
     * path. Returns null when the path is null, when no row matches or when the query throws. Only
     * the first row is read, so if a path has several rows, whichever the provider returns first
     * is used.
     */
    public final String queryAudioId(String path) {
        String audioId = null;
        if (path != null) {
            try {
                String[] projection = {"_id"};
                // The selection becomes "_data = ?", and the path is bound as an argument, so
                // characters in the path need no quoting.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("_data");
                stringBuilder.append(" = ?");
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, stringBuilder.toString(), new String[]{path}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    audioId = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audioId;
    }

    @Override
    public void onBackPressed() {
        // The caller sees a successful return even on back.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        String str;
        // A fresh intent on each click, so a package pinned by an earlier share attempt does not
        // carry over to the next one.
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        this.shareIntent.setType("image/*");
        this.shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The file is fileName in the same directory as filePath. For example, filePath
            // /a/b/x.wav with fileName y.wav gives /a/b/y.wav.
            this.shareUri = FileProvider.getUriForFile(this, "meltelin.callvoicechanger.provider", new File(new File(SelectedAudio.filePath).getParentFile(), SelectedAudio.fileName));
        } else {
            this.shareUri = Uri.fromFile(new File(new File(SelectedAudio.filePath).getParentFile(), SelectedAudio.fileName));
        }
        this.shareIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
        switch (view.getId()) {
            case R.id.btn_play:
                // Toggles playback: pause while playing, otherwise resume the existing player or
                // create one on first press. After an IOException the play icon stays.
                if (this.playing) {
                    pausePlayback();
                } else if (!TextUtils.isEmpty(SelectedAudio.filePath) && !this.playing) {
                    if (this.mediaPlayer == null) {
                        try {
                            this.mediaPlayer = new MediaPlayer();
                            this.mediaPlayer.setDataSource(SelectedAudio.filePath);
                            this.mediaPlayer.prepare();
                            this.mediaPlayer.start();
                            this.playButton.setBackgroundResource(R.drawable.callvoice_apause);
                            this.playing = true;
                            this.mediaPlayer.setOnCompletionListener(new ShareCompletionListener(this));
                            this.mediaPlayer.setOnErrorListener(new ShareErrorListener(this));
                        } catch (IOException e) {
                            // An unprepared player can't start; the next press builds a new one.
                            releasePlayer();
                        }
                    } else if (!this.mediaPlayer.isPlaying()) {
                        // A player kept from an earlier pause is resumed from where it stopped
                        // instead of being rebuilt.
                        this.mediaPlayer.start();
                        this.playing = true;
                        this.playButton.setBackgroundResource(R.drawable.callvoice_apause);
                    }
                }
                return;
            case R.id.icHome:
                onBackPressed();
                return;
            // Each targeted share pins the intent to one app's package. If that app is absent,
            // startActivity throws, and the break falls through to the toast after the switch,
            // with str naming the app.
            case R.id.ivFacebook:
                str = "Facebook doesn't installed";
                try {
                    this.shareIntent.setPackage("com.facebook.katana");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception ignored) {
                    break;
                }
            case R.id.ivInsta:
                str = "Instagram doesn't installed";
                try {
                    this.shareIntent.setPackage("com.instagram.android");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception ignored) {
                    break;
                }
            case R.id.ivMore:
                // The chooser lets the system list every app that accepts the send intent, so no
                // package is set here.
                startActivity(Intent.createChooser(this.shareIntent, "Share Image using"));
                return;
            case R.id.ivWhatsapp:
                str = "WhatsApp doesn't installed";
                try {
                    this.shareIntent.setPackage("com.whatsapp");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception ignored) {
                    break;
                }
            case R.id.lyt_setnotification:
                try {
                    // Stored before the access check, so the later result callback sets the
                    // notification sound rather than the ringtone.
                    this.setRingtone = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23, changing the default sound needs this special access; below
                        // that, canWrite is not consulted and the setter runs straight away.
                        if (!Settings.System.canWrite(this)) {
                            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            StringBuilder packageBuilder = new StringBuilder();
                            packageBuilder.append("package:");
                            packageBuilder.append(getPackageName());
                            // The package: uri opens the access page for this app alone, e.g.
                            // package:meltelin.callvoicechanger.
                            settingsIntent.setData(Uri.parse(packageBuilder.toString()));
                            // In this task, so that its result comes back to onActivityResult.
                            startActivityForResult(settingsIntent, 123);
                            return;
                        }
                    }
                    setAsNotification();
                    return;
                } catch (Exception e) {
                    // Any exception from the access check or the setter ends in this toast instead
                    // of a crash.
                    Toast.makeText(this, "Notification sound not set", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.lyt_setringtone:
                try {
                    // Stored before the access check so that the result callbacks set the
                    // ringtone.
                    this.setRingtone = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(this)) {
                            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            StringBuilder packageBuilder = new StringBuilder();
                            packageBuilder.append("package:");
                            packageBuilder.append(getPackageName());
                            settingsIntent.setData(Uri.parse(packageBuilder.toString()));
                            startActivityForResult(settingsIntent, 123);
                            return;
                        }
                    }
                    setAsRingtone();
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
        // Reached only when the chosen share app could not be started
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callvoice_share);
        this.homeIcon = (ImageView) findViewById(R.id.icHome);
        this.moreIcon = (ImageView) findViewById(R.id.ivMore);
        this.facebookIcon = (ImageView) findViewById(R.id.ivFacebook);
        this.instaIcon = (ImageView) findViewById(R.id.ivInsta);
        this.whatsappIcon = (ImageView) findViewById(R.id.ivWhatsapp);
        this.playButton = (ImageView) findViewById(R.id.btn_play);
        this.ringtoneLayout = (LinearLayout) findViewById(R.id.lyt_setringtone);
        this.notificationLayout = (LinearLayout) findViewById(R.id.lyt_setnotification);
        this.titleText = (TextView) findViewById(R.id.txt_voicetitle);
        this.locationText = (TextView) findViewById(R.id.txt_voicelocation);
        // All eight views send their clicks to onClick, which tells them apart by id.
        this.playButton.setOnClickListener(this);
        this.ringtoneLayout.setOnClickListener(this);
        this.notificationLayout.setOnClickListener(this);
        this.homeIcon.setOnClickListener(this);
        this.moreIcon.setOnClickListener(this);
        this.facebookIcon.setOnClickListener(this);
        this.instaIcon.setOnClickListener(this);
        this.whatsappIcon.setOnClickListener(this);
        // A null fileName throws inside this block, and the exception is swallowed, so both texts
        // keep their layout defaults.
        try {
            // The title is fileName without its last extension: voice.1.wav gives voice.1. A name
            // with no dot, or only a leading dot such as .wav, gives null, so the title reads
            // "File Name : null".
            CharSequence baseName = SelectedAudio.fileName.indexOf(".") > 0 ? SelectedAudio.fileName.substring(0, SelectedAudio.fileName.lastIndexOf(".")) : null;
            this.titleText.setText("File Name : " + baseName);
            this.locationText.setText(String.valueOf(SelectedAudio.filePath));
            // If the layout makes this view a marquee, selecting it is what lets a long path
            // scroll.
            this.locationText.setSelected(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native player when the screen goes away; releasePlayer also clears playing.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses but keeps the player, so the next press resumes from the
        // same spot.
        pausePlayback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the write-settings screen: the stored choice is set once access is granted.
        if (requestCode == 123 && Settings.System.canWrite(this)) {
            if (this.setRingtone) {
                setAsRingtone();
            } else {
                setAsNotification();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored setRingtone choice picks which sound to set.
        if (requestCode == 123 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This request code is the same one used for the write-settings screen, so both
            // callbacks use setRingtone in the same way.
            Toast.makeText(this, "PERMISSION GRANTED", Toast.LENGTH_SHORT).show();
            if (this.setRingtone) {
                setAsRingtone();
            } else {
                setAsNotification();
            }
        }
    }

    /**
     * Registers the file in the media store as a notification sound and makes it the system
     * default. A row already found for the path is updated in place and addressed by a uri built
     * from its id; otherwise a row is inserted into the collection chosen for that path. The
     * notificationSet guard makes this a one-time action per activity instance, even if
     * SelectedAudio changes.
     */
    public final void setAsNotification() {
        if (!this.notificationSet) {
            File file = new File(new File(SelectedAudio.filePath).getParentFile(), SelectedAudio.fileName);
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            contentValues.put("title", file.getName());
            contentValues.put("mime_type", "audio/*");
            contentValues.put("is_notification", Boolean.valueOf(true));
            // The lookup decides between insert and update, so a path that already has a row gets
            // no second row.
            String audioId = queryAudioId(file.getAbsolutePath());
            Uri soundUri;
            if (TextUtils.isEmpty(audioId)) {
                soundUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{audioId});
                // Points at the existing media row
                soundUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", audioId));
            }
            // A failed insert gives no uri, and the sound is left as it was.
            if (soundUri == null) {
                Toast.makeText(this, "Notification sound not set", Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, soundUri);
            Toast.makeText(this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
            this.notificationSet = true;
            return;
        }
        Toast.makeText(this, "Notification already set...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Follows the same steps as setAsNotification, but flags the row with is_ringtone, sets the
     * TYPE_RINGTONE default and is guarded by ringtoneSet.
     */
    public final void setAsRingtone() {
        if (!this.ringtoneSet) {
            File file = new File(new File(SelectedAudio.filePath).getParentFile(), SelectedAudio.fileName);
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            contentValues.put("title", file.getName());
            contentValues.put("mime_type", "audio/*");
            // Only this flag differs from the notification path. An update writes just these
            // columns, so a notification flag set earlier stays on the row.
            contentValues.put("is_ringtone", Boolean.valueOf(true));
            String audioId = queryAudioId(file.getAbsolutePath());
            Uri soundUri;
            if (TextUtils.isEmpty(audioId)) {
                soundUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{audioId});
                // Points at the existing media row
                soundUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", audioId));
            }
            // A null uri from a failed insert leaves the current ringtone untouched and
            // ringtoneSet false, so the user can try again.
            if (soundUri == null) {
                Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, soundUri);
            Toast.makeText(this, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
            this.ringtoneSet = true;
            return;
        }
        Toast.makeText(this, "Ringtone already set...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pauses only when the flag, the player and the player's own state all agree, so the call from
     * onPause does nothing when nothing is playing.
     */
    public final void pausePlayback() {
        if (this.playing && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.playing = false;
            this.playButton.setBackgroundResource(R.drawable.callvoice_splay);
        }
    }

    /**
     * Drops the reference after releasing, so the next play press builds a new player; it also
     * runs after a failed prepare.
     */
    public void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playing = false;
    }
}
