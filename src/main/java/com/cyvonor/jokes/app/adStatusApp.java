/*
 * Asks the server whether the offer wall is switched on. getUrls ignores params and returns the
 * status address. The handler records the "status" attribute of each "offerwall" element into its
 * own adStatusInfo, and AppBase2.getInfos returns them as an array. startDocument creates the
 * list, so it must run before startElement.
 */
package com.cyvonor.jokes.app;

import com.cyvonor.jokes.base.AppBase2;
import com.cyvonor.jokes.base.HandlerBase;
import com.cyvonor.jokes.beans.adStatusInfo;
import com.cyvonor.jokes.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class adStatusApp extends AppBase2 {
    class adStatusHandler extends HandlerBase {
        private adStatusInfo info;
        private List<adStatusInfo> list;

        adStatusHandler() {
        }

        public void startDocument() throws SAXException {
            // startElement appends to this list, so an element seen before startDocument would
            // fail with a null list.
            this.list = new ArrayList<adStatusInfo>();
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
            if (localName.equals("offerwall")) {
                this.info = new adStatusInfo();
                this.info.setStatus(attr.getValue("status"));
                this.list.add(this.info);
            }
        }

        /**
         * Null if startDocument never ran; otherwise one entry per "offerwall" element, in
         * document order, possibly empty.
         */
        public adStatusInfo[] getParsedData() {
            adStatusInfo[] adInfos = null;
            if (this.list != null) {
                adInfos = new adStatusInfo[this.list.size()];
                this.list.toArray(adInfos);
            }
            return adInfos;
        }
    }

    public HandlerBase getHandler() {
        return new adStatusHandler();
    }

    public String getUrls(String[] params) {
        return Urls.getStatus();
    }
}
