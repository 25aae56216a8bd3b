/*
 * Exercises Main's joke reader against the bundled archive of 3248 jokes. The tests cover paging
 * with next, previous and the seek bar, and the toasts at the bounds. They cover sharing, and
 * saving the page to the "config" prefs on stop together with a click report. They also cover the
 * banner link, process exit on destroy, and the cleanup getZipInputStream applies to archive text.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.common.Urls;
import com.cyvonor.jokes.controller.Main;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends Harness {
    @Test
    public void startShowsFirstPageOfArchive() throws Exception {
        Main main = startMain().get();
        // The label reads current/total, here total 3248.
        assertEquals("1/3248", text(main, R.id.seek_text));
        // Page text is prefixed with six spaces and numbered by its joke index.
        assertEquals("      第1则老师问小明：“你长大想干什么？”小明说：“我想当医生。”老师问为什么，小明说：“因为医生的字谁也看不懂，写作业不会被批评。”",
                text(main, R.id.joke_content));
    }

    @Test
    public void nextAndPreviousTurnPages() throws Exception {
        Main main = startMain().get();
        main.findViewById(R.id.joke_next).performClick();
        main.findViewById(R.id.joke_next).performClick();
        // Two next clicks from page 1 land on page 3.
        assertPage(main, 3);
        main.findViewById(R.id.joke_pre).performClick();
        assertPage(main, 2);
    }

    @Test
    public void pageBoundsShowToastAndKeepPage() throws Exception {
        Main main = startMain().get();
        // At page 1, previous shows a toast and leaves the page unchanged.
        main.findViewById(R.id.joke_pre).performClick();
        assertEquals("已经第一页了", toastText());
        assertPage(main, 1);

        // Storing Config.adultMax as the saved page makes the next start open the last page, 3248.
        prefs().edit().putInt("joke", Config.adultMax).commit();
        main = startMain().get();
        assertPage(main, 3248);
        main.findViewById(R.id.joke_next).performClick();
        assertEquals("没有下一页了", toastText());
        assertPage(main, 3248);
    }

    @Test
    public void seekReleaseShowsProgressPlusOne() throws Exception {
        Main main = startMain().get();
        SeekBar bar = main.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(41);
        listener.onStopTrackingTouch(bar);
        // Progress is zero-based, so releasing at 41 shows page 42, and next then continues from
        // that page to 43.
        assertPage(main, 42);
        main.findViewById(R.id.joke_next).performClick();
        assertPage(main, 43);
    }

    @Test
    public void shareSendsPageTextThroughChooser() throws Exception {
        Main main = startMain().get();
        main.findViewById(R.id.joke_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is exactly the content shown on screen.
        assertEquals(text(main, R.id.joke_content), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void stopSavesPageAndReportsClicks() throws Exception {
        ActivityController<Main> controller = startMain();
        controller.get().findViewById(R.id.joke_next).performClick();
        controller.get().findViewById(R.id.joke_next).performClick();
        controller.pause().stop();
        // After two next clicks the saved page is 3. The log request's pv starts with
        // Utils.getData() followed by _2, one count per click.
        assertEquals(3, prefs().getInt("joke", 0));
        assertTrue(backend.requests.stream().anyMatch(uri -> uri.getPath().endsWith("sfmm_log.php")
                && uri.getQuery().startsWith("pv=" + com.cyvonor.jokes.common.Utils.getData() + "_2&")));
        // A fresh start resumes at the page saved on stop.
        assertPage(startMain().get(), 3);
    }

    @Test
    public void bannerClickOpensGovermentUrl() throws Exception {
        Main main = startMain().get();
        main.findViewById(R.id.adview).performClick();
        // The banner opens its link with startActivityForResult, so the intent is read from the
        // for-result queue.
        Intent web = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Urls.getGovermentUrl() + "&mhgg=1", web.getDataString());

        // a device without the stock browser opens it in another browser
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Web");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        // Registering another http handler and enabling activity checks makes the next intent
        // resolve against installed activities.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, http);
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.adview).performClick();
        web = shadowOf(main).getNextStartedActivityForResult().intent;
        // With no explicit component, the second intent is left to any activity that handles http.
        assertNull(web.getComponent());
        assertEquals(Urls.getGovermentUrl() + "&mhgg=1", web.getDataString());
    }

    @Test
    public void destroyEndsTheProcess() throws Exception {
        startMain().pause().stop().destroy();
        // Destroying Main kills its own process, so process-wide statics are reset only by a new
        // process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void archiveTextRules() throws Exception {
        Main main = startMain().get();
        // An entry that is missing from the archive yields null.
        assertNull(main.getZipInputStream("adult0.txt"));
        // Overwrites the archive at SAVE_ZIP_PATH with a single GBK entry, so the decoding and
        // cleanup rules can be checked on known text.
        try (ZipOutputStream zip = new ZipOutputStream(
                new FileOutputStream(Config.SAVE_ZIP_PATH + "/" + Config.jokespace))) {
            zip.putNextEntry(new ZipEntry("x.txt"));
            zip.write("第一行\nnull第二行[/group]\n".getBytes("GBK"));
        }
        // The lines are joined without a separator, "null" and "[/group]" are removed, and six
        // spaces are prefixed: "第一行\nnull第二行[/group]\n" becomes "      第一行第二行".
        assertEquals("      第一行第二行", main.getZipInputStream("x.txt"));
    }

    /**
     * Checks the label, the zero-based seek progress and the joke number at the start of the
     * content.
     */
    private static void assertPage(Main main, int page) {
        assertEquals(page + "/3248", text(main, R.id.seek_text));
        assertEquals(page - 1, ((SeekBar) main.findViewById(R.id.seekbar)).getProgress());
        assertTrue(text(main, R.id.joke_content).startsWith("      第" + page + "则"));
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from R.id.toasttext.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
