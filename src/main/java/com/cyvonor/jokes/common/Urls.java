/*
 * Builds the server request URLs as strings, each ending with "&" plus ConfigVersion.VERSION.
 */
package com.cyvonor.jokes.common;

import com.sq.sdk.version.ConfigVersion;

import java.net.URLEncoder;

public class Urls {
    public static String getAppUpdateUrl() {
        return "http://app.jokes.example/android/update.php?softid=7&siteid=" + ConfigVersion.ANSITEID + "&" + ConfigVersion.VERSION;
    }

    public static String getClickSumUrl(int id) {
        // pv joins Utils.getData() and the id with an underscore.
        String url = "http://api.jokes.example/rss/xml/sfmm_log.php?pv=" + Utils.getData() + "_" + id;
        return url + "&" + ConfigVersion.VERSION;
    }

    public static String getGovermentUrl() {
        return "http://a.jokes.example/channel/bt/index.php?v=2&" + ConfigVersion.VERSION;
    }

    public static String getSendXMLErrorURL(String[] strs) {
        // Needs at least two elements: strs[0] is URL-encoded, while strs[1] is appended raw
        // straight after it.
        return ("http://app.jokes.example/android/bug.php?bugurl=" + URLEncoder.encode(strs[0]) + strs[1]) + "&" + ConfigVersion.VERSION;
    }

    public static String getOfferWallUrl() {
        return "http://app.jokes.example/android/ofw.php" + "?" + ConfigVersion.VERSION;
    }

    public static String getAdvertisingURL(String[] strs) {
        // strs[0] is inserted without encoding and must exist; AdvertisingApp passes its params
        // array straight through.
        String url = "http://app.jokes.example/android/ad.php?banner=" + strs[0];
        System.out.println(url + "&" + ConfigVersion.VERSION);
        return url + "&" + ConfigVersion.VERSION;
    }

    public static String getStatus() {
        // The query starts with "?&", so an empty parameter comes before the version string.
        return ("http://app.jokes.example/android/is_ofw_open.php?" + "&") + ConfigVersion.VERSION;
    }
}
