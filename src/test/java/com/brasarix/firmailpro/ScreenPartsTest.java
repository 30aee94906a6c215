/*
 * Renders and measures three screen pieces under Robolectric. The watermark view must leave
 * visible pixels on a bitmap. The large-image transformation must scale by aspect ratio against
 * the hardware size limit. The permission constants must map request codes to fixed texts.
 */
package com.brasarix.firmailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brasarix.firmailpro.constant.permission.PermissionConstant;
import com.brasarix.firmailpro.utils.HardWareUtils;
import com.brasarix.firmailpro.utils.glide.transform.WXLargeTransformation;
import com.brasarix.firmailpro.widget.WaterMarkView;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** WaterMarkView, WXLargeTransformation and PermissionConstant. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    /**
     * Native graphics mode makes drawing produce real pixels that can be counted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waterMarkDrawsTheName() {
        WaterMarkView view = new WaterMarkView(RuntimeEnvironment.getApplication());
        view.setUserName("alice@example.com");
        view.layout(0, 0, 400, 600);
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int ink = 0;
        // Samples every second pixel both ways, 200 x 300 = 60000 points; any non-transparent one
        // counts as ink.
        for (int x = 0; x < 400; x += 2) for (int y = 0; y < 600; y += 2) if (bitmap.getPixel(x, y) != 0) ink++;
        assertNotEquals(0, ink);
    }

    @Test
    public void largeTransformationSizesByAspect() {
        Application app = RuntimeEnvironment.getApplication();
        WXLargeTransformation t = new WXLargeTransformation(app);
        LruBitmapPool pool = new LruBitmapPool(1 << 20);
        // A tall image is expected to end up a quarter of the hardware maximum size high.
        int quarter = HardWareUtils.getHardWareMaxSize(app) / 4;

        Bitmap tall = t.transform(pool, Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888), 0, 0);
        assertEquals(quarter, tall.getHeight());
        // Width follows the aspect: 1000/300 is about 3.33, so the width is about 30% of that
        // quarter.
        assertEquals((int) (quarter / (1000f / 300)), tall.getWidth());

        Bitmap wide = t.transform(pool, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 0, 0);
        assertEquals(t.getBitmapWidth(), wide.getWidth());
        // A wider-than-tall image takes the transformation's bitmap width and keeps 4:3, so its
        // height is that width divided by 1.333.
        assertEquals((int) (t.getBitmapWidth() / (double) (400 / 300f)), wide.getHeight());
    }

    @Test
    public void permissionTexts() {
        // Exact texts per request code, so any change in wording fails here.
        assertEquals("Firmal应用需要您的相机权限", PermissionConstant.getPermDesc(PermissionConstant.REQUEST_QR_CAMERA_PERM));
        assertEquals("在设置-应用-Firmail-权限中开启存储权限，以正常使用Firmail功能",
                PermissionConstant.getDeniedDesc(PermissionConstant.REQUEST_STORAGE_PERM));
    }
}
