/*
 * Tests the offer-wall switch on Main and the OfferWall list activity. The switch check calls
 * is_ofw_open.php, and only an open result makes R.id.joke_selecter visible; tapping it starts
 * OfferWall. OfferWall fetches ofw.xml and hides its progress bar. It then either lists one row
 * per item or, when there are no items or the fetch fails, shows R.id.text instead of the list.
 * install() registers fake packages, so each row's tip and tap action depend on the installed
 * version compared with the offered versioncode.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.controller.Main;
import com.cyvonor.jokes.controller.OfferWall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class OfferWallTest extends Harness {
    /**
     * The four items cover an offered version equal to the installed one, a newer offered version,
     * a package that is not installed, and a non-numeric versioncode. Only the first two carry an
     * icon URL.
     */
    private static final String OFFERS = "<list>"
            + "<item name=\"阅读\" intro=\"读小说\" img=\"http://app.jokes.example/img/icon1.png\" url=\"http://app.jokes.example/reader.apk\" size=\"1M\" packagename=\"com.example.reader\" versioncode=\"5\"/>"
            + "<item name=\"天气\" intro=\"看天气\" img=\"http://app.jokes.example/img/icon2.png\" url=\"http://app.jokes.example/weather.apk\" size=\"2M\" packagename=\"com.example.weather\" versioncode=\"3\"/>"
            + "<item name=\"地图\" intro=\"查路线\" img=\"\" url=\"http://app.jokes.example/map.apk\" size=\"3M\" packagename=\"com.example.map\" versioncode=\"1\"/>"
            + "<item name=\"相机\" intro=\"拍照片\" img=\"\" url=\"http://app.jokes.example/camera.apk\" size=\"4M\" packagename=\"com.example.camera\" versioncode=\"x\"/>"
            + "</list>";

    @Test
    public void openSwitchShowsSelecterThatOpensOfferWall() throws Exception {
        Main main = startMain().get();
        // With the unchanged sample data the switch ends up open. The result arrives from a worker
        // thread, so the test waits for the visibility change.
        waitFor(() -> main.findViewById(R.id.joke_selecter).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.joke_selecter).performClick();
        assertEquals(OfferWall.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedOrFailedSwitchLeavesSelecterHidden() throws Exception {
        // First a closed status is served; deleting the file then makes the request fail, which
        // must also leave the button hidden.
        serve("is_ofw_open.xml", "<root><offerwall status=\"0\"/></root>");
        assertSelecterHiddenAfterSwitch();
        data.resolve("is_ofw_open.xml").toFile().delete();
        assertSelecterHiddenAfterSwitch();
    }

    private void assertSelecterHiddenAfterSwitch() throws Exception {
        // Clearing the requests makes the wait below see only this start's switch call.
        backend.requests.clear();
        Main main = startMain().get();
        waitFor(() -> backend.requests.stream().anyMatch(uri -> uri.getPath().endsWith("is_ofw_open.php")));
        // pump(500) gives a late callback time to show the button before GONE is asserted.
        pump(500);
        assertEquals(View.GONE, main.findViewById(R.id.joke_selecter).getVisibility());
    }

    @Test
    public void listsEveryOfferWithIconTipAndSeparator() throws Exception {
        serve("ofw.xml", OFFERS);
        // Installed at 5 against an offered 5 gives the installed tip, installed at 1 against 3
        // gives the update tip, and map is left uninstalled.
        install("com.example.reader", 5);
        install("com.example.weather", 1);
        // Camera is installed at 1 against versioncode "x", and its row still gets the installed
        // tip rather than the update tip.
        install("com.example.camera", 1);
        ListView list = startOfferWall();
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.progressbar).getVisibility());
        assertEquals(4, list.getChildCount());
        String[][] rows = {{"阅读", "读小说", "1M", "[已安装]"}, {"天气", "看天气", "2M", "[有更新]"},
                {"地图", "查路线", "3M", ""}, {"相机", "拍照片", "4M", "[已安装]"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.main_list_title));
            assertEquals(rows[i][1], text(row, R.id.main_list_content));
            assertEquals(rows[i][2], text(row, R.id.main_list_title2));
            assertEquals(rows[i][3], text(row, R.id.main_list_tip));
            // Every row except the last has a separator background.
            assertEquals(i < 3, row.findViewById(R.id.offerwall_line).getBackground() != null);
        }
        // Icons load asynchronously, so the test waits for row 1; row 0 is checked once that icon
        // is present.
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.main_list_image)).getDrawable() != null);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.main_list_image)).getDrawable());
    }

    @Test
    public void noOffersOrFailedLoadShowsText() throws Exception {
        serve("ofw.xml", "<list/>");
        assertEmptyWall();
        data.resolve("ofw.xml").toFile().delete();
        // A missing ofw.xml must give the same empty view as an empty list.
        assertEmptyWall();
    }

    private void assertEmptyWall() throws Exception {
        OfferWall wall = Robolectric.buildActivity(OfferWall.class).setup().get();
        waitFor(() -> wall.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.main_listview).getVisibility());
    }

    @Test
    public void tapOpensUrlOrLaunchesInstalledApp() throws Exception {
        serve("ofw.xml", OFFERS);
        install("com.example.reader", 5);
        install("com.example.weather", 1);
        ListView list = startOfferWall();
        OfferWall wall = (OfferWall) list.getContext();

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent launch = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // An installed package at the offered version is launched through its explicit launcher
        // activity.
        assertEquals(new ComponentName("com.example.reader", "com.example.reader.Start"), launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // An installed package with a newer offered version opens the download URL, just like a
        // package that is not installed.
        assertEquals("http://app.jokes.example/weather.apk", shadowOf(wall).getNextStartedActivity().getDataString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("http://app.jokes.example/map.apk", shadowOf(wall).getNextStartedActivity().getDataString());
        // Each tap starts exactly one activity.
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    private ListView startOfferWall() throws Exception {
        OfferWall wall = Robolectric.buildActivity(OfferWall.class).setup().get();
        ListView list = wall.findViewById(R.id.main_listview);
        // Waits until the list is visible and has rows, since the fetch finishes off the UI
        // thread.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return list;
    }

    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Adds a launcher activity named pkg.Start, so a lookup for the package's MAIN/LAUNCHER
        // activity finds it.
        ComponentName start = new ComponentName(pkg, pkg + ".Start");
        pm.addActivityIfNotPresent(start);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(start, filter);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
