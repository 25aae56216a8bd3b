/*
 * Chooses and shows one banner ad inside an Activity, either from one of several ad SDK views or
 * from a self-hosted image or text ad. checkIsAdShown refreshes a per-position config from a
 * server at most every 30 minutes on a worker thread and stores it in SharedPreferences named
 * "checkad" plus adPos. showAd reads the stored colon-separated weights, draws a weighted random
 * index and posts doShowAD for it to the UI thread. doShowAD adds that network's view at position
 * 0 of the showID container and hides hideID, and the failure callbacks call showNextAd, which
 * tries the remaining weighted indexes in order. Callbacks compare the shared whichAd field with
 * their own index, so events from a network that is no longer current are ignored.
 */
package com.sq.sdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.ShrinkFSAdView;
import com.adwo.adsdk.AdwoAdView;
import com.baidu.AdViewListener;
import com.baidu.FailReason;
import com.imocha.IMochaAdView;
import com.l.adlib_android.AdListenerEx;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdView;
import com.umengAd.controller.UmengAdListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ADView {

	/**
	 * View IDs looked up in the Activity. A hideID of 0 means no view is hidden, and showID must
	 * name a ViewGroup because ad views are added to it through a cast.
	 */
	private int hideID, showID;
	private Activity context;
	private String url;
	/**
	 * Suffix of the SharedPreferences file name, so each position keeps its own timestamp, weights
	 * and self-hosted ad.
	 */
	private int adPos;
	/**
	 * Written by doShowAD case 0 on its worker thread and read by showOldestAd on the UI thread.
	 * While it is null, an image ad shows nothing.
	 */
	private Bitmap adBackground = null;
	/**
	 * Kept only so onDestroy can release it.
	 */
	private AdwoAdView adview = null;
	/**
	 * Refreshed from preferences by each showAd call and read by doShowAD case 0.
	 */
	private String type = null, content = null;
	/**
	 * Appended to every click-through URL as its query part and passed to XMLHelper.doParse along
	 * with the config URL.
	 */
	private String config_version = null;
	/**
	 * Created by doShowAD case 2 and stopped in onDestroy.
	 */
	private AdEngine engine;

	/**
	 * Case 0 calls onSuccess and onFail from its own worker thread, and SDK callbacks call them
	 * from whatever thread delivers the result. onViewHided follows each time hideID is set to
	 * GONE.
	 */
	public interface Listener {
		public void onSuccess();

		public void onFail();

		public void onViewHided();

	}

	/**
	 * One row per network index. Most networks read a String key from element 0, index 6 also
	 * reads element 1, and indexes 8 and 9 read an Integer from element 0. A missing or empty row
	 * makes doShowAD skip straight to the next network.
	 */
	private Object adID[][];
	/**
	 * When not -1, showAd ignores the weighted draw and always passes this index to doShowAD.
	 */
	private int testADID;

	public ADView(Activity context, int hideID, int showID, int adPos,
			String url, String config_version, int testAD, Object[][] adID) {
		this.context = context;
		this.hideID = hideID;
		this.showID = showID;
		this.adPos = adPos;
		this.url = url;
		this.config_version = config_version;
		this.adID = adID;
		this.testADID = testAD;
	}

	/**
	 * 每隔半小时从服务器获取一次广告配置，再按配置决定是否显示广告
	 */
	public void checkIsAdShown() {
		// Same file that showAd and showOldestAd read, so what is written here drives both.
		final SharedPreferences sp = context.getSharedPreferences("checkad"
				+ adPos, Context.MODE_PRIVATE);
		final SharedPreferences.Editor ed = sp.edit();
		// Defaults to true, so ads are shown before any server answer has been stored.
		final boolean isShowAd = sp.getBoolean("isshowad", true);
		final long time = sp.getLong("time", 0);
		final long now = System.currentTimeMillis();
		// 1800000 ms is 30 minutes. Inside that window the cached isshowad decides and no request
		// is made.
		if (now - time >= 1800000) {
			new Thread() {
				public void run() {
					// getInfos returns a one-element array whose element is null when the fetch or
					// parse produced no ad element.
					AdvertisingInfo info = (AdvertisingInfo) new AdvertisingApp()
							.getInfos(context, null)[0];
					// The timestamp is written even when the fetch failed, so the next request
					// waits a full 30 minutes.
					ed.putLong("time", now);
					ed.commit();
					Log.e("Reader", "checkIsShowAd");
					// With no server data, the last stored decision is used and the earlier stored
					// weights stay in place.
					if (info == null) {
						if (isShowAd) {
							showAd();
						}
					} else if ("1".equals(info.getStatus())) {
						ed.putBoolean("isshowad", true);
						ed.putString("which", info.getRatio());
						ed.putString("type", info.getType());
						ed.putString("content", info.getContent());
						ed.putString("link", info.getLink());
						ed.putString("show_type", info.getShow_type());
						ed.commit();
						// Called from the worker thread. showAd only reads preferences here and
						// posts the view work to the UI thread.
						showAd();
					} else {
						ed.putBoolean("isshowad", false);
						ed.commit();
					}
				}
			}.start();
		} else {
			if (isShowAd) {
				showAd();
			}
		}
	}

	/**
	 * May be null; every call site checks it first.
	 */
	private Listener listener;
	/**
	 * Indexes already tried by showNextAd. It is created lazily with the first failing index.
	 */
	private List<Integer> hasShowAdList;
	/**
	 * Index of the network currently being shown. Each SDK callback returns early unless this
	 * still equals its own index, so a late event from a replaced network triggers no fallback.
	 */
	private int whichAd;

	public void showAd() {
		try {
			// Stays -1 when no weights are stored.
			whichAd = -1;
			float rate[] = null;
			SharedPreferences sp = context.getSharedPreferences("checkad"
					+ adPos, Context.MODE_PRIVATE);
			// Colon-separated weights, one per network index, for example "1:0:3:" with an
			// optional trailing colon.
			String which = sp.getString("which", "");
			type = sp.getString("type", "");
			content = sp.getString("content", "");
			if (!"".equals(which)) {
				// Drops the trailing colon so the split does not end with an empty entry, which
				// would otherwise fall back to weight 1.
				if (which.endsWith(":")) {
					which = which.substring(0, which.length() - 1);
				}
				List<Float> fs = new ArrayList<Float>();
				int st = 0;
				// Splits on ':' by hand. An entry that fails to parse counts as weight 1, so
				// "1:x:2" yields [1, 1, 2].
				while (true) {
					int index = which.indexOf(":", st);
					if (index == -1) {
						try {
							fs.add(Float.valueOf(which.substring(st)));
						} catch (NumberFormatException e) {
							fs.add(1f);
							e.printStackTrace();
						}
						break;
					} else {
						try {
							fs.add(Float.valueOf(which.substring(st, index)));
						} catch (NumberFormatException e) {
							fs.add(1f);
							e.printStackTrace();
						}
						st = index + 1;
					}
				}
				rate = new float[fs.size()];
				float s = 0.0f;
				for (Float f : fs) {
					s += f;
				}
				for (int i = 0; i < fs.size(); i++) {
					// Normalises the weights to a total of 10000: "1:0:3" gives s = 4 and rate
					// {2500, 0, 7500}. If every weight is 0, each rate becomes NaN, neither
					// comparison below holds, and whichAd stays -1.
					rate[i] = fs.get(i) / s * 10000;
				}
				// ran is in 1..10000. With {2500, 7500}, ran 1..2500 picks index 0 and 2501..10000
				// picks index 1. If float rounding keeps the final sum below ran, the last network
				// with a weight is picked.
				int ran = new Random().nextInt(10000) + 1;
				s = 0;
				for (int i = 0; i < rate.length; i++) {
					s += rate[i];
					// ran is at least 1 and the loop stops as soon as ran fits, so an index with
					// weight 0 is never picked.
					if (rate[i] > 0) {
						whichAd = i;
					}
					if (ran <= s) {
						whichAd = i;
						break;
					}
				}
			} else {
				whichAd = -1;
			}

			// The same array travels through doShowAD and showNextAd, so every fallback uses these
			// weights.
			final float rates[] = rate;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					doShowAD(testADID == -1 ? whichAd : testADID, rates);
				}
			};
			// showAd can run on the worker thread started by checkIsAdShown, while views must be
			// created on the UI thread.
			context.runOnUiThread(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and attaches the view for network index which, routing failures to showNextAd. It
	 * touches views directly and is only posted from Runnables on the UI thread.
	 */
	public void doShowAD(final int which, final float[] rate) {
		try {
			Log.e("----------ad----------", which + "");
			// Reassigning whichAd here is what silences callbacks from a network shown earlier.
			whichAd = which;
			final long startTime = System.currentTimeMillis();
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Even case 0 needs a non-empty adID row, although it uses the stored content instead.
			if ((adID != null) && (adID.length > which)
					&& (adID[which].length != 0)) {
				switch (which) {
				// 图片或文字广告
				case 0:
					try {
						new Thread() {
							public void run() {
								// Empty content means no self-hosted ad is stored for this
								// position.
								if ("".equals(content)) {
									showNextAd(which, rate);
									return;
								}
								if ("image".equals(type)) {
									try {
										// getImgFromWeb can block through up to five attempts,
										// which is why this case runs on its own thread.
										adBackground = getImgFromWeb(content);
										if (adBackground != null && listener != null) {
											listener.onSuccess();
										}
										if (adBackground == null) {
											if (listener != null) {
												listener.onFail();
											}
											showNextAd(which, rate);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Posted for both image and text ads. A text ad needs no download,
								// and showOldestAd builds the view from preferences.
								Runnable r = new Runnable() {
									@Override
									public void run() {
										showOldestAd();
									}
								};
								context.runOnUiThread(r);
							}
						}.start();
					} catch (Exception e) {
						showNextAd(which, rate);
						e.printStackTrace();
					}
					break;
				// Madhouse广告
				case 1:
					// Here the hide view goes away at once, before the ad has loaded.
					if (hideID != 0) {
						context.findViewById(hideID).setVisibility(View.GONE);
						if (listener != null) {
							listener.onViewHided();
						}
					}
					final AdView view = new AdView(context, null, 0,
							(String) adID[which][0], 60, 0, false);
					((ViewGroup) context.findViewById(showID)).addView(view, 0);
					view.setListener(new AdListener() {

						@Override
						public void onAdEvent(AdView arg0, int arg1) {
							// Event codes 4 and 5 are handled as failure and 1 as success; every
							// other code is ignored.
							if (whichAd != 1) {
								return;
							}
							if (arg1 == 4 || arg1 == 5) {
								Log.e("-------Reader-------", "madhouse fail");
								if (listener != null) {
									listener.onFail();
								}
								final Runnable r = new Runnable() {
									@Override
									public void run() {
										// Hidden before falling back so the failed view takes no
										// layout space.
										view.setVisibility(View.GONE);
										showNextAd(which, rate);
									}
								};
								context.runOnUiThread(r);
							} else if (arg1 == 1) {
								if (listener != null) {
									listener.onSuccess();
								}
								Log.e("---------madhouse-----------",
										(System.currentTimeMillis() - startTime)
												+ "");
							}
						}

						@Override
						public void onAdStatus(int arg0) {
						}

					});
					break;
				// adChina广告
				case 2:
					// Static SDK settings, applied again every time index 2 is chosen.
					AdManager.setDebugMode(false);
					AdManager.setLogMode(false);
					AdManager.setAppName("示例阅读器");
					AdManager.setVideoWidth(300);
					AdManager.setVideoHeight(300);
					AdManager.setAdWindowBackgroundColor(0x666666);
					AdManager.setAdWindowBackgroundOpacity(0xaa);
					AdManager.setAnimations(0);
					AdManager.setAdspaceId((String) adID[which][0]);
					AdManager.setContentTargeting("示例阅读器");
					Display display = context.getWindowManager()
							.getDefaultDisplay();
					// Built from the display size in pixels, for example "480x800".
					String resolution = display.getWidth() + "x"
							+ display.getHeight();
					AdManager.setResolution(resolution);

					engine = AdEngine.initAdEngine(context);

					final com.adchina.android.ads.views.AdView mAdView = new com.adchina.android.ads.views.AdView(
							context);
					// Kept hidden until onReceiveAd, so a failing banner takes no room. hideID is
					// hidden only on success.
					mAdView.setVisibility(View.GONE);
					engine.addBannerAdView(mAdView);
					engine.startBannerAd();
					// Height is 3/20 of the display width, so a width of 480 px gives 72 px.
					mAdView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(),
							(display.getWidth() * 3 / 20)));
					((ViewGroup) context.findViewById(showID)).addView(mAdView,
							0);

					// Registered through a static method on AdEngine rather than on mAdView.
					AdEngine.setAdListener(new com.adchina.android.ads.AdListener() {

						@Override
						public void onFailedToReceiveAd(com.adchina.android.ads.views.AdView view) {
							// The banner is stopped before the whichAd check, so it stops even
							// when another network is already current.
							engine.stopBannerAd();
							if (whichAd != 2) {
								return;
							}
							if (listener != null) {
								listener.onFail();
							}
							final Runnable r = new Runnable() {
								@Override
								public void run() {
									mAdView.setVisibility(View.GONE);
									showNextAd(which, rate);
								}
							};
							context.runOnUiThread(r);
						}

						@Override
						public void onFailedToRefreshAd(com.adchina.android.ads.views.AdView view) {

						}

						@Override
						public boolean OnRecvSms(com.adchina.android.ads.views.AdView view, String sms) {
							return false;
						}

						@Override
						public void onReceiveAd(com.adchina.android.ads.views.AdView view) {
							if (whichAd != 2) {
								return;
							}
							if (listener != null) {
								listener.onSuccess();
							}
							Runnable r = new Runnable() {
								@Override
								public void run() {
									if (hideID != 0) {
										context.findViewById(hideID)
												.setVisibility(View.GONE);
										if (listener != null) {
											listener.onViewHided();
										}
									}
									mAdView.setVisibility(View.VISIBLE);
								}
							};
							context.runOnUiThread(r);
							Log.e("---------adchina-----------",
									(System.currentTimeMillis() - startTime)
											+ "");

						}

						@Override
						public void onRefreshAd(com.adchina.android.ads.views.AdView view) {

						}

						@Override
						public void onDisplayFullScreenAd() {

						}

						@Override
						public void onFailedToPlayVideoAd() {

						}

						@Override
						public void onFailedToReceiveFullScreenAd() {

						}

						@Override
						public void onFailedToReceiveShrinkFSAd(
								ShrinkFSAdView arg0) {

						}

						@Override
						public void onFailedToReceiveVideoAd() {

						}

						@Override
						public void onPlayVideoAd() {

						}

						@Override
						public void onReceiveFullScreenAd() {

						}

						@Override
						public void onReceiveShrinkFSAd(ShrinkFSAdView arg0) {

						}

					});
					break;
				// 移动iMocha广告
				case 3:
					try {
						// Build.VERSION.SDK holds the API level as a string, and level 3 skips
						// this network.
						if ("3".equals(Build.VERSION.SDK)) {
							showNextAd(which, rate);
							return;
						}
						final IMochaAdView adView = new IMochaAdView(
								context, com.imocha.AdView.IMochaAdType.BANNER,
								(String) adID[which][0]);

						// 开始请求广告
						adView.downloadAd();

						((ViewGroup) context.findViewById(showID)).addView(
								adView, 0);
						// A one-entry map serves as a mutable flag inside the anonymous listener.
						// It lets repeated downloadError events cause only one fallback.
						final Map<String, Boolean> isShowNext = new HashMap<String, Boolean>();
						isShowNext.put("isshownext", true);
						adView.setIMochaAdListener(new com.imocha.AdView.IMochaAdListener() {

							@Override
							public void onEvent(com.imocha.AdView arg0,
									final com.imocha.AdView.IMochaAdListener.IMochaEventCode ev) {
								if (whichAd != 3) {
									return;
								}
								Runnable r = new Runnable() {
									@Override
									public void run() {
										/**
										 * 广告下载失败时不再自动更新广告，并改为显示下一个广告
										 */
										if (com.imocha.AdView.IMochaAdListener.IMochaEventCode.downloadError
												.equals(ev)) {
											// A maximal update interval stops the view from
											// requesting again after a failure.
											adView.setUpdateTime(Integer.MAX_VALUE);
											if (listener != null) {
												listener.onFail();
											}
											if (isShowNext.get("isshownext")) {
												isShowNext.put("isshownext",
														false);
												showNextAd(which, rate);
											}
											adView.setVisibility(View.GONE);
										} else if (com.imocha.AdView.IMochaAdListener.IMochaEventCode.adDownloadFinish
												.equals(ev)) {
											if (listener != null) {
												listener.onSuccess();
											}
											if (hideID != 0) {
												context.findViewById(hideID)
														.setVisibility(
																View.GONE);
												if (listener != null) {
													listener.onViewHided();
												}
											}
											Log.e("---------iMocha-----------",
													(System.currentTimeMillis() - startTime)
															+ "");
										}
									}
								};
								context.runOnUiThread(r);

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Adwo广告
				case 4:
					adview = new AdwoAdView(context, (String) adID[which][0], 0,
							0xa0a000, false, 30);
					((ViewGroup) context.findViewById(showID)).addView(adview,
							0);
					if (hideID != 0) {
						context.findViewById(hideID).setVisibility(View.GONE);
						if (listener != null) {
							listener.onViewHided();
						}
					}
					// The same one-shot flag as for index 3. Here the view is hidden only on the
					// first failure.
					final Map<String, Boolean> isShowNext1 = new HashMap<String, Boolean>();
					isShowNext1.put("isshownext", true);
					adview.setListener(new com.adwo.adsdk.AdListener() {

						@Override
						public void onReceiveAd(final AdwoAdView arg0) {
							if (whichAd != 4) {
								return;
							}
							if (listener != null) {
								listener.onSuccess();
							}
							if (hideID != 0) {
								context.findViewById(hideID).setVisibility(
										View.GONE);
								if (listener != null) {
									listener.onViewHided();
								}
							}
							Log.e("---------adwo-----------",
									(System.currentTimeMillis() - startTime)
											+ "");
						}

						@Override
						public void onFailedToReceiveRefreshedAd(
								final AdwoAdView arg0) {
						}

						@Override
						public void onFailedToReceiveAd(final AdwoAdView arg0) {
							if (whichAd != 4) {
								return;
							}
							if (listener != null) {
								listener.onFail();
							}
							if (isShowNext1.get("isshownext")) {
								isShowNext1.put("isshownext", false);
								showNextAd(which, rate);
								arg0.setVisibility(View.GONE);
							}
						}
					});
					break;
				// UmengAd广告
				case 6:
					final com.umengAd.android.AdView uView = new com.umengAd.android.AdView(
							context);
					// Index 6 takes two strings from its adID row.
					uView.adInit((String) adID[which][0],
							(String) adID[which][1]);
					// 50 dp converted with the display density: a density of 1.5 gives 75 px.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int) (50 * dm.density));
					((ViewGroup) context.findViewById(showID)).addView(uView,
							0, lp);
					if (hideID != 0) {
						context.findViewById(hideID).setVisibility(View.GONE);
						if (listener != null) {
							listener.onViewHided();
						}
					}
					uView.setTextColor("#ff3c3d4d");// 设置文字颜色
					uView.setUmengAdListener(new UmengAdListener() {

						@Override
						public void onRequestSuccess(com.umengAd.android.AdView arg0) {
							if (whichAd != 6) {
								return;
							}
							if (listener != null) {
								listener.onSuccess();
							}
							Log.e("-----Reader-----", "umengAd success");
						}

						@Override
						public void onRequestFail(com.umengAd.android.AdView arg0) {
							if (whichAd != 6) {
								return;
							}
							if (listener != null) {
								listener.onFail();
							}
							// There is no one-shot flag here. Every failure calls showNextAd,
							// which itself skips indexes already tried.
							showNextAd(which, rate);
							arg0.setVisibility(View.GONE);
							Log.e("-----Reader-----", "umengAd fail");
						}
					});
					break;
				// Baidu广告
				case 7:
					final com.baidu.AdView baiduAdView = new com.baidu.AdView(context);
					// Reuses the lp declared in case 6, because all cases of a switch share one
					// scope.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					((ViewGroup) context.findViewById(showID)).addView(
							baiduAdView, 0, lp);
					if (hideID != 0) {
						context.findViewById(hideID).setVisibility(View.GONE);
						if (listener != null) {
							listener.onViewHided();
						}
					}
					baiduAdView.setListener(new AdViewListener() {

						@Override
						public void onReceiveSuccess() {
							if (whichAd != 7) {
								return;
							}
							if (listener != null) {
								listener.onSuccess();
							}
							Log.e("-----Reader-----", "baidu success");
						}

						@Override
						public void onReceiveFail(FailReason arg0) {
							if (whichAd != 7) {
								return;
							}
							if (listener != null) {
								listener.onFail();
							}
							showNextAd(which, rate);
							baiduAdView.setVisibility(View.GONE);
							Log.e("-----Reader-----", "baidu fail");
						}

						@Override
						public void onAdSwitch() {
						}
					});
					break;
				// wqmobile广告
				case 8:
					try {
						// API levels below 7 skip to the next network.
						int sdk = Integer.valueOf(Build.VERSION.SDK);
						if (sdk < 7) {
							showNextAd(which, rate);
							return;
						}
						com.wqmobile.sdk.widget.ADView wqView = new com.wqmobile.sdk.widget.ADView(
								context);
						// For index 8 the adID entry is a raw resource ID, and its stream is
						// passed to Init.
						wqView.Init(context.getResources().openRawResource(
								(Integer) adID[which][0]));
						// 60 dp converted to pixels with the display density.
						lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								(int) (60 * dm.density));
						((ViewGroup) context.findViewById(showID)).addView(
								wqView, 0, lp);
						if (hideID != 0) {
							context.findViewById(hideID).setVisibility(
									View.GONE);
							if (listener != null) {
								listener.onViewHided();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// lSense广告
				case 9:
					// API level 3 skips this network, as for index 3.
					if ("3".equals(Build.VERSION.SDK)) {
						showNextAd(which, rate);
						return;
					}
					final com.l.adlib_android.AdView lAdView = new com.l.adlib_android.AdView(
							context, (Integer) adID[which][0], Color.rgb(65, 65,
									65), Color.rgb(1, 1, 1), Color.WHITE, 255,
							5, true);
					lAdView.setBannerSize(640f,96f);
					lAdView.setOnAdListenerEx(new AdListenerEx() {

						@Override
						public void OnAcceptAd(int arg0) {
							if (whichAd != 9) {
								return;
							}
							if (listener != null) {
								listener.onSuccess();
							}
							Log.e("-----Reader-----", "LSense success");
						}

						@Override
						public void OnConnectFailed(String arg0) {
							if (whichAd != 9) {
								return;
							}
							if (listener != null) {
								listener.onFail();
							}
							showNextAd(which, rate);
							lAdView.setVisibility(View.GONE);
							Log.e("-----Reader-----", "LSense fail");
						}
					});
					((ViewGroup) context.findViewById(showID)).addView(
							lAdView, 0);
					if (hideID != 0) {
						context.findViewById(hideID).setVisibility(View.GONE);
						if (listener != null) {
							listener.onViewHided();
						}
					}
					break;
				// Index 5, and any index without a case, moves straight on to the next network.
				default:
					showNextAd(which, rate);
					break;
				}
			} else {
				// Reached when adID has no usable row for this index.
				showNextAd(which, rate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback: posts to the UI thread and starts the lowest-index network that has a non-zero
	 * weight and has not been tried. hasShowAdList lives for the life of this object and is never
	 * cleared. When every weighted network has been tried, or no weights are stored, nothing
	 * further is started.
	 */
	public void showNextAd(final int which, final float[] rate) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (hideID != 0) {
					context.findViewById(hideID).setVisibility(View.GONE);
					if (listener != null) {
						listener.onViewHided();
					}
				}
				// The first call records the failing index so it is not retried. Indexes started
				// by later fallbacks are added in the loop below.
				if (hasShowAdList == null) {
					hasShowAdList = new ArrayList<Integer>();
					hasShowAdList.add(which);
				}
				// For example, with rate {2500, 0, 7500} and index 2 failing, the list becomes [2]
				// and the loop starts index 0. Index 1 is skipped because its weight is 0.
				for (int i = 0; rate != null && i < rate.length; i++) {
					if ((rate[i] != 0) && !hasShowAdList.contains(i)) {
						hasShowAdList.add(i);
						// Runs synchronously on the UI thread and reassigns whichAd before the
						// next callback arrives.
						doShowAD(i, rate);
						break;
					}
				}
			}
		};
		context.runOnUiThread(r);
	}

	/**
	 * Builds the self-hosted ad from stored preferences and adds it to the showID container. It
	 * must run on the UI thread; case 0 of doShowAD posts it there.
	 */
	public void showOldestAd() {
		try {
			SharedPreferences sp = context.getSharedPreferences("checkad"
					+ adPos, Context.MODE_PRIVATE);
			final String type = sp.getString("type", "");
			final String content = sp.getString("content", "");
			final String link = sp.getString("link", "");
			final String show_type = sp.getString("show_type", "");
			if (!content.equals("")) {
				if (hideID != 0) {
					context.findViewById(hideID).setVisibility(View.GONE);
					if (listener != null) {
						listener.onViewHided();
					}
				}
				View foot;
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				if ("image".equals(type)) {
					if (adBackground == null) {
						return;
					}
					// Scales the image to screen width keeping its aspect ratio, but never
					// enlarges it. A 200x50 bitmap on a 480 px screen gives 120, capped to 50; a
					// 960x100 bitmap gives 50.
					int h = adBackground.getHeight() * dm.widthPixels
							/ adBackground.getWidth();
					if (h > adBackground.getHeight()) {
						h = adBackground.getHeight();
					}
					foot = new ImageView(context);
					foot.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, h));
					ImageView img = (ImageView) foot;
					img.setImageBitmap(adBackground);
				} else {
					foot = new TextView(context);
					foot.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					TextView tv = (TextView) foot;
					tv.setBackgroundColor(Color.WHITE);
					tv.setVisibility(View.VISIBLE);
					tv.setText(content);
					tv.setTextSize(33.0f);
					tv.setTextColor(Color.BLACK);
				}
				foot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// show_type "1" opens the URL in AdActivity, "2" asks in a dialog and
							// then opens it with ACTION_VIEW, and "3" opens it with ACTION_VIEW
							// directly. Any other value does nothing on click.
							if ("1".equals(show_type)) {
								String url = link
										+ (link.endsWith(".php")
												|| link.endsWith(".com") ? "?"
												: "&") + config_version;
								if (!url.startsWith("http://")) {
									url = "http://m.reader.example/?"
											+ config_version;
								}
								Intent intent = new Intent(context,
										AdActivity.class);
								intent.putExtra("url", url);
								Log.e("-----------", url);
								context.startActivity(intent);
							} else if ("2".equals(show_type)) {
								new AlertDialog.Builder(context)
										.setTitle("是否下载该应用程序?")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														// Same URL rule as for show_type "1", applied only
														// after the positive button is pressed.
														String url = link
																+ (link.endsWith(".php")
																		|| link.endsWith(".com") ? "?"
																		: "&")
																+ config_version;
														if (!url.startsWith("http://")) {
															url = "http://m.reader.example/?"
																	+ config_version;
														}
														Uri uri = Uri
																.parse(url);
														Intent web = new Intent(
																Intent.ACTION_VIEW,
																uri);
														context.startActivity(web);
													}
												}).setNegativeButton("取消", null)
										.show();
							} else if ("3".equals(show_type)) {
								String url = link
										+ (link.endsWith(".php")
												|| link.endsWith(".com") ? "?"
												: "&") + config_version;
								if (!url.startsWith("http://")) {
									url = "http://m.reader.example/?"
											+ config_version;
								}
								Uri uri = Uri.parse(url);
								Intent web = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(web);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				((ViewGroup) context.findViewById(showID)).addView(foot, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases what case 4 and case 2 of doShowAD hold. Views from the other networks are not
	 * touched.
	 */
	public void onDestroy() {
		try {
			if (adview != null) {
				adview.finalize();
			}
			if (engine != null) {
				engine.stopBannerAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches and parses the ad config once per getInfos call. params is ignored, and the URL is
	 * always the outer url field.
	 */
	public class AdvertisingApp {

		public Object[] getInfos(Context context, String[] params) {
			String urls = getUrls(params);
			AdvertisingHandler handler = getHandler();
			fetchInfos(context, handler, urls);
			return handler.getParsedData();
		}

		public void fetchInfos(Context context, DefaultHandler handler,
				String urls) {
			try {
				// Exceptions are logged and swallowed, so getInfos then returns an array holding
				// null.
				XMLHelper.doParse(context, handler, urls, config_version);
			} catch (final Exception e) {
				Log.w("handle", e.getMessage() + " ");
			}
		}

		public AdvertisingHandler getHandler() {
			return new AdvertisingHandler();
		}

		public String getUrls(String[] params) {
			return url;
		}

		/**
		 * Keeps only the last ad element seen, because each one replaces info. An attribute that
		 * is absent leaves its field null.
		 */
		class AdvertisingHandler extends DefaultHandler {

			private AdvertisingInfo info;

			public void startDocument() throws SAXException {

			}

			public void startElement(String namespaceURI, String localName,
					String qName, Attributes attrs) throws SAXException {
				if (localName.equals("ad")) {
					info = new AdvertisingInfo();
					info.setStatus(attrs.getValue("status"));
					info.setType(attrs.getValue("type"));
					info.setContent(attrs.getValue("content"));
					info.setLink(attrs.getValue("link"));
					info.setRatio(attrs.getValue("ratio"));
					info.setShow_type(attrs.getValue("show_type"));
				}
			}

			public AdvertisingInfo[] getParsedData() {
				return new AdvertisingInfo[] { info };
			}

		}
	}

	/**
	 * Holds the config attributes as strings exactly as read, and any of them may be null.
	 */
	public class AdvertisingInfo {
		String status, type, content, link, ratio, show_type;

		public String getShow_type() {
			return show_type;
		}

		public void setShow_type(String show_type) {
			this.show_type = show_type;
		}

		public String getRatio() {
			return ratio;
		}

		public void setRatio(String ratio) {
			this.ratio = ratio;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

	}

	/**
	 * Downloads and decodes an image, returning null when every attempt yields no bitmap. It
	 * blocks, so callers keep it off the UI thread.
	 */
	public Bitmap getImgFromWeb(String url) {
		Bitmap bm = null;
		try {
			// Up to five attempts; the loop ends at the first non-null bitmap.
			for (int i = 0; i < 5; i++) {
				try {
					URL url1 = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) url1
							.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();
					Log.e("devlog", " in available:" + is.available());

					int len = conn.getContentLength();
					// Only decodes when Content-Length is known. A length of -1 leaves bm null,
					// and the next attempt follows.
					if (len != -1) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int count = 0;
						int numRead;
						// Reads at most len bytes even if the stream holds more.
						while (count < len && (numRead = is.read(buffer)) > 0) {
							int n = Math.min(numRead, len - count);
							out.write(buffer, 0, n);
							count += n;
						}
						byte[] rawBuffer = out.toByteArray();
						try {
							bm = BitmapFactory.decodeByteArray(rawBuffer, 0,
									rawBuffer.length);
						} catch (OutOfMemoryError e) {
							// After running out of memory while decoding, it tries a 1x1 bitmap
							// instead; if that is created, retries end.
							bm = Bitmap.createBitmap(1, 1, null);
							e.printStackTrace();
						}
					}

					is.close();
				} catch (Exception e) {
					try {
						// Any other failure in an attempt also tries a 1x1 bitmap, and the empty
						// catch ignores a failure there.
						bm = Bitmap.createBitmap(1, 1, null);
					} catch (Exception e1) {
					}
					Log.e("devlog", " download exception:" + e.getLocalizedMessage());
				}
				if (bm != null) {
					break;
				}
			}
			if (bm != null)
				Log.e("devlog", " download url:" + url + " img:" + bm.getRowBytes());
			else
				Log.e("devlog", " download url:" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Set this before checkIsAdShown or showAd, since callbacks fired earlier find a null listener
	 * and are not reported.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
