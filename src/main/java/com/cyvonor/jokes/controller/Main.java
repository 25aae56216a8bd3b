/*
 * Shows a waiting screen while a background thread copies the joke archive out of the assets. It
 * then switches to the main layout and shows text read from one zip entry per page. The page
 * number, index, drives the seek bar (progress is index - 1), the "n/max" counter and the entry
 * name Config.adult + index + Config.jokeLastName. It is saved under "joke" in the "config"
 * preferences on stop and restored when the page is built. Ads, an offer switch that can reveal
 * the selector button, and an update check are set up alongside.
 */
package com.cyvonor.jokes.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.beans.AppUpdateInfo;
import com.cyvonor.jokes.beans.adStatusInfo;
import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.common.Urls;
import com.cyvonor.jokes.common.Utils;
import com.cyvonor.jokes.update.AppUpdateHandler;
import com.cyvonor.jokes.update.UpdateAppThread;
import com.sq.sdk.ad.ADView;
import com.sq.sdk.offerwallswitch.OfferSwitch;
import com.sq.sdk.version.ConfigVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Main extends Activity implements View.OnClickListener {
	private TextView jokeText, preText, seekText;
	private SeekBar seekBar;
	private SharedPreferences sp;
	/**
	 * True only while the user drags the seek bar. Because of it, setProgress calls from the page
	 * buttons refresh the counter without overwriting index.
	 */
	private boolean isStartTrackingTouch;
	private Handler handler;
	/**
	 * 1-based page number, held between 1 and seekBarMax by the button handlers.
	 */
	private int index = 1;
	private int seekBarMax;
	private String whichJoke;
	private File file;
	private adStatusInfo[] info;

	private URL url;
	private int clickCount;

	private ADView adView;

	private UpdateAppThread update_app_thread;
	public boolean isCheckingUpdate;
	public boolean isCheckedUpdte;
	/**
	 * Static, so once the update dialog has been requested, no later instance asks again while the
	 * process lives.
	 */
	public static boolean hasAskUpdate;
	private AppUpdateInfo update_info;
	private AppUpdateHandler updateAppHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting);
		sp = this.getSharedPreferences("config", MODE_PRIVATE);

		updateAppHandler = new AppUpdateHandler(this);
		
		// Created before the copy thread starts, since that thread posts to it. Message 0 must set
		// the main layout before initPage looks up views, and bindListener must follow initPage
		// because it uses the seek bar found there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					setContentView(R.layout.main);
					Utils.setAd(Main.this, findViewById(R.id.adview), 1);
					initPage();

					bindListener();

					break;
				case 1:

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("status", info[0].getStatus());
					Log.e("x", "status----  :" + info[0].getStatus());
					editor.commit();
					if (sp.getString("status", "0").equals("1")) {
						findViewById(R.id.joke_selecter)
								.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		// The main layout appears 800 ms after the copy finishes or is skipped, so the archive is
		// on disk before the first entry is read.
		new Thread() {
			public void run() {
				Utils.assets2Sdcard(Main.this);
				handler.sendEmptyMessageDelayed(0, 800);
			}
		}.start();
	}

	public void bindListener() {
		if (findViewById(R.id.joke_next) != null) {
			findViewById(R.id.joke_next).setOnClickListener(this);
		}
		if (findViewById(R.id.joke_pre) != null) {
			findViewById(R.id.joke_pre).setOnClickListener(this);
		}
		if (findViewById(R.id.joke_share) != null) {
			findViewById(R.id.joke_share).setOnClickListener(this);
		}
		if (findViewById(R.id.joke_selecter) != null) {
			findViewById(R.id.joke_selecter).setOnClickListener(this);
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				whichJoke = Config.adult + index + Config.jokeLastName;
				Log.e("zz", "index---   ::" + index);
				jokeText.setText(getZipInputStream(whichJoke));
				isStartTrackingTouch = false;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				isStartTrackingTouch = true;
			}

			// Progress runs from 0 to adultMax - 1. With adultMax at 100, progress 41 shows
			// "42/100" and, during a drag, sets index to 42; the entry itself is read only when
			// the drag stops.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekText.setText((progress + 1) + "/" + seekBarMax);
				if (isStartTrackingTouch) {
					index = progress + 1;
				}
			}
		});
	}

	public void initPage() {
		Log.e("zz", Utils.getData());
		jokeText = (TextView) findViewById(R.id.joke_content);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		preText = (TextView) findViewById(R.id.joke_pre);
		seekText = (TextView) findViewById(R.id.seek_text);
		index = sp.getInt("joke", 1);

		Log.e("zz", "index1-------   :" + index);

		preText.setText("<上一页");
		seekBar.setMax(Config.adultMax - 1);
		seekBarMax = Config.adultMax;
		seekBar.setProgress(index - 1);
		seekText.setText(index + "/" + seekBarMax);
		whichJoke = Config.adult + index + Config.jokeLastName;
		jokeText.setText(getZipInputStream(whichJoke));
		ConfigVersion.setTelInfos(this, R.string.placeid, R.string.fr,
				R.string.klink, Config.SAVE_ZIP_PATH, Config.VERSION_INFO, Config.SOFT_ID, Config.MIN_SDK_VERSION, 0L);
		adView = new ADView(this, R.id.adview, R.id.layout, 1, Urls.getAdvertisingURL(new String[]{"1"}), ConfigVersion.VERSION, -1, new Object[][]{{0},{},{},{},{},{},{"10020","10084"},{},{},{}});
		this.adView.checkIsAdShown();
		final OfferSwitch os = new OfferSwitch();
		// The view change is posted with runOnUiThread because views may only be touched on the UI
		// thread.
		os.setListener(new OfferSwitch.Listener() {
			@Override
			public void onCallback() {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						Config.isMenulayoutVisiable = true;
						findViewById(R.id.joke_selecter).setVisibility(
								View.VISIBLE);
					}
				};
				Main.this.runOnUiThread(r);
			}
		});
		os.checkOWSwitch(this,Urls.getStatus(), ConfigVersion.VERSION);

		 checkAppUpdate();
	}

	/**
	 * clickCount grows on every click, whichever button, and is reported in onStop.
	 */
	public void onClick(View v) {
		clickCount = clickCount + 1;
		switch (v.getId()) {
		case R.id.joke_selecter:
			startActivity(new Intent(this, OfferWall.class));
			break;
		case R.id.joke_pre:

			// Going back from page 1 gives 0, which is reset to 1 with a toast. Otherwise the bar,
			// counter and text move to the new page, and the scroll view returns to the top.
			index--;
			if (index <= 0) {
				index = 1;
				Utils.showMsg(this, "已经第一页了");
			} else {
				seekBar.setProgress(index - 1);
				Log.e("z", "pre-----------------------" + index);
				whichJoke = Config.adult + index + Config.jokeLastName;
				seekText.setText(index + "/" + seekBarMax);
				jokeText.setText(getZipInputStream(whichJoke));
				findViewById(R.id.scrollivew).scrollTo(0, 0);
			}
			break;
		case R.id.joke_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, jokeText.getText());
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.joke_next:
			Log.e("z", "next-----------------------" + index);
			// A step past the last page is undone: with seekBarMax at 100, index 100 becomes 101
			// and is set back to 100.
			index++;
			if (index > seekBarMax) {
				index--;
				Utils.showMsg(this, "没有下一页了");
			} else {
				seekBar.setProgress(index - 1);
				whichJoke = Config.adult + index + Config.jokeLastName;
				seekText.setText(index + "/" + seekBarMax);
				jokeText.setText(getZipInputStream(whichJoke));
				findViewById(R.id.scrollivew).scrollTo(0, 0);
			}
			break;
		}
	}

	/**
	 * Only case 1 does anything: it reloads the saved page and resets the bar range, repeating the
	 * setup in initPage.
	 */
	public void setJoke(int i) {
		switch (i) {
		case 1:
			index = sp.getInt("joke", 1);
			Log.e("zz", "index1------------" + index);
			whichJoke = Config.adult + index + Config.jokeLastName;
			seekBar.setMax(Config.adultMax - 1);
			seekBar.setProgress(index - 1);
			seekBarMax = Config.adultMax;
			seekText.setText(index + "/" + Config.adultMax);
			jokeText.setText(getZipInputStream(whichJoke));
			break;
		}
	}

	/**
	 * Opens the archive on every call and reads the named entry as GBK text. Lines are joined with
	 * no separator after a six-space indent, then "[/group]" markers and any literal "null" text
	 * are removed. Any failure, including a missing entry, returns null.
	 */
	public String getZipInputStream(String whichJoke) {
		StringBuilder builder = null;
		try {
			File f = new File(Config.SAVE_ZIP_PATH + "/" + Config.jokespace);
			ZipFile zipFile = new ZipFile(f);
			ZipEntry zipEntry = zipFile.getEntry(whichJoke);
			InputStream is = zipFile.getInputStream(zipEntry);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"GBK"));
			builder = new StringBuilder("      ");
			String ss = null;
			while ((ss = br.readLine()) != null) {
				builder.append(ss);
			}
			zipFile.close();
			return new String((builder.toString()).getBytes("UTF-8"))
					.replaceAll("\\[/group\\]", "").replaceAll("null", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * commit writes synchronously, so the page is stored before onStop goes on.
	 */
	public void getSpCommit() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("joke", index);
		Log.e("zz", "index-------   :" + index);
		editor.commit();
	}

	/**
	 * Does nothing until setFile supplies a file. It then asks the system to open that file as an
	 * Android package in a new task.
	 */
	public void doSetup() {
		if (file != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		}
	}

	public void setFile(File file) {
		this.file = file;
		Log.w("main file", this.file.getAbsolutePath());
	}

	public void setAppUpdateInfo(AppUpdateInfo update_info) {
		this.update_info = update_info;
	}

	/**
	 * Shows dialog 1 only once setAppUpdateInfo has supplied data. It also sets the static flag,
	 * so checkAppUpdate returns early afterwards.
	 */
	public void doUpdateApp() {
		if (update_info != null) {
			hasAskUpdate = true;
			showDialog(1);
		}
	}

	public AppUpdateHandler getUpdateAppHandler() {
		return updateAppHandler;
	}

	/**
	 * isCheckingUpdate is set before the thread starts, so repeat calls on this instance return
	 * early. A stored "ischeckupdate" of true skips the thread altogether.
	 */
	public void checkAppUpdate() {
		if (isCheckingUpdate || hasAskUpdate) {
			return;
		}
		isCheckingUpdate = true;
		SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
		boolean ischeckupdate = sp.getBoolean("ischeckupdate", false);
		if (!ischeckupdate){
			update_app_thread = new UpdateAppThread(this);
			update_app_thread.start();
		}
	}

	/**
	 * Returns null for any id other than 1, or when no update info is set. The negative button has
	 * no listener and only dismisses the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			if (update_info != null) {
				dialog = new AlertDialog.Builder(this).setTitle("发现新版本！")
						.setMessage("内含更多精彩新内容,是否下载?")
						.setPositiveButton("立即下载",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Uri uri = Uri.parse(update_info
												.getUpdate_url());
										Intent web = new Intent(
												Intent.ACTION_VIEW,
												uri);
										startActivity(web);
									}
								})
						.setNegativeButton("稍后再说", null).create();
			}
		}
		return dialog;
	}

	/**
	 * The page is saved first. The click report is best-effort: every exception is ignored, so
	 * super.onStop always runs.
	 */
	protected void onStop() {
		getSpCommit();
		try {
			url = new URL(Urls.getClickSumUrl(clickCount));
			Log.e("zz", "url---  ::" + url);
			// Opening and closing the response stream is what sends the request; the body is never
			// read.
			Utils.getHttpURLConnectionFromURL(url).getInputStream().close();
			
		} catch (Exception e) {			
		}
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.e("x", "asdasdsaddasdasdasdasd");
		if (adView != null) {
			adView.onDestroy();
		}
		// Ends the whole process after the ad view is released. This also clears static state such
		// as hasAskUpdate and the shared toast in Utils.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
