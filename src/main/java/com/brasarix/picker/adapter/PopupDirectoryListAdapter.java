/*
 * Binds directory rows for a ListView, loading each row's cover from the first photo of the
 * directory with Glide and showing its name, photo count and whether it is the directory currently
 * shown. Row views are reused through convertView; the list itself is held as given, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.brasarix.picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.firmailpro.R;
import com.brasarix.picker.entity.PhotoDirectory;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Rows of the directory popup: cover, name, count, and a mark on the directory shown.
 */
public class PopupDirectoryListAdapter extends BaseAdapter {
    private final List<PhotoDirectory> directories;

    public PopupDirectoryListAdapter(List<PhotoDirectory> directories) {
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; callers needing a directory use getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_directory, parent, false);
        PhotoDirectory directory = getItem(position);
        ImageView cover = view.findViewById(R.id.dir_cover);
        TextView name = view.findViewById(R.id.dir_name);
        TextView count = view.findViewById(R.id.dir_count);
        View mark = view.findViewById(R.id.dir_selected);
        // get(0) needs at least one photo per directory; MediaStoreHelper adds a bucket only when
        // a photo was put in it.
        Glide.with(parent.getContext()).load(new File(directory.getPhotos().get(0).getPath())).centerCrop()
                .placeholder(R.drawable.screens_placeholder).into(cover);
        name.setText(directory.getName());
        count.setText(String.valueOf(directory.getPhotos().size()));
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are marked.
        mark.setVisibility(directory.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
