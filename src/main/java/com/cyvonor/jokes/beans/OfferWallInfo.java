/*
 * Mutable carrier for one offer-wall entry. Each of its seven attributes is a String with a plain
 * getter and setter that stores the value exactly as given. Size and versionCode therefore stay
 * text, and any numeric use must parse them where they are read.
 */
package com.cyvonor.jokes.beans;

/**
 * Holds the raw attributes of one offer-wall "item" element, unparsed.
 */
public class OfferWallInfo {
    String title, intro, img, url, size, packageName, versionCode;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    /**
     * Accepts any text unchanged, including a non-numeric value such as the "x" the offer-wall
     * test serves.
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
