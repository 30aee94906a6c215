// Stand-in for the device's media store (the MediaStore provider, authority "media") under Robolectric, which has
// none: on each query it scans external storage for image and video files, as a device's media scanner would, and
// answers from those rows. Registered by install(), which the host's part calls.
package com.brasarix.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * content://media/external/file lists the images and videos. Selection, arguments, projection and order are
     * SQL as on a device.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            // The uri is never looked at: every uri gets an answer from this one files table,
            // unlike the device's media store, which serves a different table for each uri. Only
            // the seven columns made here exist, so a projection or selection that names any other
            // column fails.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, media_type INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
            scan(db, Environment.getExternalStorageDirectory());
            try (Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor result = new MatrixCursor(rows.getColumnNames());
                while (rows.moveToNext()) {
                    Object[] row = new Object[rows.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                    }
                    result.addRow(row);
                }
                return result;
            }
        } finally {
            db.close();
        }
    }

    /** Adds the image and video files under dir. */
    private static void scan(SQLiteDatabase db, File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File file : children) {
            if (file.isDirectory()) {
                scan(db, file);
                continue;
            }
            int mediaType = mediaType(file.getName());
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_size", file.length());
            values.put("media_type", mediaType);
            values.put("bucket_id", String.valueOf(dir.getPath().toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", dir.getName());
            values.put("date_added", file.lastModified() / 1000);
            db.insert("files", null, values);
        }
    }

    private static int mediaType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "mp4":
            case "webm":
            case "3gp":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the device's media store, which also reports types and takes inserts, updates and
        // deletes, this stub throws for all four.
        throw new UnsupportedOperationException("the media store stand-in only answers queries");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in only answers queries");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in only answers queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in only answers queries");
    }
}
