/*
 * Base for fetchers that download and parse an XML document. Subclasses supply the URL and a SAX
 * handler, and getInfos runs them in order: it builds the URL, parses it, then returns what the
 * handler collected.
 */
package com.cyvonor.jokes.base;

import android.util.Log;

import com.cyvonor.jokes.common.XMLHelper;

public abstract class AppBase2 {
    public abstract HandlerBase getHandler();

    public abstract String getUrls(String[] params);

    public Object[] getInfos(String[] params) {
        String urls = getUrls(params);
        HandlerBase handler = getHandler();
        fetchInfos(handler, urls);
        return handler.getParsedData();
    }

    public void fetchInfos(HandlerBase handler, String path) {
        try {
            // Parse or network errors are logged and swallowed, so getInfos still returns whatever
            // the handler gathered, which may be partial or null.
            XMLHelper.doParse(handler, path);
        } catch (Exception e) {
            Log.e("z", "there  is  ok ?");
            e.printStackTrace();
        }
    }
}
