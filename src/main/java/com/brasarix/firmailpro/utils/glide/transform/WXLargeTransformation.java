/*
 * Resizes Glide-loaded images for display according to their aspect ratio and the screen size,
 * then center-crops them into a bitmap taken from Glide's pool. Images whose longer side is more
 * than 2.5 times the shorter are capped by a quarter of the hardware maximum size, or else fitted
 * to screen height or width. Other images fill the screen width when wide and the screen height
 * when tall, keeping their ratio.
 */
package com.brasarix.firmailpro.utils.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.brasarix.firmailpro.utils.HardWareUtils;

public class WXLargeTransformation extends BitmapTransformation {
    /**
     * Application context, so the transformation holds no reference to the activity that created
     * it.
     */
    private Context mContext;
    private Paint mPaint;

    public WXLargeTransformation(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置相交模式
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // These defaults remain only when the source height is 0.
        int destinationWidth = 100, destinationHeight = 100;
        if (height != 0) {
            // scale is the longer side over the shorter side, so it is at least 1. radio is always
            // width over height.
            float scale = (1.0f * Math.max(width, height)) / Math.min(width, height);//长宽尺寸比值
            double radio = width / ((height) * 1.0f);
            if (scale > 2.5) {
                // 超长图

                //最大只绘制到 硬件最大尺寸的4分之一，减少计算量。
                int realHight = HardWareUtils.getHardWareMaxSize(mContext) / 4;

                // Example: a 300×1000 image gives scale 3.33 and dest 3333. With realHight 1000,
                // lessDest is true, so the output is 300 wide and 1000 high.
                float dest = (1.0f * Math.max(width, height)) * scale;
                boolean lessDest = dest > realHight;

                if (width >= height) {
                    //宽图
                    if (lessDest) {
                        destinationHeight = (int) (realHight / scale);
                    } else {
                        // When dest fits, the short side takes the screen height and the long side
                        // is that height times scale.
                        destinationHeight = getBitmapHeight();
                    }
                    if (lessDest) {
                        destinationWidth = realHight;
                    } else {
                        destinationWidth = (int) (destinationHeight * scale);
                    }
                } else {
                    //长图
                    if (lessDest) {
                        destinationWidth = (int) (realHight / scale);
                    } else {
                        destinationWidth = getBitmapWidth();
                    }
                    if (lessDest) {
                        destinationHeight = realHight;
                    } else {
                        destinationHeight = (int) (destinationWidth * scale);
                    }
                }

            } else if (width >= height) {
                //取显示区域长度为最大，适配长图
                destinationWidth = getBitmapWidth();
                //宽图
                destinationHeight = (int) (destinationWidth / radio);
            } else {
                //取显示区域高度为最大，适配长图
                destinationHeight = getBitmapHeight();
                //长图
                destinationWidth = (int) (destinationHeight * radio);
            }
        }
        // Falls back to ARGB_8888 when the source bitmap reports no config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap toReuse = pool.get(destinationWidth, destinationHeight, config);
        Bitmap result = TransformationUtils.centerCrop(toReuse, toTransform, destinationWidth, destinationHeight);
        // The pooled bitmap may be null or left unused by centerCrop. An unused one goes back to
        // the pool, or is recycled if the pool refuses it.
        if (toReuse != null && toReuse != result) {
            if (!pool.put(toReuse)) {
                toReuse.recycle();
            }
        }
        return result;
    }

    public int getScreenWidth(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public int getScreenHeight(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    /**
     * Output bounds are the full screen dimensions from the application context's default display.
     */
    public int getBitmapWidth() {
        return getScreenWidth(mContext);
    }

    public int getBitmapHeight() {
        return getScreenHeight(mContext);
    }

    /**
     * Glide uses this id to tell transformations apart in its cache keys.
     */
    @Override
    public String getId() {
        return "CustomShapeTransformation";
    }

}
