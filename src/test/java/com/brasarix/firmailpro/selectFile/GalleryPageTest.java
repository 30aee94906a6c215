/*
 * Drives the gallery tab of SelectFileActivity with images and videos written under external
 * storage. It narrows the list to one directory, previews and picks an image, refuses a file over
 * the size limit, and shows the empty view when there is no media. The start, write and result
 * helpers come from SelectFileActivityTest. gallery waits for the expected tile count, and check
 * taps the checkbox of one tile.
 */
package com.brasarix.firmailpro.selectFile;

import static com.brasarix.firmailpro.selectFile.SelectFileActivityTest.result;
import static com.brasarix.firmailpro.selectFile.SelectFileActivityTest.start;
import static com.brasarix.firmailpro.selectFile.SelectFileActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasarix.firmailpro.R;
import com.brasarix.host.Host;
import com.brasarix.media.MediaStoreStandIn;
import com.brasarix.picker.activity.PreviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The gallery page of SelectFileActivity, over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void mediaStore() {
        MediaStoreStandIn.install();
    }

    @Test
    public void picksFromADirectoryAfterAPreview() throws Exception {
        // Two camera images plus the copied PNG make three tiles in the all-media list, which
        // gallery(a, 3) waits for.
        write(new File(root, "DCIM/Camera/p1.jpg"), "p1");
        write(new File(root, "DCIM/Camera/p2.jpg"), "p2");
        File shot = new File(root, "Pictures/Shots/s.png");
        shot.getParentFile().mkdirs();
        // This copy is the file picked at the end, so the path in the result is
        // root/Pictures/Shots/s.png.
        Files.copy(Paths.get("examples/data/storage/Pictures/Shots/shot_0001.png"), shot.toPath());
        // Index 1 opens on the gallery tab, which topRgC being checked confirms.
        SelectFileActivity a = start(1, false);
        assertTrue(a.topRgC.isChecked());
        FragmentLocalPicVideo page = gallery(a, 3);
        assertEquals("全部", page.tvDirectory.getText().toString());

        page.tvDirectory.performClick();
        assertTrue(page.menuWindow.isShowing());
        // Finds the Shots entry in the directory menu by name and clicks that row; after that the
        // label reads Shots and only the one PNG tile remains.
        int shots = 0;
        while (!page.menuWindow.getAdapter().getItem(shots).getName().equals("Shots")) shots++;
        ((ListView) page.menuWindow.getContentView()).performItemClick(null, shots, shots);
        assertEquals("Shots", page.tvDirectory.getText().toString());
        assertTrue(Host.pump(() -> page.imageRecyclerView.getChildCount() == 1, 5000));
        ImageView tile = page.imageRecyclerView.getChildAt(0).findViewById(R.id.gallery_image);
        // Waits until the tile's drawable is no longer the GradientDrawable placeholder, meaning
        // the image has been set.
        assertTrue("the tile still shows the placeholder", Host.pump(() -> !(tile.getDrawable() instanceof GradientDrawable), 5000));

        tile.performClick();
        // The PreviewActivity start is only recorded, so it is built from that intent here; a
        // one-file directory gives the title 1/1.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertEquals("1/1", ((TextView) p.findViewById(R.id.preview_title)).getText().toString());

        // Checking tile 0 and pressing select finishes the activity with one JSON record for the
        // copied file.
        check(page, 0);
        page.btn_select.performClick();
        assertEquals(new File(root, "Pictures/Shots/s.png").getPath(), new JSONObject(result(a).get(0)).getString("path"));
    }

    @Test
    public void oneFileOver500MiBIsRefused() throws Exception {
        File big = new File(root, "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // One byte past 500 MiB, 524 288 001 bytes; setLength makes the file that long without
            // writing content.
            f.setLength(500L * 1024 * 1024 + 1);
        }
        SelectFileActivity a = start(1, false);
        FragmentLocalPicVideo page = gallery(a, 1);
        check(page, 0);
        page.btn_select.performClick();
        assertEquals("单个附件不能超过500MB", ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the activity open instead of finishing with a result.
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyStub() {
        SelectFileActivity a = start(1, false);
        // Polls for up to 5 s, because the empty view need not exist right after start.
        assertTrue(Host.pump(() -> a.findViewById(R.id.picker_empty_view) != null, 5000));
        assertTrue(a.findViewById(R.id.picker_empty_view).isShown());
    }

    /**
     * Returns the first FragmentLocalPicVideo among the activity's fragments once it shows exactly
     * items tiles within 5 s; fails if the count never matches or no such fragment exists.
     */
    private static FragmentLocalPicVideo gallery(SelectFileActivity a, int items) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentLocalPicVideo) {
                FragmentLocalPicVideo page = (FragmentLocalPicVideo) f;
                assertTrue(Host.pump(() -> page.imageRecyclerView.getChildCount() == items, 5000));
                return page;
            }
        }
        throw new AssertionError("no gallery page");
    }

    private static void check(FragmentLocalPicVideo page, int position) {
        // The position is a RecyclerView child index, which picks the on-screen tile at that
        // place.
        page.imageRecyclerView.getChildAt(position).findViewById(R.id.gallery_check).performClick();
    }
}
