/*
 * Opens TextActivity on a 300-line temporary text file and drives it with synthetic touches. A
 * swipe turns the page, a centre tap shows the menu and cover, a tap on the cover hides them, and
 * the menu's first child finishes the activity. A second launch of the same file must reopen at
 * the page the first one left. The two launches differ in window security according to their
 * intent extras.
 */
package com.brasarix.firmailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasarix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void readsTheFileWithProgressMenuAndSavedPosition() throws Exception {
        File file = File.createTempFile("story", ".txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 300; i++) text.append("第").append(i).append("行 the quick brown fox\n");
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));

        // This launch carries a waterMark extra and no enableCut, and its window is expected to
        // have FLAG_SECURE.
        ActivityController<TextActivity> first = start(new Intent().putExtra("filePath", file.getPath()).putExtra("waterMark", "alice"));
        TextActivity a = first.get();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("文件阅读器", ((TextView) a.findViewById(R.id.txtreadr_menu_title)).getText().toString());
        TextView progress = a.findViewById(R.id.progress_text);
        // Content loads asynchronously, so the host loop is pumped, with a 5000 limit, until the
        // progress shows a percentage.
        assertTrue(Host.pump(() -> progress.getText().toString().endsWith("%"), 5000));
        String page1 = progress.getText().toString();

        View reader = a.findViewById(R.id.text_readerView);
        // Down at 80% of the width and up at 20% is a leftward swipe, and the progress text must
        // change.
        touch(reader, reader.getWidth() * 0.8f, reader.getWidth() * 0.2f);  // swipe left: next page
        String page2 = progress.getText().toString();
        assertNotEquals(page1, page2);

        View menu = a.findViewById(R.id.activity_hwtxtplay_menu_top);
        View cover = a.findViewById(R.id.coverView);
        // Down and up at the same centre x counts as a tap, not a swipe.
        touch(reader, reader.getWidth() / 2f, reader.getWidth() / 2f);  // centre tap: menu and cover
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, cover.getVisibility());
        touch(cover, 10, 10);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, cover.getVisibility());

        ((ViewGroup) menu).getChildAt(0).performClick();  // BackClick
        assertTrue(a.isFinishing());
        // The first activity is taken through pause, stop and destroy before the second launch, so
        // the position it reached is left behind on that path.
        first.pause().stop().destroy();

        // With enableCut true, FLAG_SECURE stays unset.
        TextActivity b = start(new Intent().putExtra("filePath", file.getPath()).putExtra("enableCut", true)).get();
        assertEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        TextView progressB = b.findViewById(R.id.progress_text);
        // The second launch must show page2's progress, so the last page reached survives the
        // first activity's teardown.
        assertTrue(Host.pump(() -> page2.equals(progressB.getText().toString()), 5000));
    }

    private static ActivityController<TextActivity> start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TextActivity.class);
        return Robolectric.buildActivity(TextActivity.class, intent).setup();
    }

    /**
     * Both events share event time 0 and y 20; only x differs, so the gap between fromX and toX
     * decides between swipe and tap.
     */
    private static void touch(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 20, 0));
    }
}
