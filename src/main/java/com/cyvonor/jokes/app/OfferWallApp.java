/*
 * Loads the offer-wall app list. getUrls ignores params and returns the fixed offer-wall address.
 * The inner handler collects one OfferWallInfo per "item" element, in document order, and
 * AppBase2.getInfos returns them as an array. startDocument must run before any startElement call,
 * because it creates the list that startElement appends to.
 */
package com.cyvonor.jokes.app;

import com.cyvonor.jokes.base.AppBase2;
import com.cyvonor.jokes.base.HandlerBase;
import com.cyvonor.jokes.beans.OfferWallInfo;
import com.cyvonor.jokes.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OfferWallApp extends AppBase2 {
    class OfferWallHandler extends HandlerBase {
        private OfferWallInfo info;
        private List<OfferWallInfo> list;

        OfferWallHandler() {
        }

        public void startDocument() throws SAXException {
            // The list is recreated for each parsed document, so reusing a handler never carries
            // items over from an earlier parse.
            this.list = new ArrayList<OfferWallInfo>();
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
            if (localName.equals("item")) {
                this.info = new OfferWallInfo();
                // The "name" attribute fills the title field; the rest map by matching attribute
                // names.
                this.info.setTitle(attr.getValue("name"));
                this.info.setIntro(attr.getValue("intro"));
                this.info.setImg(attr.getValue("img"));
                this.info.setUrl(attr.getValue("url"));
                this.info.setSize(attr.getValue("size"));
                this.info.setPackageName(attr.getValue("packagename"));
                this.info.setVersionCode(attr.getValue("versioncode"));
                this.list.add(this.info);
            }
        }

        /**
         * Returns null when startDocument never ran, and an empty array when the document had no
         * "item" elements.
         */
        public OfferWallInfo[] getParsedData() {
            OfferWallInfo[] offerInfos = null;
            if (this.list != null) {
                offerInfos = new OfferWallInfo[this.list.size()];
                this.list.toArray(offerInfos);
            }
            return offerInfos;
        }
    }

    public HandlerBase getHandler() {
        return new OfferWallHandler();
    }

    public String getUrls(String[] params) {
        return Urls.getOfferWallUrl();
    }
}
