/*
 * Draws the name set through setUserName as a watermark, stamped eleven times at fixed fractions
 * of the view size. Each stamp is rotated -30 degrees about its own position and wrapped to the
 * view width.
 */
package com.brasarix.firmailpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class WaterMarkView extends View {
    private String waterMark;
    private String name = "";

    public WaterMarkView(Context context) {
        super(context);
        initWaterMark();
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWaterMark();
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWaterMark();
    }

    private void initWaterMark() {
        String text = "机密文件，拷贝必究\r\n" + name;
    }

    /**
     * Only stores the name and does not invalidate the view, so the new text appears on the next
     * draw.
     */
    public void setUserName(String userName) {
        name = userName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Rebuilt on every draw. The size of 45 is in raw pixels, so the text does not scale with
        // screen density.
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#70BBBBBB"));

        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(45);//pixel
        textPaint.setAntiAlias(true);
        //通过StaticLayout类手动管理文字内容的换行
        StaticLayout myStaticLayout = new StaticLayout(name, textPaint,
            width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // width / 10 is integer division before the conversion to float. For example, a width of
        // 1085 gives w = 108.
        float w = width / 10;
        float h = height / 10;
        float[] dx = {0, w, w * 5, 0, w * 4, w * 8, w, w * 5, w * 9, w * 4, w * 8};
        // Each position is a multiple of a tenth of the view size. For example, h * 17 / 2 is 8.5
        // tenths down, and h * 10 sits on the bottom edge.
        float[] dy = {h, h * 3, h * 3 / 2, h * 6, h * 9 / 2, h * 3, h * 17 / 2, h * 7, h * 11 / 2, h * 10, h * 17 / 2};
        for (int i = 0; i < dx.length; i++) {
            canvas.save();
            //位移(0,0)到当前位置
            canvas.translate(dx[i], dy[i]);
            //画布旋转-30度
            canvas.rotate(-30);
            myStaticLayout.draw(canvas);
            // Restoring the canvas undoes this stamp's translation and rotation, so the next
            // offset is measured from the original origin.
            canvas.restore();
        }
    }

}
