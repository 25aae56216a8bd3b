package com.cyvonor.jokes.beans;

/**
 * Holds the attributes of the "update" element: version, download URL, intro and the extra id.
 */
public class AppUpdateInfo {
    String version, update_url, intro, id;

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdate_url() {
        return this.update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
