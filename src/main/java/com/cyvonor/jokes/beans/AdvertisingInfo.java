/*
 * Plain holder filled only through setters; with no getters and package-private fields, its five
 * raw strings are readable only from code in the beans package.
 */
package com.cyvonor.jokes.beans;

/**
 * Holds the raw attributes of one "ad" element, unparsed.
 */
public class AdvertisingInfo {
    String status, type, content, link, ratio;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
