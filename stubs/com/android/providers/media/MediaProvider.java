/*
 * Stand-in for Android's media provider, which Robolectric's host lacks: audio rows by _id with
 * _data, title, mime_type and the ringtone and notification flags, kept in memory. It answers
 * queries of one column (such as "_data = ?"), updates by "_id = ?", getType from the row and opens
 * the row's file. The start and the tests register it for the authority "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    public static final String[] COLUMNS = {"_id", "_data", "title", "mime_type", "is_ringtone", "is_notification"};
    public final List<ContentValues> rows = new ArrayList<>();
    public long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    // The rows that the selection's one column equals the argument in, or the uri's row.
    public List<ContentValues> select(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = new ArrayList<>();
        String column = selection == null ? "_id" : selection.split("=")[0].trim();
        String value = selection == null ? uri.getLastPathSegment() : selectionArgs[0];
        for (ContentValues row : this.rows) {
            if (value.equals(row.getAsString(column))) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = select(uri, null, null);
        return found.isEmpty() ? null : found.get(0).getAsString("mime_type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = ++this.lastId;
        row.put("_id", id);
        this.rows.add(row);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        this.rows.removeAll(found);
        return found.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(found.get(0).getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
    }
}
