/*
 * Opens SelectFileActivity on its files tab or its gallery tab, with files written under external
 * storage first. It acts as the user by clicking list rows and buttons, and reads the JSON records
 * the activity returns in its result intent. start, result and write are static so GalleryPageTest
 * shares them. start builds the activity through setup and pumps briefly, write creates parent
 * folders, and result requires a finished activity with RESULT_OK before it returns the string
 * list under RESULT_FILE_PATH.
 */
package com.brasarix.firmailpro.selectFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.utils.FileUtils;
import com.brasarix.host.Host;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The files page and the camera of SelectFileActivity. */
@RunWith(RobolectricTestRunner.class)
public class SelectFileActivityTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void browsesIntoAFolderAndPicksAFile() throws Exception {
        // Five bytes, so the record's size is 5 and its md5 is the fixed digest asserted below.
        write(new File(root, "Docs/a.txt"), "hello");
        SelectFileActivity a = start(0, false);
        // Index 0 opens the files tab, which topRgB being checked confirms.
        assertTrue(a.topRgB.isChecked());
        TextView path = a.findViewById(R.id.file_path);
        click(a, "Docs");
        // The path label is relative to the storage root: entering Docs shows /Docs, and the back
        // button returns it to /.
        assertEquals("/Docs", path.getText().toString());
        a.mainTopBack.performClick();
        assertEquals("/", path.getText().toString());
        click(a, "Docs");
        // In single mode a tap on a file finishes the activity at once, so result can be read
        // right away.
        click(a, "a.txt");

        // The record splits a.txt into name a and extension txt.
        JSONObject record = new JSONObject(result(a).get(0));
        assertEquals("a", record.getString("name"));
        assertEquals("txt", record.getString("extension"));
        assertEquals(5, record.getLong("size"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", record.getString("md5"));
    }

    @Test
    public void backAtTheTopFolderClosesWithoutAResult() {
        SelectFileActivity a = start(0, false);
        // At / there is no folder to go back to, so back finishes the activity with
        // RESULT_CANCELED.
        a.mainTopBack.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void multiStopsAtTheLimitAndSendsTheRest() throws Exception {
        // i runs from 0 to 50, writing 51 files f00.txt to f50.txt, one more than the limit.
        for (int i = 0; i <= 50; i++) write(new File(root, String.format("f%02d.txt", i)), "x" + i);
        SelectFileActivity a = start(0, true);
        // The 51st tap is refused with the limit toast, so 50 stay selected, as the send button's
        // count shows.
        for (int i = 0; i <= 50; i++) click(a, String.format("f%02d.txt", i));
        assertEquals("最多只能选择50个文件", ShadowToast.getTextOfLatestToast());
        Button send = a.findViewById(R.id.file_send);
        assertEquals("发送(50)", send.getText().toString());
        // In multi mode taps only select; the send button finishes with all 50 records.
        send.performClick();
        assertEquals(50, result(a).size());
    }

    @Test
    public void cameraAsksForThePermissionThenReturnsThePhoto() throws Exception {
        SelectFileActivity a = start(1, false);
        a.mainTopRight.performClick();
        // The first tap only requests the camera permission, which is not yet granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Takes away the recorded start of the permission dialog, so the next started activity
        // read below is the capture.
        shadowOf(a).getNextStartedActivity();  // the system's permission dialog
        Host.forgetFileProviderRoots();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission in the shadow application first, then answers request 101 with a
        // grant, so any later permission check by the activity also passes.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output goes to a content URI, not a file URI.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // The temp picture file is written before RESULT_OK arrives, so the returned record
        // describes a file that exists at that path.
        write(FileUtils.getTempPicFile(), "jpeg bytes");
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        JSONObject record = new JSONObject(result(a).get(0));
        assertTrue(record.getString("name").startsWith("IMG_"));
        assertEquals(FileUtils.getTempPicFile().getPath(), record.getString("path"));
    }

    static SelectFileActivity start(int selectIndex, boolean multi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFileActivity.class)
                .putExtra(SelectFileActivity.SELECTINDEX, selectIndex).putExtra("multi", multi);
        SelectFileActivity a = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
        // The condition is always false, so this pumps the full 200 ms to let startup work run.
        Host.pump(() -> false, 200);
        return a;
    }

    /** Taps the row of the files page that shows this name. */
    private static void click(SelectFileActivity a, String name) {
        ListView list = a.findViewById(R.id.file_list);
        // Matches rows by the name of the File item; if no row matches, the AssertionError below
        // names the missing file.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                // Passes the position as the id too, taking the same item-click route a tap on the
                // row takes.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static List<String> result(Activity a) {
        // Only a finished activity has a final result, so this is asserted before the code and the
        // list are read.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra(SelectFileActivity.RESULT_FILE_PATH);
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Written as UTF-8, so ASCII text such as the five-letter content above is one byte per
        // character.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
