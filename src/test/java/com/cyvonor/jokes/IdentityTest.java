/*
 * Checks the identity query that ConfigVersion builds and that every request ends with. The tests
 * cover its fixed prefix and how setTelInfos chooses between fr and klink and writes them to the
 * "ConfigVersion" prefs. They also cover how the serial number is created and persisted, and the
 * enc and vc check values, which are recomputed here from the same inputs.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.controller.Main;
import com.sq.sdk.version.ConfigVersion;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class IdentityTest extends Harness {
    @Test
    public void everyRequestCarriesVersion() throws Exception {
        Main main = startMain().get();
        // Waits until at least three startup requests have reached the backend before checking
        // every one of them.
        waitFor(() -> backend.requests.size() >= 3);
        // The prefix fixes the field order: soft_id, ver, platform and placeid all come before
        // imei.
        assertTrue(ConfigVersion.VERSION.startsWith("soft_id=7&ver=111202&platform=an&placeid=1&imei="));
        assertTrue(ConfigVersion.VERSION.contains("&sdk=35&wh=") && ConfigVersion.VERSION.contains("&msv=3&enc="));
        // Each query must end with VERSION, so request-specific parameters have to come before it.
        backend.requests.forEach(uri -> assertTrue(uri.toString(), uri.getQuery().endsWith(ConfigVersion.VERSION)));
    }

    @Test
    public void frWinsOverKlinkAndUnsetValuesComeFromPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("ConfigVersion", Context.MODE_PRIVATE);
        // With R.string.fr and R.string.klink passed, the query takes klink=k1 from these prefs
        // and has no fr field, because the stored fr is empty.
        prefs.edit().putString("fr", "").putString("klink", "k1").commit();
        setTelInfos(R.string.fr, R.string.klink);
        assertTrue(ConfigVersion.VERSION.contains("&placeid=1&klink=k1&imei="));

        // A klink resource that resolves to "Cancel" replaces the stored value and is written back
        // to prefs.
        setTelInfos(R.string.fr, android.R.string.cancel);
        assertTrue(ConfigVersion.VERSION.contains("&klink=Cancel&"));
        assertEquals("Cancel", prefs.getString("klink", null));

        // Once fr has a value, it appears right after placeid, klink leaves the query, and the
        // stored klink is reset to empty.
        setTelInfos(android.R.string.ok, R.string.klink);
        assertTrue(ConfigVersion.VERSION.contains("&placeid=1&fr=OK&imei="));
        assertEquals("OK", prefs.getString("fr", null));
        assertEquals("", prefs.getString("klink", null));
    }

    @Test
    public void serialIsKeptInPrefsAndFileWinsWhenMounted() throws Exception {
        // getSN works through this static context, so it must be set before getSN is called
        // directly.
        ConfigVersion.myContext = RuntimeEnvironment.getApplication();
        String first = ConfigVersion.getSN(Config.SAVE_ZIP_PATH);
        // A new serial is sixteen digits long and is returned unchanged on later calls.
        assertTrue(first.matches("\\d{16}"));
        assertEquals(first, ConfigVersion.getSN(Config.SAVE_ZIP_PATH));

        // With storage mounted and no sn.shuqi file, the stored serial is written to the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Config.SAVE_ZIP_PATH, "sn.shuqi");
        file.delete();
        assertEquals(first, ConfigVersion.getSN(Config.SAVE_ZIP_PATH));
        assertEquals(first, new String(Files.readAllBytes(file.toPath())));
        // While storage is mounted, the file's content takes precedence over the stored serial.
        Files.write(file.toPath(), "12345".getBytes());
        assertEquals("12345", ConfigVersion.getSN(Config.SAVE_ZIP_PATH));
        // After unmounting, the serial last read from the file is still returned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("12345", ConfigVersion.getSN(Config.SAVE_ZIP_PATH));
    }

    @Test
    public void encAndVcFollowTheirRules() throws Exception {
        long before = System.currentTimeMillis();
        String enc = ConfigVersion.getEnc(0);
        String time = enc.substring(5);
        assertTrue(Long.parseLong(time) >= before && Long.parseLong(time) <= System.currentTimeMillis());
        // enc is five check digits followed by the millis. For the digits 1234567890123, positions
        // 1, 3, 5, 8 and 6 give 24697, and 24697 × 24697 = 609941809, so the check digits are
        // 41809.
        long picked = Long.parseLong("" + time.charAt(1) + time.charAt(3) + time.charAt(5) + time.charAt(8) + time.charAt(6));
        String product = Long.toString(picked * 24697);
        assertEquals(product.substring(product.length() - 5), enc.substring(0, 5));

        setTelInfos(R.string.fr, R.string.klink);
        // vc is built from the lowercase MD5 hex of IMEI, IMSI and SN concatenated, with a null
        // counted as empty. It takes the hex characters at indexes 31, 29, 26 and 23, in that
        // order.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((orEmpty(ConfigVersion.IMEI) + orEmpty(ConfigVersion.IMSI) + ConfigVersion.SN).getBytes())));
        String vc = "" + md5.charAt(31) + md5.charAt(29) + md5.charAt(26) + md5.charAt(23);
        assertTrue(ConfigVersion.VERSION.contains("&vc=" + vc + "&"));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only fr and klink vary between calls; placeid, the path and the strings "111202", "7" and
     * "3" stay fixed, matching the soft_id=7, ver=111202 and msv=3 in the query.
     */
    private static void setTelInfos(int fr, int klink) {
        ConfigVersion.setTelInfos(RuntimeEnvironment.getApplication(), R.string.placeid, fr, klink,
                Config.SAVE_ZIP_PATH, "111202", "7", "3", 0L);
    }
}
