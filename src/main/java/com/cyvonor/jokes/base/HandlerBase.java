/*
 * SAX handler base that returns its collected results as an array.
 */
package com.cyvonor.jokes.base;

import org.xml.sax.helpers.DefaultHandler;

public abstract class HandlerBase extends DefaultHandler {
    public abstract Object[] getParsedData();
}
