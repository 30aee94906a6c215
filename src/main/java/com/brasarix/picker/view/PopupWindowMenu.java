/*
 * Shows the gallery's directories in a dropdown popup. A row tap updates MediaManager's shown
 * directory, redraws the rows so the mark moves, dismisses the popup and then passes the same tap
 * arguments to the caller's listener, which can then read the new directory from MediaManager.
 * setAdapter must be called before the popup is shown.
 */
package com.brasarix.picker.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brasarix.firmailpro.R;
import com.brasarix.picker.adapter.PopupDirectoryListAdapter;
import com.brasarix.picker.util.MediaManager;

/**
 * The directory popup of the gallery. A row tap makes that directory the one shown in
 * MediaManager, closes the popup, then tells the given listener.
 */
public class PopupWindowMenu extends PopupWindow {
    private final ListView listView;
    private PopupDirectoryListAdapter adapter;

    public PopupWindowMenu(Activity context, final AdapterView.OnItemClickListener itemClickListener) {
        // The last argument makes the popup focusable, so it takes key events and the back key
        // closes it.
        super(LayoutInflater.from(context).inflate(R.layout.picker_popup_directory, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.screens_popup_bg)));
        setOutsideTouchable(true);
        listView = getContentView().findViewById(R.id.popup_dir_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelectIndex clears the old directory's selected flag and sets the new one,
                // which is what the rows' mark reads.
                MediaManager.getInstance().setSelectIndex(position);
                // Needs setAdapter to have been called; a null adapter here throws on the first
                // tap.
                adapter.notifyDataSetChanged();
                dismiss();
                // Called after dismiss, with MediaManager already pointing at the tapped
                // directory.
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setAdapter(PopupDirectoryListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public PopupDirectoryListAdapter getAdapter() {
        return adapter;
    }
}
