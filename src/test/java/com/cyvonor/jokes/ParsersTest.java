/*
 * Checks that the three backend parsers turn XML answers into records in three cases: the default
 * data, an empty <root/> document, and deleted files, which the backend answers with 404.
 * adStatusApp and OfferWallApp give an empty array for an empty document and null on failure.
 * AdvertisingApp instead gives an array whose first slot is null in both cases.
 */
package com.cyvonor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvonor.jokes.app.AdvertisingApp;
import com.cyvonor.jokes.app.OfferWallApp;
import com.cyvonor.jokes.app.adStatusApp;
import com.cyvonor.jokes.beans.OfferWallInfo;
import com.cyvonor.jokes.beans.adStatusInfo;

import org.junit.Test;

public class ParsersTest extends Harness {
    @Test
    public void parsersReturnTheRecordsTheBackendSends() {
        assertEquals("1", ((adStatusInfo) new adStatusApp().getInfos(null)[0]).getStatus());
        Object[] offers = new OfferWallApp().getInfos(null);
        assertEquals(2, offers.length);
        assertEquals("天气", ((OfferWallInfo) offers[1]).getTitle());
        assertEquals("com.example.weather", ((OfferWallInfo) offers[1]).getPackageName());
        assertNotNull(new AdvertisingApp().getInfos(new String[] {"1"})[0]);
    }

    @Test
    public void emptyDocumentGivesEmptyResults() throws Exception {
        for (String name : new String[] {"is_ofw_open.xml", "ofw.xml", "ad.xml"}) {
            // Each endpoint gets a root element with no children, so every parser reads a
            // well-formed but empty document.
            serve(name, "<root/>");
        }
        assertEquals(0, new adStatusApp().getInfos(null).length);
        assertEquals(0, new OfferWallApp().getInfos(null).length);
        assertNull(new AdvertisingApp().getInfos(new String[] {"1"})[0]);
    }

    @Test
    public void failedFetchIsTriedTwiceThenGivesNull() throws Exception {
        for (String name : new String[] {"is_ofw_open.xml", "ofw.xml", "ad.xml"}) {
            data.resolve(name).toFile().delete();
        }
        assertNull(new adStatusApp().getInfos(null));
        assertNull(new OfferWallApp().getInfos(null));
        assertNull(new AdvertisingApp().getInfos(new String[] {"1"})[0]);
        // The backend logs every request, so exactly two ofw.php entries show that the failed
        // fetch was made twice before null came back.
        assertEquals(2, backend.requests.stream().filter(uri -> uri.getPath().endsWith("ofw.php")).count());
    }
}
