// Stand-in for the TxtReader library's reading view (TxtReader is served by no registry).
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bifan.txtreaderlib.bean.TxtMsg;
import com.bifan.txtreaderlib.interfaces.ICenterAreaClickListener;
import com.bifan.txtreaderlib.interfaces.ILoadListener;
import com.bifan.txtreaderlib.interfaces.IPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a UTF-8 text file off the main thread, wraps it to the view's width and shows it one page
 * (as many lines as fit the height) at a time. A swipe turns the page; a tap in the middle third
 * goes to the centre listener, a tap on the left or right third to the outside listener and,
 * unless that one takes it, turns the page back or forward. The reading position is kept per file in TxtConfig.
 */
public class TxtReaderView extends View {
    private final TxtReaderContext readerContext = new TxtReaderContext();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int backgroundColor = Color.WHITE;
    private ICenterAreaClickListener centerAreaClickListener;
    private IPageChangeListener pageChangeListener;
    private StaticLayout textLayout;
    private int linesPerPage = 1;
    private int page;
    private int startOffset;
    private float downX;

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
    }

    public void loadTxtFile(final String path, final ILoadListener listener) {
        listener.onMessage("loading " + path);
        new Thread(() -> {
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                mainHandler.post(() -> listener.onFail(TxtMsg.FileNoExist));
                return;
            }
            final String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException | SecurityException e) {
                mainHandler.post(() -> listener.onFail(TxtMsg.InitError));
                return;
            }
            mainHandler.post(() -> {
                readerContext.filePath = path;
                readerContext.text = text;
                textLayout = null;
                startOffset = TxtConfig.getProgress(getContext(), path);
                requestLayout();
                invalidate();
                listener.onSuccess();
            });
        }, "TxtReaderLoad").start();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        relayout();
    }

    public void setStyle(int bgColor, int textColor) {
        backgroundColor = bgColor;
        paint.setColor(textColor);
        invalidate();
    }

    public void setOnCenterAreaClickListener(ICenterAreaClickListener listener) {
        centerAreaClickListener = listener;
    }

    public void setPageChangeListener(IPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void saveCurrentProgress() {
        if (readerContext.filePath != null) {
            TxtConfig.saveProgress(getContext(), readerContext.filePath, pageStart());
        }
    }

    public TxtReaderContext getTxtReaderContext() {
        return readerContext;
    }

    /** Drops the wrapped text (keeping the position) so that the next layout pass wraps it anew. */
    private void relayout() {
        startOffset = pageStart();
        textLayout = null;
        requestLayout();
        invalidate();
    }

    private int pageStart() {
        if (textLayout == null) {
            return startOffset;
        }
        return textLayout.getLineStart(Math.min(page * linesPerPage, textLayout.getLineCount() - 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startOffset = pageStart();
        textLayout = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (textLayout != null || readerContext.text == null || width <= 0 || height <= 0) {
            return;
        }
        String shown = TxtConfig.isShowSpecialChar(getContext()) ? readerContext.text : withoutSpecialChars(readerContext.text);
        textLayout = new StaticLayout(shown, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lineHeight = Math.max(1, textLayout.getLineBottom(0) - textLayout.getLineTop(0));
        linesPerPage = Math.max(1, height / lineHeight);
        page = textLayout.getLineForOffset(Math.min(startOffset, shown.length())) / linesPerPage;
        post(this::reportPage);
    }

    /** Keeps letters, digits, punctuation and white space, as the reader does when special characters are off. */
    private static String withoutSpecialChars(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int type = Character.getType(c);
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)
                    || (type >= Character.DASH_PUNCTUATION && type <= Character.OTHER_PUNCTUATION)
                    || type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private int pageCount() {
        return textLayout == null ? 0 : (textLayout.getLineCount() + linesPerPage - 1) / linesPerPage;
    }

    /** The share of the text up to the end of the page shown. */
    private float currentPercent() {
        if (textLayout == null) {
            return 0f;
        }
        int length = textLayout.getText().length();
        int lastLine = Math.min(textLayout.getLineCount(), (page + 1) * linesPerPage) - 1;
        return length == 0 ? 1f : textLayout.getLineEnd(lastLine) / (float) length;
    }

    private void reportPage() {
        if (pageChangeListener != null && textLayout != null) {
            pageChangeListener.onCurrentPage(currentPercent());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (textLayout == null) {
            return;
        }
        int firstLine = page * linesPerPage;
        int top = textLayout.getLineTop(firstLine);
        int bottom = textLayout.getLineTop(Math.min(textLayout.getLineCount(), firstLine + linesPerPage));
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() - top);
        canvas.clipRect(0, top, textLayout.getWidth(), bottom);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        performClick();
        float x = event.getX();
        if (Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            turnPage(x < downX ? 1 : -1);
            return true;
        }
        float third = getWidth() / 3f;
        if (x >= third && x <= 2 * third) {
            if (centerAreaClickListener != null) {
                centerAreaClickListener.onCenterClick(currentPercent());
            }
            return true;
        }
        if (centerAreaClickListener == null || !centerAreaClickListener.onOutSideCenterClick(currentPercent())) {
            turnPage(x < third ? -1 : 1);
        }
        return true;
    }

    private void turnPage(int delta) {
        int next = page + delta;
        if (next >= 0 && next < pageCount()) {
            page = next;
            invalidate();
            reportPage();
        }
    }
}
