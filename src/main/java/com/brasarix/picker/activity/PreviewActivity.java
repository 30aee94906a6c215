/*
 * Opens one gallery item full size, reading the item from MediaManager's shared directory list
 * rather than from the intent, so the gallery must have filled MediaManager first.
 */
package com.brasarix.picker.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.utils.glide.transform.WXLargeTransformation;
import com.brasarix.picker.entity.Photo;
import com.brasarix.picker.entity.PhotoDirectory;
import com.brasarix.picker.util.MediaManager;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows one gallery item large. Extras: "dir", the directory's index in MediaManager, and
 * "index", the item's position in it.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_preview);
        // A missing extra falls back to 0, the first directory or the first item.
        int dir = getIntent().getIntExtra("dir", 0);
        int index = getIntent().getIntExtra("index", 0);
        // An index past the end of the list throws, since nothing here checks the range.
        PhotoDirectory directory = MediaManager.getInstance().getPhotoDirectorys().get(dir);
        Photo photo = directory.getPhotos().get(index);
        TextView title = findViewById(R.id.preview_title);
        // The counter is one-based: index 0 in a directory of 12 shows "1/12".
        title.setText((index + 1) + "/" + directory.getPhotos().size());
        ImageView image = findViewById(R.id.preview_image);
        Glide.with(this).load(new File(photo.getPath())).asBitmap()
                .transform(new WXLargeTransformation(this)).into(image);
    }
}
