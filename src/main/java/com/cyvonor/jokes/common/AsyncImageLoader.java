/*
 * Loads image drawables off the calling thread and caches them by image string through soft
 * references. loadDrawable returns a cached drawable at once, or returns null and starts a thread
 * that calls loadImageFromUrl, then posts the result through a Handler to the callback.
 * loadImageFromUrl chooses its source from the string. Strings starting with "http:" are either
 * cached as files under Config.SAVE_ZIP_PATH or read straight from the network. Strings containing
 * "imagelist" are read only from that disk cache, and any other string is looked up as an entry in
 * zipFile.
 */
package com.cyvonor.jokes.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AsyncImageLoader {
    // Written by the loader threads and read on the calling thread.
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Passed to every background load as the archive for strings that are neither "http:" nor
     * "imagelist" paths.
     */
    private ZipFile zipFile;

    /**
     * zipUrl receives the rootUrl given to loadDrawable, unchanged.
     */
    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl, String zipUrl);
    }

    public AsyncImageLoader(Context context) {
    }

    /**
     * Returns a drawable only on a live cache hit; otherwise it returns null and the image arrives
     * later through imageCallback. A failed load is neither cached nor reported, so a later call
     * for the same string tries again.
     */
    public Drawable loadDrawable(final Boolean isOpts, final String rootUrl, final int width, final String imageUrl, final boolean isSaved, final ImageCallback imageCallback) {
        // The soft reference can be cleared by the garbage collector while the key stays, so a
        // null drawable falls through to a fresh load.
        if (this.imageCache.containsKey(imageUrl)) {
            Drawable drawable = this.imageCache.get(imageUrl).get();
            if (drawable != null) {
                return drawable;
            }
        }
        // Delivers the loaded image back on the calling thread
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                if (imageCallback != null) {
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl, rootUrl);
                }
            }
        };
        // Each uncached call starts its own thread, so two calls for the same image before either
        // finishes both load it.
        new Thread() {
            public void run() {
                Drawable drawable = AsyncImageLoader.loadImageFromUrl(isOpts, width, imageUrl, isSaved, AsyncImageLoader.this.zipFile);
                if (drawable != null) {
                    // The cache is filled before the message is sent, so a view rebuilt after the
                    // callback finds the image in the cache.
                    AsyncImageLoader.this.imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                }
            }
        }.start();
        return null;
    }

    /**
     * Returns null for a null or empty string and for any exception. Otherwise it returns the
     * decoded drawable, which can itself be null, for example when an "imagelist" file does not
     * exist.
     */
    public static Drawable loadImageFromUrl(Boolean isOpts, int width, String urlStr, boolean isSaved, ZipFile zipFile) {
        Drawable d;
        File dir;
        URL url;
        HttpURLConnection http;
        InputStream fis;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024];
        if (urlStr == null) {
            return null;
        }
        if ("".equals(urlStr)) {
            return null;
        }
        InputStream i;
        BitmapFactory.Options options;
        Bitmap bitmap;
        try {
            String name;
            d = null;
            System.out.println("width---------++++++++++++++++++----" + width);
            // Only the exact lowercase prefix "http:" takes the network branches; any other
            // string, including "https:", goes to the zip branch below.
            if (urlStr.startsWith("http:")) {
                File file;
                if (isSaved) {
                    dir = new File(Config.SAVE_ZIP_PATH);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    name = urlStr.substring(urlStr.lastIndexOf("/", urlStr.lastIndexOf(".")), urlStr.lastIndexOf("."));
                    file = new File(Config.SAVE_ZIP_PATH, name + Config.LASTNAME);
                    // A cached file is decoded without touching the network; with isOpts,
                    // inSampleSize 4 decodes at a quarter of each dimension.
                    if (file.exists()) {
                        if (isOpts) {
                            options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            d = new BitmapDrawable(bitmap);
                        } else {
                            d = Drawable.createFromPath(file.getAbsolutePath());
                        }
                    } else {
                        try {
                            url = new URL(urlStr);
                            Log.e("z", "utl---------------" + url);
                            http = Utils.getHttpURLConnectionFromURL(url);
                            Log.e("z", "403   not  is  ok ??" + http.getResponseCode());
                            http.getResponseCode();
                            // The response code is not acted on; getInputStream throws for error
                            // statuses, which takes the IOException path below.
                            fis = http.getInputStream();
                            fos = new FileOutputStream(file);
                            while (true) {
                                int len = fis.read(buf);
                                if (len == -1) {
                                    break;
                                }
                                fos.write(buf, 0, len);
                            }
                            if (isOpts) {
                                options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                d = new BitmapDrawable(bitmap);
                            } else {
                                d = Drawable.createFromPath(file.getAbsolutePath());
                            }
                            fos.close();
                            fis.close();
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e2) {
                            // The partly written file is deleted so that a later call does not
                            // take the truncated file as a cache hit.
                            if (file != null) {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                    file.delete();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                            e2.printStackTrace();
                        }
                    }
                } else {
                    // Without isSaved nothing is written to disk; the stream is decoded directly,
                    // at half size when isOpts is set.
                    i = (InputStream) new URL(urlStr).getContent();
                    if (isOpts) {
                        options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        bitmap = BitmapFactory.decodeStream(i, null, options);
                        d = new BitmapDrawable(bitmap);
                    } else {
                        d = Drawable.createFromStream(i, null);
                    }
                    i.close();
                }
            } else if (urlStr.contains("imagelist")) {
                // "imagelist" strings are never downloaded: the image comes only from a file
                // already under SAVE_ZIP_PATH, and a missing file leaves d null.
                name = urlStr.substring(urlStr.lastIndexOf("/", urlStr.lastIndexOf(".")), urlStr.lastIndexOf("."));
                File image = new File(Config.SAVE_ZIP_PATH, name + Config.LASTNAME);
                if (image.exists()) {
                    // width is only used here. A width of 320 or more, or 0 or less, loads full
                    // size; for example, 240 gives inSampleSize 2, halving each dimension.
                    if (width >= 320 || width <= 0) {
                        d = Drawable.createFromPath(image.getAbsolutePath());
                    } else {
                        options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                        d = new BitmapDrawable(bitmap);
                    }
                }
            } else {
                // The string is the exact entry name. A null zipFile ends in the outer catch and a
                // null result.
                ZipEntry entry = zipFile.getEntry(urlStr);
                i = zipFile.getInputStream(entry);
                if (isOpts) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(i, null, options);
                    d = new BitmapDrawable(bitmap);
                } else {
                    d = Drawable.createFromStream(i, null);
                }
            }
            return d;
        } catch (Exception e4) {
            e4.printStackTrace();
            return null;
        }
    }
}
