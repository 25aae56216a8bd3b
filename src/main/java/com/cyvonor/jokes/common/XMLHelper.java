package com.cyvonor.jokes.common;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches an XML document and feeds it to a SAX handler. The handlers match on localName, so the
 * parser is namespace aware.
 */
public class XMLHelper {
    /**
     * Tries Config.PARSE_XML_RETRY_TIMES times and throws the last failure.
     */
    public static void doParse(DefaultHandler handler, String path) throws Exception {
        Exception last = null;
        for (int i = 0; i < Config.PARSE_XML_RETRY_TIMES; i++) {
            try (InputStream is = Utils.getHttpURLConnectionFromURL(new URL(path)).getInputStream()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(is, handler);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        throw last;
    }
}
