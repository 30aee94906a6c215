/*
 * Builds the gallery's directory list from one media store query on a background thread. The query
 * keeps items of the requested types with a positive size, newest first; each row becomes a Photo
 * placed both in its bucket's directory and in an "all" directory that leads the result. The
 * finished list is passed to the callback.
 */
package com.brasarix.picker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brasarix.firmailpro.R;
import com.brasarix.picker.entity.Photo;
import com.brasarix.picker.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the media store's images and videos, newest first, grouped by folder (bucket).
 */
public class MediaStoreHelper {
    /** mediaType bits: 1 images, 2 videos, 3 both. */
    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Combined with MEDIA_TYPE_IMAGE as bit flags, so 3 asks for both kinds.
     */
    private static final int MEDIA_TYPE_VIDEO = 2;

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    /**
     * Queries off the main thread and calls back on that thread. When there is anything, the
     * first directory holds all of it; an empty store gives an empty list.
     */
    public static void getPhotoDirs(Context context, final int mediaType, final PhotosResultCallback callback) {
        // The resolver and the name are fetched before the thread starts, so the worker never
        // touches the Context.
        final ContentResolver resolver = context.getContentResolver();
        final String allName = context.getString(R.string.screens_picker_all);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this worker thread, so a callback that updates views must
                // post back to the main thread itself.
                callback.onResultCallback(queryDirs(resolver, mediaType, allName));
            }
        }, "MediaStoreHelper").start();
    }

    private static List<PhotoDirectory> queryDirs(ContentResolver resolver, int mediaType, String allName) {
        List<String> types = new ArrayList<>();
        if ((mediaType & MEDIA_TYPE_IMAGE) != 0) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if ((mediaType & MEDIA_TYPE_VIDEO) != 0) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        // One placeholder per wanted type: mediaType 3 builds "size > 0 AND media_type IN (?,?)"
        // with the image and video type codes as arguments.
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.SIZE + " > 0 AND "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (");
        for (int i = 0; i < types.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        List<PhotoDirectory> dirs = new ArrayList<>();
        // DATE_ADDED DESC makes every directory list its newest item first, which is also the
        // cover.
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection, selection.toString(),
                types.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, the same as an empty store.
        if (cursor == null) {
            return dirs;
        }
        PhotoDirectory all = new PhotoDirectory(allName);
        // LinkedHashMap keeps buckets in order of first appearance, so folders follow the date of
        // their newest item.
        Map<String, PhotoDirectory> buckets = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 path, 2 size, 3 bucket id, 4
                // bucket name.
                Photo photo = new Photo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2));
                // Keyed by bucket id, not name, so two folders with the same display name stay
                // apart.
                PhotoDirectory dir = buckets.get(cursor.getString(3));
                if (dir == null) {
                    dir = new PhotoDirectory(cursor.getString(4));
                    buckets.put(cursor.getString(3), dir);
                }
                dir.getPhotos().add(photo);
                // The same Photo object sits in both lists, so checks by id match whichever
                // directory is shown.
                all.getPhotos().add(photo);
            }
        } finally {
            cursor.close();
        }
        // "all" goes first only when the query found something; the grid and popup rely on index 0
        // being it.
        if (!all.getPhotos().isEmpty()) {
            dirs.add(all);
            dirs.addAll(buckets.values());
        }
        return dirs;
    }
}
