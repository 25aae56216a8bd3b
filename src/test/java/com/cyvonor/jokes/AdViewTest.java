/*
 * Robolectric tests for the ad banner that Main builds in R.id.layout. Each test writes an ad.xml
 * body for the backend to serve, starts Main, and waits until the ad view appears as the
 * container's first child. They cover the self-served text and image ads and the fallback when the
 * weighted network pick fails. They also cover the "checkad1" prefs that cache the ad config and
 * its fetch time, and the three click behaviours chosen by show_type.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.controller.Main;
import com.sq.sdk.ad.ADView;
import com.sq.sdk.ad.AdActivity;
import com.sq.sdk.version.ConfigVersion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdViewTest extends Harness {
    /**
     * Link for the click tests; every URL they expect to be opened is this link plus "?" plus
     * ConfigVersion.VERSION.
     */
    private static final String LINK = "http://a.jokes.example/promo.php";

    @Test
    public void umengHasNoAdSoOwnTextAdShows() throws Exception {
        // the weights make the pick always Umeng (6); its failure falls back to network 0
        ViewGroup layout = startWithAd("type=\"text\" content=\"看笑话\" ratio=\"1:0:0:0:0:0:100000\"");
        assertEquals("看笑话", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(layout.getChildAt(1) instanceof com.umengAd.android.AdView);
        // The network view stays attached as the second child but hidden, and the R.id.adview
        // banner is hidden as well, so only the self-served text ad at index 0 is visible.
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.adview).getVisibility());
        // The ratio attribute is kept under "which" exactly as served, not as parsed weights.
        assertEquals("1:0:0:0:0:0:100000", adPrefs().getString("which", ""));
    }

    @Test
    public void forcedNetworkFailingWithNoWeightsStoredFallsBackToNothing() throws Exception {
        serve("ad.xml", "<ads><ad status=\"0\"/></ads>");
        Main main = startMain().get();
        // ad position 2 has no stored config: forced network 0 has no content and no weights
        new ADView(main, R.id.adview, R.id.layout, 2, null, ConfigVersion.VERSION, 0, new Object[][]{{0}}).showAd();
        // The banner becomes GONE once ADView gives up; pump(200) then lets any late posted work
        // run, so the child count is not read too early.
        waitFor(() -> main.findViewById(R.id.adview).getVisibility() == View.GONE);
        pump(200);
        // A single child means showAd added no ad view to the layout.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout)).getChildCount());
    }

    @Test
    public void ownImageAdIsDownloadedFromBackend() throws Exception {
        ViewGroup layout = startWithAd("type=\"image\" content=\"http://app.jokes.example/img/icon1.png\" ratio=\"1\"");
        ImageView image = (ImageView) layout.getChildAt(0);
        assertNotNull(image.getDrawable());
        // The icon is fetched over HTTP from the backend and set as the drawable, and the view
        // gets a fixed height of 48.
        assertEquals(48, image.getLayoutParams().height);
    }

    @Test
    public void otherStatusStoresNoAdsAndConfigIsFetchedEveryThirtyMinutes() throws Exception {
        serve("ad.xml", "<ads><ad status=\"0\"/></ads>");
        Main main = startMain().get();
        // getBoolean defaults to true here, so the wait ends only once status 0 has actually
        // written isshowad=false.
        waitFor(() -> !adPrefs().getBoolean("isshowad", true));
        serve("ad.xml", "<ads><ad status=\"1\" type=\"text\" content=\"看笑话\" ratio=\"1\"/></ads>");
        main = startMain().get();
        pump(500);
        // Requests accumulate across both starts, so a total of one shows the second start reused
        // the cached result and did not call ad.php again.
        assertEquals(1, backend.requests.stream().filter(uri -> uri.getPath().endsWith("ad.php")).count());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout)).getChildCount());

        // Moving the stored fetch time back 1800000 ms (30 minutes) makes the cache stale, so the
        // next start fetches again and shows the text ad.
        adPrefs().edit().putLong("time", System.currentTimeMillis() - 1800000).commit();
        ViewGroup layout = startMain().get().findViewById(R.id.layout);
        waitFor(() -> layout.getChildAt(0) instanceof TextView);
    }

    @Test
    public void ownAdClickFollowsShowType() throws Exception {
        ViewGroup layout = startWithAd("type=\"text\" content=\"看\" link=\"" + LINK + "\" ratio=\"1\" show_type=\"1\"");
        layout.getChildAt(0).performClick();
        Intent intent = shadowOf((Main) layout.getContext()).getNextStartedActivity();
        // show_type 1 opens AdActivity inside the app, which loads the link with VERSION appended
        // in a WebView.
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LINK + "?" + ConfigVersion.VERSION, shadowOf(web).getLastLoadedUrl());

        // Clearing checkad1 drops the cached config and fetch time; otherwise the next start would
        // reuse the previous show_type.
        adPrefs().edit().clear().commit();
        layout = startWithAd("type=\"text\" content=\"看\" link=\"" + LINK + "\" ratio=\"1\" show_type=\"2\"");
        layout.getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载该应用程序?", shadowOf(ask).getTitle().toString());
        // Until the user confirms, no activity is started.
        assertNull(shadowOf((Main) layout.getContext()).getNextStartedActivity());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // pump(0) lets work posted by the confirm button run before the started intent is read.
        pump(0);
        assertEquals(LINK + "?" + ConfigVersion.VERSION, shadowOf((Main) layout.getContext()).getNextStartedActivity().getDataString());

        adPrefs().edit().clear().commit();
        layout = startWithAd("type=\"text\" content=\"看\" link=\"" + LINK + "\" ratio=\"1\" show_type=\"3\"");
        layout.getChildAt(0).performClick();
        Intent web3 = shadowOf((Main) layout.getContext()).getNextStartedActivity();
        // show_type 3 skips the dialog and sends ACTION_VIEW directly.
        assertEquals(Intent.ACTION_VIEW, web3.getAction());
        assertEquals(LINK + "?" + ConfigVersion.VERSION, web3.getDataString());
    }

    /**
     * Serves a status-1 ad with the given attributes and returns once the first layout child is a
     * TextView or ImageView. It never clears checkad1, so a test that calls it twice clears the
     * prefs in between.
     */
    private ViewGroup startWithAd(String attributes) throws Exception {
        serve("ad.xml", "<ads><ad status=\"1\" " + attributes + "/></ads>");
        ViewGroup layout = startMain().get().findViewById(R.id.layout);
        waitFor(() -> layout.getChildAt(0) instanceof TextView || layout.getChildAt(0) instanceof ImageView);
        return layout;
    }

    private static SharedPreferences adPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("checkad1", Context.MODE_PRIVATE);
    }
}
