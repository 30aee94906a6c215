/*
 * Hosts a two-page picker, with a local-file fragment at index 0 and the media fragment at index
 * 1, and keeps a radio group in step with the pager; it can also take a photo with the camera.
 * initData reads the intent extras, configures both fragments before handing them to the pager,
 * and opens the requested page. Files chosen in a fragment or by the camera become JSON-serialized
 * SelectFile records. These are returned under RESULT_FILE_PATH with RESULT_OK, after which the
 * activity finishes.
 */
package com.brasarix.firmailpro.selectFile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.constant.Constant;
import com.brasarix.firmailpro.constant.permission.PermissionConstant;
import com.brasarix.firmailpro.selectFile.modal.SelectFile;
import com.brasarix.firmailpro.utils.CheckPermissionUtils;
import com.brasarix.firmailpro.utils.FileProviderUtils;
import com.brasarix.firmailpro.utils.FileUtils;
import com.brasarix.firmailpro.utils.JSONUtil;
import com.brasarix.firmailpro.utils.MD5Utils;
import com.brasarix.firmailpro.utils.ToastUtils;
import com.brasarix.firmailpro.widget.NoScrollViewpager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SelectFileActivity extends AppCompatActivity {
    /**
     * Key of the result extra, an ArrayList of JSON strings with one per picked file.
     */
    public static final String RESULT_FILE_PATH = "result_file_path";
    private static final int RESULT_CODE = 2;
    public static final String TOPIC_TYPE = "topicType";
    /**
     * Extra giving the initial page; when missing it defaults to 1, the media page.
     */
    public static final String SELECTINDEX = "selectIndex";
    @BindView(R.id.main_top_back)
    ImageView mainTopBack;
    @BindView(R.id.top_rg_b)
    RadioButton topRgB;
    @BindView(R.id.top_rg_c)
    RadioButton topRgC;
    @BindView(R.id.main_top_rg)
    RadioGroup mainTopRg;
    @BindView(R.id.main_top_right)
    ImageView mainTopRight;
    @BindView(R.id.main_viewpager)
    NoScrollViewpager mainViewpager;
    protected boolean isPermFirst = false;
    private FragmentLocalFile fragmentLocalFile;
    private FragmentLocalPicVideo fragmentLocalPicVIdeo;
    private int mSelectIndex;
    private boolean onlyShowAuth;
    private boolean multi;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        // Binding comes right after setContentView because the views must exist; the unbinder is
        // kept for onDestroy.
        mUnbinder = ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        mSelectIndex = getIntent().getIntExtra(SELECTINDEX, 1);
        // Missing extras give onlyShowAuth true and multi false.
        onlyShowAuth = getIntent().getBooleanExtra("onlyShowAuth", true);
        multi = getIntent().getBooleanExtra("multi", false);
        List<Fragment> list = new ArrayList<Fragment>();


        fragmentLocalPicVIdeo = new FragmentLocalPicVideo();
        fragmentLocalFile = new FragmentLocalFile();
        // Insertion order fixes the page indices used below: files at 0, media at 1.
        list.add(fragmentLocalFile);
        list.add(fragmentLocalPicVIdeo);

        // These values are set before the adapter is attached, so they are in place when the
        // fragments initialize.
        fragmentLocalFile.setFilterUNAuthFile(onlyShowAuth);
        fragmentLocalFile.setSupportMulti(multi);
        fragmentLocalPicVIdeo.setSupportMulti(multi);
        fragmentLocalPicVIdeo.setMediaType(3);

        NotePagerAdapter adapter = new NotePagerAdapter(getSupportFragmentManager(), list);
        mainViewpager.setAdapter(adapter);
        // Each page selection checks its radio button. setChecked on an already checked button
        // does nothing, so the radio listener and the pager do not call each other in a loop.
        mainViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    topRgB.setChecked(true);
                } else if (i == 1) {
                    topRgC.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mainTopRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than topRgB selects page 1; mainTopBack is made visible only in
                // this branch.
                if (checkedId == topRgB.getId()) {

                    mainViewpager.setCurrentItem(0);
                    mainTopBack.setVisibility(View.VISIBLE);
                } else {
                    mainViewpager.setCurrentItem(1);
                }
            }

        });
        // ViewPager clamps the index, so for example 5 opens page 1.
        mainViewpager.setCurrentItem(mSelectIndex);

    }

    /**
     * Every path is read in full for its MD5 and stored with its base name, path, length and
     * extension. An empty list still finishes with RESULT_OK and an empty result.
     */
    public void toShareFileActivity(List<String> filePaths, boolean isExternalFile) {
        ArrayList<String> selectFileList = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String mFileMD5 = MD5Utils.md5(file);
            // File.length is 0 for a file that does not exist.
            SelectFile selectFile = new SelectFile(FileUtils.getFileNameNoExtension(file.getName()), file.getPath(), file.length(), FileUtils.getExtensionName(file.getName()), mFileMD5);
            selectFileList.add(JSONUtil.toJSON(selectFile));
        }
        setResultAndFinish(selectFileList);
    }


    /**
     * Delegates to the file fragment; any exception it throws is printed and swallowed.
     */
    public void back(View v) {
        try {
            fragmentLocalFile.back();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to toCamera, which checks the permission first.
     */
    public void camera(View v) {
        toCamera();
    }

    /**
     * 打开摄像头
     */
    @AfterPermissionGranted(PermissionConstant.REQUEST_CAMERA_PERM)
    public void toCamera() {
        // The annotation code matches the permission request below, so EasyPermissions calls
        // this method again once the permission is granted. The photo goes to
        // FileUtils.getTempPicFile(), which onActivityResult reads back under REQUEST_CAMERA_UPLOAD_FILE.
        isPermFirst = false;
        String[] perms = {Manifest.permission.CAMERA};
        if (CheckPermissionUtils.checkPerm(this, perms, "android:camera")) {
            // Have permission
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The public Pictures directory is created if absent, though the photo is written to
            // the temp file below.
            File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!publicDirectory.exists()) {
                publicDirectory.mkdirs();
            }

            Uri photoURI = FileProviderUtils.getUriForFile(this, FileUtils.getTempPicFile());
            // With no URI the camera is not opened; the user sees a toast and the activity stays
            // open.
            if (null == photoURI) {
                ToastUtils.showToast(getApplicationContext(), "打开相机系统错误");
                return;
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The result comes back in onActivityResult under the same request code.
            startActivityForResult(takePictureIntent, Constant.REQUEST_CAMERA_UPLOAD_FILE);
        } else {
            // Ask for one permission
            ActivityCompat.requestPermissions(this, perms, PermissionConstant.REQUEST_CAMERA_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for the camera request is handled. The name is "IMG_" plus the
        // current time in milliseconds, not the temp file's name.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CAMERA_UPLOAD_FILE) {
            // Reads the same temp file the camera intent was told to write to; it is hashed and
            // returned as a one-item list.
            File file = FileUtils.getTempPicFile();
            String mFileMD5 = MD5Utils.md5(file);
            SelectFile selectFile = new SelectFile("IMG_" + System.currentTimeMillis(), file.getPath(), file.length(), FileUtils.getExtensionName(file.getName()), mFileMD5);
            ArrayList<String> selectFileList = new ArrayList<>();
            selectFileList.add(JSONUtil.toJSON(selectFile));
            setResultAndFinish(selectFileList);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife.bind returns Unbinder.EMPTY when no binding exists, and that case is skipped
        // here.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY)
            mUnbinder.unbind();
    }


    /**
     * Shared by the file and camera paths; finish follows immediately, so setResult must come
     * first for the result to be delivered.
     */
    private void setResultAndFinish(ArrayList<String> selectFileList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_FILE_PATH, selectFileList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
