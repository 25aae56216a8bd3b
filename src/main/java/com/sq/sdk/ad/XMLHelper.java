package com.sq.sdk.ad;

import android.content.Context;

import org.xml.sax.helpers.DefaultHandler;

/**
 * ADView's entry to the app's XML fetch; url already carries config_version.
 */
public class XMLHelper {
	public static void doParse(Context context, DefaultHandler handler,
			String url, String config_version) throws Exception {
		com.cyvonor.jokes.common.XMLHelper.doParse(handler, url);
	}
}
