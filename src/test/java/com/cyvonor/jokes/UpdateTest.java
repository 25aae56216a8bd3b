/*
 * Drives the update check that Main makes on launch. When update.xml names a newer version, a
 * titled dialog appears, and its positive button starts an activity with the download URL. A
 * non-newer version, an already saved file, a failed fetch or the "ischeckupdate" preference set
 * to true each leave no dialog. The helper below clears the request log before each launch, so
 * only the current run is checked.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.controller.Main;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends Harness {
    @Test
    public void newVersionOffersDownload() throws Exception {
        Main main = startMain().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本！", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(0);
        assertEquals("http://app.jokes.example/download/joke.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionDownloadedFileFailureOrSwitchedOffShowNothing() throws Exception {
        // Version 111202 must give no dialog here, while 111203 below does unless the file exists.
        serve("update.xml", "<root><update version=\"111202\" url=\"http://x.example/a.apk\" intro=\"\" extra=\"a\"/></root>");
        assertNoDialogAfterCheck();
        serve("update.xml", "<root><update version=\"111203\" url=\"http://x.example/a.apk\" intro=\"\" extra=\"a\"/></root>");
        new File(Config.SAVE_ZIP_PATH).mkdirs();
        // The file name pairs the extra attribute "a" with ".zz", and its presence alone must
        // suppress the dialog.
        new File(Config.SAVE_ZIP_PATH, "a.zz").createNewFile();
        assertNoDialogAfterCheck();
        new File(Config.SAVE_ZIP_PATH, "a.zz").delete();
        // Without update.xml the backend answers 404, so the fetch fails.
        data.resolve("update.xml").toFile().delete();
        assertNoDialogAfterCheck();

        serve("update.xml", "<root><update version=\"111203\" url=\"http://x.example/a.apk\" intro=\"\" extra=\"a\"/></root>");
        // With this flag set, Main must not request update.php at all. That is why a fixed wait
        // replaces waitFor, which would never be met.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("ischeckupdate", true).commit();
        backend.requests.clear();
        startMain();
        pump(1000);
        assertEquals(0, backend.requests.stream().filter(uri -> uri.getPath().endsWith("update.php")).count());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The wait ends once update.php has been requested, and the extra 500 ms give a dialog time to
     * appear before the check.
     */
    private void assertNoDialogAfterCheck() throws Exception {
        backend.requests.clear();
        startMain();
        waitFor(() -> backend.requests.stream().anyMatch(uri -> uri.getPath().endsWith("update.php")));
        pump(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
