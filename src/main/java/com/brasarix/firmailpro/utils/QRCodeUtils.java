package com.brasarix.firmailpro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR code images (ZXing): plain or with a logo in the middle, or with a title and description
 * above the code.
 */
public class QRCodeUtils {
    private static final int TEXT_QR_SIZE = 400;
    private static final int PADDING = 30;
    private static final float TITLE_TEXT_SIZE = 32;
    private static final float DESCRIPTION_TEXT_SIZE = 24;

    /**
     * A width x height QR code of content; a non-null logo is drawn in the middle at a fifth of the
     * width, which the highest error correction level still reads through. Null when ZXing can't
     * encode the content.
     */
    public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            Log.e("QRCodeUtils", "createImage", e);
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    /**
     * A white card with the title (bold) and the description wrapped and centred above a QR code
     * of content.
     */
    public static Bitmap createImageWithText(String content, String title, String description) {
        Bitmap qrImage = createImage(content, TEXT_QR_SIZE, TEXT_QR_SIZE, null);
        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(TITLE_TEXT_SIZE);
        titlePaint.setFakeBoldText(true);
        TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        descriptionPaint.setColor(Color.DKGRAY);
        descriptionPaint.setTextSize(DESCRIPTION_TEXT_SIZE);
        StaticLayout titleLayout = new StaticLayout(title, titlePaint, TEXT_QR_SIZE, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        StaticLayout descriptionLayout = new StaticLayout(description, descriptionPaint, TEXT_QR_SIZE, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        int width = TEXT_QR_SIZE + 2 * PADDING;
        int height = PADDING + titleLayout.getHeight() + PADDING / 2 + descriptionLayout.getHeight() + TEXT_QR_SIZE + PADDING;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        canvas.translate(PADDING, PADDING);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + PADDING / 2);
        descriptionLayout.draw(canvas);
        canvas.restore();
        canvas.drawBitmap(qrImage, PADDING, height - PADDING - TEXT_QR_SIZE, null);
        return bitmap;
    }
}
