/*
 * Shared constants and process-wide mutable flags for messages, storage paths and the joke files.
 */
package com.cyvonor.jokes.common;

import android.os.Environment;

public class Config {
    /**
     * Several message codes share values, for example APP_UPDATE and DOWNLOAD_CANCEL are both 1,
     * so a receiver can tell them apart only by context.
     */
    public static final int ALREADY_LASTED = 4;
    public static final int APP_UPDATE = 1;
    public static final int DOWNLOAD_CANCEL = 1;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_NEW_VERSION_INFO_UPDATE = 3;
    /**
     * Extension added to image files cached under SAVE_ZIP_PATH by AsyncImageLoader.
     */
    public static final String LASTNAME = ".zz";
    public static final String MIN_SDK_VERSION = "3";
    public static final int NEW_VERSION_APP_DOWNLOAD_FINISHED = 2;
    public static final int PARSE_XML_RETRY_TIMES = 2;
    /**
     * Evaluated once, when the class loads, from the external storage directory at that moment.
     */
    public static final String SAVE_ZIP_PATH = Environment.getExternalStorageDirectory() + "/cyvonor";
    public static final String SOFT_ID = "7";
    public static final String VERSION_INFO = "111202";
    public static String adult = "adult";
    public static int adultMax = 3248;
    public static String jokeLastName = ".txt";
    public static String jokespace = "joke1.zz";
    /**
     * The non-final statics below are global state that any class can change at any time.
     */
    public static boolean isFirstChecked = false;
    public static boolean isMenulayoutVisiable = false;
    public static boolean ISIOEXCEPTION = false;
    public static int notifyId = 1102;
    public static String NET_TYPE = "wifi";
}
