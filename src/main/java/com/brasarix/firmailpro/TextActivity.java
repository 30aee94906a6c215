/*
 * Shows a text file in a TxtReaderView with an optional watermark, a top menu toggled by taps and
 * a percent label. Screenshots are blocked unless the caller passes enableCut. onCreate sets the
 * window flag and layout, then initView looks up the views and initData starts loading the file
 * given in the intent. Only the loader's onSuccess runs initWhenLoadDone, which sets text size and
 * colours and attaches the listeners. onDestroy saves the reading position and clears the reader
 * context.
 */
package com.brasarix.firmailpro;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bifan.txtreaderlib.bean.TxtMsg;
import com.bifan.txtreaderlib.interfaces.ICenterAreaClickListener;
import com.bifan.txtreaderlib.interfaces.ILoadListener;
import com.bifan.txtreaderlib.interfaces.IPageChangeListener;
import com.bifan.txtreaderlib.main.TxtConfig;
import com.bifan.txtreaderlib.main.TxtReaderView;
import com.brasarix.firmailpro.utils.StatusBarUtil;
import com.brasarix.firmailpro.widget.WaterMarkView;

public class TextActivity extends AppCompatActivity {
  private TxtReaderView mTxtReaderView;
  private View mTopMenu;
  private View mCoverView;
  private TextView mTittleView;
  private TextView mProgressText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE blocks screenshots and screen recording of this window. A missing extra defaults
    // to false, so the content is protected unless the caller asks otherwise.
    boolean enableCut = getIntent().getBooleanExtra("enableCut", false);
    if (!enableCut) {
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_SECURE,
          WindowManager.LayoutParams.FLAG_SECURE);
    }
    setContentView(R.layout.activity_text);
    StatusBarUtil.setStatusBarColor(this,"#ffffff");
    StatusBarUtil.StatusBarLightMode(this);
    //设置View
    initView();
    //设置数据
    initData();
  }

  private void initView() {
    mTxtReaderView = findViewById(R.id.text_readerView);
    mTopMenu = findViewById(R.id.activity_hwtxtplay_menu_top);
    mCoverView = findViewById(R.id.coverView);
    mTittleView = findViewById(R.id.txtreadr_menu_title);
    mProgressText = findViewById(R.id.progress_text);
  }

  private void initData() {
    String filePath = getIntent().getStringExtra("filePath");
    String waterMark = getIntent().getStringExtra("waterMark");
    // An absent or empty watermark extra leaves the watermark view untouched.
    if(!TextUtils.isEmpty(waterMark)) {
      initWaterMarkView(waterMark);
    }
    mTittleView.setText("文件阅读器");
    // onFail and onMessage do nothing. If loading fails, no text size, style or listeners are ever
    // applied.
    mTxtReaderView.loadTxtFile(filePath, new ILoadListener() {
      @Override
      public void onSuccess() {
        //加载完成后补充配置
        initWhenLoadDone();
      }

      @Override
      public void onFail(TxtMsg txtMsg) {
      }

      @Override
      public void onMessage(String message) {
      }
    });
  }

  private void initWaterMarkView(String waterMark) {
    WaterMarkView waterMarkView = findViewById(R.id.water_mark_view);
    waterMarkView.setUserName(waterMark);
  }

  private void initWhenLoadDone() {
    boolean isShowSpecial = false;//默认是否显示汉字、数字、标点符号以外的字符;比如一些★等特殊符号
    // The special-character setting is stored through TxtConfig before the reader is styled, so
    // false hides symbols such as ★.
    TxtConfig.saveIsShowSpecialChar(this, isShowSpecial);
    mTxtReaderView.setTextSize(40);
    mTxtReaderView.setStyle(Color.parseColor("#ffffff"), Color.parseColor("#030303"));


    // A centre tap always shows the menu and its cover, with a black status bar, and consumes the
    // click.
    mTxtReaderView.setOnCenterAreaClickListener(new ICenterAreaClickListener() {
      @Override
      public boolean onCenterClick(float percent) {
        StatusBarUtil.setStatusBarColor(TextActivity.this,"#000000");
        Show(mTopMenu, mCoverView);
        return true;
      }

      /**
       * 中间区域外的点击回调
       *
       * @param percent 中间区域外的点击区域计算出的进度值
       * @return 点击是否有效
       */
      @Override
      public boolean onOutSideCenterClick(float percent) {
        // An outside-centre tap opens the menu only while it is hidden. Returning false otherwise
        // leaves the reader to handle the tap.
        if(mTopMenu.getVisibility() == View.GONE){
          StatusBarUtil.setStatusBarColor(TextActivity.this,"#000000");
          Show(mTopMenu, mCoverView);
          return true;
        }
        return false;
      }
    });

    //菜单最底部的透明view，监听点击事件，菜单消失
    mCoverView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            StatusBarUtil.setStatusBarColor(TextActivity.this,"#ffffff");
            Gone(mTopMenu, mCoverView);
            return true;
          }
        });

    //页面进度发生改变时,同步更新进度条
    mTxtReaderView.setPageChangeListener(
        new IPageChangeListener() {
          @Override
          public void onCurrentPage(float percent) {

            // The percent is truncated to thousandths, then rounded to a whole number. For
            // example, 0.4567 gives cur 456, then 45.6, then "46%".
            int cur = (int)(percent * 1000);
              mProgressText.setText(Math.round(cur /10.0f ) + "%");

          }
        });
  }
  /**
   * 要显示的View
   *
   * @param views
   */
  protected void Show(View... views) {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }


  /**
   * 要隐藏的View
   *
   * @param views
   */
  protected void Gone(View... views) {
    for (View view : views) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Finishing the activity leads to onDestroy, which saves the progress through exist.
   */
  public void BackClick(View view) {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    exist();
  }

  /**
   * 退出阅读时调用：保存当前进度并清空阅读器上下文
   */
  protected void exist() {
    // The field is set to null after clearing, so a second call to exist does nothing.
    if (null != mTxtReaderView) {
      mTxtReaderView.saveCurrentProgress();
    }

    if(null != mTxtReaderView){
      mTxtReaderView.getTxtReaderContext().Clear();
      mTxtReaderView = null;
    }
  }
  }
