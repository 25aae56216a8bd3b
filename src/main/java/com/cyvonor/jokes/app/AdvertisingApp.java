/*
 * Fetches one advertising banner description from the server as XML. getUrls builds the request
 * address from params, and the inner handler copies the attributes of an "ad" element into an
 * AdvertisingInfo. AppBase2.getInfos drives the two in order: it builds the URL, parses it with a
 * fresh handler, then returns getParsedData.
 */
package com.cyvonor.jokes.app;

import android.util.Log;

import com.cyvonor.jokes.base.AppBase2;
import com.cyvonor.jokes.base.HandlerBase;
import com.cyvonor.jokes.beans.AdvertisingInfo;
import com.cyvonor.jokes.common.Urls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdvertisingApp extends AppBase2 {
    class AdvertisingHandler extends HandlerBase {
        private AdvertisingInfo info;

        AdvertisingHandler() {
        }

        public void startDocument() throws SAXException {
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
            if (localName.equals("ad")) {
                // Each "ad" element replaces the previous object, so when the response holds
                // several, only the last one is kept.
                this.info = new AdvertisingInfo();
                this.info.setStatus(attr.getValue("status"));
                this.info.setType(attr.getValue("type"));
                this.info.setContent(attr.getValue("content"));
                this.info.setLink(attr.getValue("link"));
                this.info.setRatio(attr.getValue("ratio"));
            }
        }

        public AdvertisingInfo[] getParsedData() {
            // Always a one-element array; its element is null when no "ad" element was parsed, so
            // callers must check the element and not the array length.
            return new AdvertisingInfo[]{this.info};
        }
    }

    public HandlerBase getHandler() {
        return new AdvertisingHandler();
    }

    public String getUrls(String[] params) {
        Log.e("z", "url-----------------" + Urls.getAdvertisingURL(params));
        return Urls.getAdvertisingURL(params);
    }
}
