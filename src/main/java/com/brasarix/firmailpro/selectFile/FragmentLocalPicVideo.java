/*
 * Lists local media from MediaStoreHelper in a three-column grid grouped by directory, lets the
 * user switch directories through a popup, and hands the picked files to the hosting
 * SelectFileActivity. initData configures the shared MediaManager and loads directories
 * asynchronously. It then calls directoryChanged on the UI thread to build or refresh the adapter.
 * The select button calls MediaManager.send, and Photo lists posted on the default EventBus arrive
 * in sendMedia, which may check size and then passes their paths on. mediaType and multi are read
 * in initData, so their setters must run before it.
 */
package com.brasarix.firmailpro.selectFile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.base.BaseFragment;
import com.brasarix.firmailpro.constant.Constant;
import com.brasarix.firmailpro.utils.ToastUtils;
import com.brasarix.firmailpro.widget.MarqueeTextView;
import com.brasarix.picker.activity.PreviewActivity;
import com.brasarix.picker.adapter.GalleryAdapter;
import com.brasarix.picker.adapter.PopupDirectoryListAdapter;
import com.brasarix.picker.decoration.SpaceItemDecoration;
import com.brasarix.picker.entity.Photo;
import com.brasarix.picker.entity.PhotoDirectory;
import com.brasarix.picker.util.MediaManager;
import com.brasarix.picker.util.MediaStoreHelper;
import com.brasarix.picker.view.PopupWindowMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentLocalPicVideo extends BaseFragment implements MediaManager.OnCheckchangeListener, View.OnClickListener {

    //相册
    @BindView(R.id.recycler_view)
    public RecyclerView imageRecyclerView;
    @BindView(R.id.stub_empty)
    ViewStub emptyStub;
    @BindView(R.id.tv_dir)
    MarqueeTextView tvDirectory;
    @BindView(R.id.relativeLayout1)
    LinearLayout relativeLayout1;
    @BindView(R.id.btn_select)
    public Button btn_select;
    @BindView(R.id.btn_cancel)
    public Button btn_cancel;

    /**
     * Created on the first non-empty directoryChanged call and reused after that, with only its
     * images swapped.
     */
    GalleryAdapter galleryAdapter;
    /**
     * Built on the first show call and kept, so its adapter and height are set once, from the
     * directory count at that time.
     */
    PopupWindowMenu menuWindow;
    private int mediaType = 3;
    /**
     * False gives a selection cap of 1 and enables the size check in sendMedia; true gives
     * Constant.SELECT_FILE_MAX_NUM.
     */
    public boolean multi = false;

    /**
     * Static, so it holds no reference to the fragment; it opens PreviewActivity with the tapped
     * position and MediaManager's selected directory index.
     */
    private static class GalleryItemClickImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(view.getContext(), PreviewActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("dir", MediaManager.getInstance().getSelectIndex());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so sendMedia only receives events in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 1));
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    }

    @Override
    public void initData() {
        super.initData();
        // MediaManager is a shared singleton; init runs before the cap and the new directory list
        // are set on it.
        MediaManager.getInstance().init();
        MediaManager.getInstance().setMaxMediaSum(multi ? Constant.SELECT_FILE_MAX_NUM : 1);
        // The result may arrive off the main thread, so the view work below goes through
        // runOnUiThread.
        MediaStoreHelper.getPhotoDirs(getActivity(), mediaType, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(final List<PhotoDirectory> dirs) {
                // An empty list selects nothing, and directoryChanged then shows the empty view
                // instead of the grid.
                if(dirs.size()>0){
                    dirs.get(0).setSelected(true);
                }
                MediaManager.getInstance().setPhotoDirectorys(dirs);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        directoryChanged();
                        if (!MediaManager.getInstance().getPhotoDirectorys().isEmpty()) {
                            tvDirectory.setText(MediaManager.getInstance().getPhotoDirectorys().get(0).getName());
                        }
                    }
                });

            }
        });


    }

    @Override
    public int setLayout() {
        return R.layout.fragment_local_pic_video;
    }


    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setSupportMulti(boolean multi) {
        this.multi = multi;
    }


    @Override
    public void initListener() {
        super.initListener();
        tvDirectory.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }


    /**
     * With no directories it inflates the empty placeholder and stops. The first call with data
     * creates the adapter, its click handler and a one-time check-change registration. Later calls
     * only replace the images and scroll back to the top, so a new directory starts at its first
     * item.
     */
    private void directoryChanged() {
        if (MediaManager.getInstance().getPhotoDirectorys().isEmpty()) {
            emptyStub.inflate();
            return;
        }
        if (galleryAdapter == null) {
            galleryAdapter = new GalleryAdapter(getActivity(), MediaManager.getInstance().getSelectDirectory());
            galleryAdapter.setImageRecyclerView(imageRecyclerView);
            imageRecyclerView.setAdapter(galleryAdapter);
            MediaManager.getInstance().addOnCheckchangeListener(this);
            galleryAdapter.setOnItemClickListener(new GalleryItemClickImpl());

        } else {
            galleryAdapter.setImages(MediaManager.getInstance().getSelectDirectory());
            imageRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dir://这种选择
                show();
                break;
            case R.id.btn_select://发送
                MediaManager.getInstance().send();
                break;
            case R.id.btn_cancel:
                // No result is set before finishing, so the caller gets the default canceled
                // result.
                getActivity().finish();

                break;
        }
    }

    @Override
    public void onCheckedChanged(Map<Integer, Photo> obj, int pos, boolean enable) {
    }

    /**
     * Null or empty lists are ignored. Only single mode checks size, and only for the first item.
     * The L suffix keeps the product in long, since in int a limit of 2048 would overflow (2048 ×
     * 1024 × 1024 = 2^31).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMedia(ArrayList<Photo> obj) {
        if (obj != null && obj.size() > 0) {
            if (!multi) {
                // The single-selection limit is 500 MiB, and the toast shows the same 500.
                // Multi-selection has no size check here.
                if (obj.get(0).getSize() > Constant.UPLOAD_FILE_MAX_SIZE * 1024L * 1024L) {
                    ToastUtils.showToast(getContext(), String.format(getString(R.string.writemail_attr_big_size), Constant.UPLOAD_FILE_MAX_SIZE));
                    return;
                }
            }
            // Paths keep the incoming order; the cast requires the host to be SelectFileActivity.
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < obj.size(); i++) {
                paths.add(obj.get(i).getPath());
            }
            ((SelectFileActivity) getActivity()).toShareFileActivity(paths, false);
        }
    }


    /**
     * Each call dims the grid from full to 20% opacity over anim_duration before showing the
     * popup; dismissing it restores full opacity.
     */
    private void show() {
        if (menuWindow == null) {
            menuWindow = new PopupWindowMenu(getActivity(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The title comes from the tapped position in the same MediaManager list that
                    // the popup adapter was built from.
                    directoryChanged();
                    tvDirectory.setText(MediaManager.getInstance().getPhotoDirectorys().get(position).getName());
                }
            });
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imageRecyclerView.setAlpha(1.0f);
                }
            });
            PopupDirectoryListAdapter adapter = new PopupDirectoryListAdapter(MediaManager.getInstance().getPhotoDirectorys());
            menuWindow.setAdapter(adapter);
            menuWindow.setHeight(calculatePopupWindowHeight(menuWindow.getAdapter().getCount()));

        }
        ObjectAnimator.ofFloat(imageRecyclerView, "alpha", 1f, 0.2f).setDuration(getResources().getInteger(R.integer.anim_duration)).start();
        // Lifting the popup by the toolbar height plus the navigation bar height keeps it above
        // both; btn_select only supplies the window.
        int offset = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        int height=offset + getNavigationBarHeight(getActivity());
        menuWindow.showAtLocation(btn_select, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,height );
    }

    /**
     * 计算popWindow的高度
     *
     * @param size 适配器中的数量
     * @return
     */
    int calculatePopupWindowHeight(int size) {
        int popHeight;
        // The result is the smaller of the available height and count times item height. With 1000
        // px available and 60 px items, 8 directories give 480 px and 20 give 1000 px. Measured
        // height is 0 before layout.
        int lvHeight = imageRecyclerView.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.directory_window_margin_top);
        int offset = getResources().getDimensionPixelOffset(R.dimen.directory_item_height);
        int totalHeight = size * (offset);
        if (totalHeight >= lvHeight) {
            popHeight = lvHeight;
        } else {
            popHeight = totalHeight;
        }
        return popHeight;
    }


    public static int getNavigationBarHeight(Activity activity) {
        int result = 0;
        try {
            if (hasNavigationBar(activity)) {
                Resources res = activity.getResources();
                // A missing system dimension gives id 0, getDimensionPixelSize then throws, and
                // the catch returns 0.
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @param activity activity
     * @return true, if this activity has navigation bar
     */
    private static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;

        // From API 17 on, a bar is assumed when the real and usable display heights differ, for
        // example 2340 against 2210.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);

            hasNavigationBar = realSize.y != size.y;
        } else {
            // Older devices count as having an on-screen bar only when they have neither a
            // permanent menu key nor a hardware back key.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();

            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !menu && !back;
        }

        return hasNavigationBar;
    }

}
