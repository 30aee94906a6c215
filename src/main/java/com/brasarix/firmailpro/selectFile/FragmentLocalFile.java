/*
 * The folder listing lives in files, which the ArrayAdapter uses as its backing list, so openDir
 * refreshes the screen by refilling that list in place and calling notifyDataSetChanged. Marked
 * files are kept by path in selectPaths, which is not cleared when the folder changes, so marks
 * survive moving between folders. The two setters should be called before the view is created,
 * because initView reads multi for the send button and openDir reads filterUNAuthFile. currentDir
 * outlives a view rebuild, so initData reopens the last folder shown.
 */
package com.brasarix.firmailpro.selectFile;

import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.base.BaseFragment;
import com.brasarix.firmailpro.constant.Constant;
import com.brasarix.firmailpro.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files tab of the file picker. It lists one folder of external storage at a time (folders first),
 * opens a folder on a tap, and goes up on back(). A file tap picks it, or with multi marks it, up
 * to Constant.SELECT_FILE_MAX_NUM files sent together. Picks go to the hosting
 * SelectFileActivity.
 */
public class FragmentLocalFile extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView tvPath;
    private ListView fileList;
    private Button btnSend;
    private FileAdapter fileAdapter;

    /**
     * rootDir is set only in initData, and openDir and back both depend on it, so neither may run
     * before the view exists.
     */
    private File rootDir;
    private File currentDir;
    /**
     * This list backs FileAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Holds paths rather than File objects, so contains and remove compare strings.
     */
    private final List<String> selectPaths = new ArrayList<>();
    /**
     * With it, files and folders this app may not read are left out of the list.
     */
    private boolean filterUNAuthFile = true;
    private boolean multi = false;

    public void setFilterUNAuthFile(boolean filterUNAuthFile) {
        this.filterUNAuthFile = filterUNAuthFile;
    }

    /**
     * initView reads this once to set the send button's visibility; a later change updates check
     * boxes on redraw but not that button.
     */
    public void setSupportMulti(boolean multi) {
        this.multi = multi;
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_local_file;
    }

    @Override
    public void initView() {
        super.initView();
        View root = getView();
        tvPath = root.findViewById(R.id.file_path);
        fileList = root.findViewById(R.id.file_list);
        btnSend = root.findViewById(R.id.file_send);
        // The empty view shows whenever files is empty, including a folder whose listFiles
        // returned null.
        fileList.setEmptyView(root.findViewById(R.id.file_empty));
        fileAdapter = new FileAdapter();
        fileList.setAdapter(fileAdapter);
        btnSend.setVisibility(multi ? View.VISIBLE : View.GONE);
        // Starts the button at a count of zero and disabled, because nothing is marked yet.
        updateSendButton();
    }

    @Override
    public void initListener() {
        super.initListener();
        fileList.setOnItemClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        rootDir = Environment.getExternalStorageDirectory();
        // After a view rebuild currentDir is kept, so the user returns to the same folder instead
        // of the root.
        openDir(currentDir != null ? currentDir : rootDir);
    }

    private void openDir(File dir) {
        currentDir = dir;
        files.clear();
        // listFiles returns null when dir cannot be listed, and that case shows as an empty
        // folder.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // With filtering off, every child is listed whether or not it can be read.
                if (!filterUNAuthFile || child.canRead()) {
                    files.add(child);
                }
            }
        }
        // Folders come first, then each group is sorted by name ignoring case; for example
        // "b.txt", folder "A" and "a.txt" become A, a.txt, b.txt.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // dir always lies under rootDir, because browsing starts there and back stops there; for
        // example root /storage/emulated/0 with dir /storage/emulated/0/Download gives
        // "/Download", and the root itself gives "".
        String relative = dir.getPath().substring(rootDir.getPath().length());
        tvPath.setText(relative.isEmpty() ? File.separator : relative);
        fileAdapter.notifyDataSetChanged();
        // Scrolls back to the top so a new folder does not open at the old scroll position.
        fileList.setSelection(0);
    }

    /**
     * Goes up one folder; at the top folder the picker closes without a result.
     */
    public void back() {
        // Because back stops at rootDir, getParentFile below never climbs above the root and never
        // returns null here.
        if (currentDir.equals(rootDir)) {
            getActivity().finish();
        } else {
            openDir(currentDir.getParentFile());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            openDir(file);
        } else if (multi) {
            toggle(file);
        } else if (file.length() > Constant.UPLOAD_FILE_MAX_SIZE * 1024L * 1024L) {
            // One file may not exceed the upload limit (MiB), as on the gallery page.
            ToastUtils.showToast(getContext(), String.format(getString(R.string.writemail_attr_big_size), Constant.UPLOAD_FILE_MAX_SIZE));
        } else {
            ((SelectFileActivity) getActivity()).toShareFileActivity(Arrays.asList(file.getPath()), false);
        }
    }

    private void toggle(File file) {
        // A second tap unmarks the file, and this works even when the limit is reached.
        if (selectPaths.contains(file.getPath())) {
            selectPaths.remove(file.getPath());
        } else if (selectPaths.size() >= Constant.SELECT_FILE_MAX_NUM) {
            // At the limit a new mark is refused with a toast showing the maximum.
            ToastUtils.showToast(getContext(), getString(R.string.screens_select_max, Constant.SELECT_FILE_MAX_NUM));
            // Nothing changed, so the redraw and button update below are skipped.
            return;
        } else {
            selectPaths.add(file.getPath());
        }
        fileAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void updateSendButton() {
        // For example, three marks show the count 3, and zero marks disable the button.
        btnSend.setText(getString(R.string.screens_send_count, selectPaths.size()));
        btnSend.setEnabled(!selectPaths.isEmpty());
    }

    @Override
    public void onClick(View v) {
        // A copy of selectPaths is handed on, so later marks do not change the list that was sent.
        if (v.getId() == R.id.file_send && !selectPaths.isEmpty()) {
            ((SelectFileActivity) getActivity()).toShareFileActivity(new ArrayList<>(selectPaths), false);
        }
    }

    /**
     * Reads files and selectPaths directly, so a change to either shows only after
     * notifyDataSetChanged.
     */
    private class FileAdapter extends ArrayAdapter<File> {
        FileAdapter() {
            super(FragmentLocalFile.this.getContext(), 0, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row is fully rewritten below, check box included, so nothing carries over
            // from the file it showed before.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_local_file, parent, false);
            File file = getItem(position);
            ImageView icon = view.findViewById(R.id.file_icon);
            TextView name = view.findViewById(R.id.file_name);
            TextView info = view.findViewById(R.id.file_info);
            CheckBox check = view.findViewById(R.id.file_check);
            icon.setImageResource(file.isDirectory() ? R.drawable.screens_ic_folder : R.drawable.screens_ic_file);
            name.setText(file.getName());
            info.setText(file.isDirectory() ? "" : Formatter.formatFileSize(getContext(), file.length()));
            // Folders never get a check box, because a tap on a folder opens it instead of marking
            // it.
            check.setVisibility(multi && !file.isDirectory() ? View.VISIBLE : View.GONE);
            check.setChecked(selectPaths.contains(file.getPath()));
            return view;
        }
    }
}
