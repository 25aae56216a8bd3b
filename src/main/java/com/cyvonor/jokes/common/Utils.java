/*
 * Static helpers for the UI and networking code, covering six jobs. They show one reused custom
 * toast and give today's date as an eight-digit year-month-day string. They copy the bundled
 * joke.mp3 asset into Config.SAVE_ZIP_PATH under the name Config.jokespace, which is the file Main
 * opens as a zip archive. They also size and wire an ad banner, open HTTP connections in a way
 * that depends on Config.NET_TYPE, and read a stream fully into bytes. The only shared state is
 * the static toast.
 */
package com.cyvonor.jokes.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonor.joke1.controller.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Utils {
	/**
	 * Created from the Context passed to the first showMsg call and reused afterwards, so a new
	 * message replaces the current one instead of queueing behind it.
	 */
	private static Toast toast;

	/**
	 * A fresh view is inflated from R.layout.toastlayout on each call. The toast is centred
	 * horizontally, 100 pixels above the bottom, and cancelled before show so that any message
	 * still visible is hidden at once.
	 */
	public static void showMsg(Context context, String text) {
		if (toast == null) {
			toast = new Toast(context);
		}
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.toastlayout, null);
		TextView toastText = (TextView) toastRoot.findViewById(R.id.toasttext);
		toastText.setText(text);
		toast.setView(toastRoot);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (toast != null) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
			toast.cancel();
			toast.show();
		}
	}

	/**
	 * Uses the default time zone and locale. A new formatter is built on each call because
	 * SimpleDateFormat instances are not thread-safe.
	 */
	public static String getData() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date);
	}

	/**
	 * Scans the top-level asset names and acts only on joke.mp3. If SAVE_ZIP_PATH/joke.mp3 already
	 * exists it returns early; otherwise it streams the asset to disk in 1 KB blocks, writing only
	 * the bytes each read returned. Exceptions are printed and swallowed, so callers get no sign
	 * of failure.
	 */
	public static void assets2Sdcard(Context context) {
		InputStream bif = null;
		FileOutputStream fos = null;
		try {
			AssetManager am = context.getAssets();
			String list[] = am.list("");
			for (String z : list) {
				Log.e("z", "s------------" + z);
				if (z.equals("joke.mp3")) {
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					try {
						File saveDir = new File(Config.SAVE_ZIP_PATH);
						if (!saveDir.exists())
							saveDir.mkdirs();

						File copiedAsset = new File(Config.SAVE_ZIP_PATH + "/" + z);
						if (!copiedAsset.exists()) {

							Log.e("z", "z------------" + z);
							bif = am.open("joke.mp3");
							Log.e("zz", "is   :: " + bif);
							fos = new FileOutputStream(Config.SAVE_ZIP_PATH
									+ "/" + Config.jokespace);
							byte[] buffer = new byte[1024];
							int temp;
							while ((temp = bif.read(buffer)) != -1) {
								fos.write(buffer, 0, temp);
							}
						} else {
							System.out
									.println("######################################");
							// already copied: stop scanning the assets
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (bif != null) {
							try {
								bif.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the banner from the display's shorter side at a 5:1 ratio. A 1080x1920 portrait screen
	 * and a 1920x1080 landscape screen both give 1080 by 216 pixels.
	 */
	public static void setAd(final Activity context, final View mAdView,
			final int lacid) {
		Display display = context.getWindowManager().getDefaultDisplay();
		RelativeLayout.LayoutParams layoutParams = null;
		if (display.getHeight() > display.getWidth()) {
			layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), display.getWidth() / 5);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					display.getHeight(), display.getHeight() / 5);
		}
		mAdView.setLayoutParams(layoutParams);
		mAdView.setBackgroundResource(R.drawable.ad);
		mAdView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// lacid is appended as the mhgg query parameter. The intent first names the stock
				// browser activity explicitly.
				Uri uri = Uri.parse(Urls.getGovermentUrl() + "&mhgg=" + lacid);
				Intent web = new Intent(Intent.ACTION_VIEW, uri);
				web.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					context.startActivityForResult(web, 1);
				} catch (ActivityNotFoundException e) {
					// Without the stock browser any browser opens the link.
					web.setComponent(null);
					context.startActivityForResult(web, 1);
				}
			}
		});
	}

	/**
	 * On the WAP types the URL is rebuilt on a fixed proxy address, keeping only the path and
	 * query of the original and moving its host into X-Online-Host. Any other type opens the URL
	 * directly. openConnection does not connect; the request goes out when the caller reads.
	 */
	public static HttpURLConnection getHttpURLConnectionFromURL(URL url)
			throws IOException, MalformedURLException {
		HttpURLConnection httpConn = null;

		// WAP networks go through the carrier proxy
		if (Config.NET_TYPE != null
				&& ("cmwap".equals(Config.NET_TYPE) || "3gwap"
						.equals(Config.NET_TYPE))) {

			String hostStr = url.getHost();
			String ip = "http://10.0.0.172:80" + url.getFile();
			
			URL _url = new URL(ip);
			Log.e("z", "ip---------------" + _url);
			httpConn = (HttpURLConnection) _url.openConnection();
			httpConn.setRequestProperty("X-Online-Host", hostStr);
			httpConn.setDoInput(true);
		} else {
			httpConn = (HttpURLConnection) url.openConnection();
		}

		if (httpConn != null) {
			// Every returned connection gets this header. A null NET_TYPE is concatenated as the
			// text "null".
			httpConn.setRequestProperty("IP-SRC", "shuqi_" + Config.NET_TYPE);
		}
		return httpConn;
	}

	/**
	 * Collects copies of each read, then joins them into one array. Reads of 1024, 1024 and 452
	 * bytes give three chunks, a size of 2500 and an output buffer of exactly 2500. An empty
	 * stream returns null, not an empty array, and the input stream is left open.
	 */
	public static byte[] getBytes(InputStream fromInputStream)
			throws IOException {
		byte[] bytes = null;
		ArrayList<byte[]> chunks = new ArrayList<byte[]>();
		final int CHUNK_SIZE = 1024;
		byte[] buffer = new byte[CHUNK_SIZE];
		int size = 0;
		for (int readBytes = fromInputStream.read(buffer); readBytes != -1; readBytes = fromInputStream.read(buffer)) {
			if (readBytes > 0) {
				byte[] chunk = new byte[readBytes];
				System.arraycopy(buffer, 0, chunk, 0, readBytes);
				chunks.add(chunk);
				size += chunk.length;
			}
		}
		if (size > 0) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream(size);
				Iterator<byte[]> itr = chunks.iterator();
				while (itr.hasNext()) {
					byte[] chunk = itr.next();
					baos.write(chunk);
				}
				bytes = baos.toByteArray();
			} finally {
				if (baos != null) {
					baos.close();
				}
			}
		}
		return bytes;
	}
}
