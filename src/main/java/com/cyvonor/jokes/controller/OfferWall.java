/*
 * Shows a list of offers that a background thread loads, and opens or installs the app behind a
 * tapped row. The worker thread stores the loaded array in infos and then posts message 0 when the
 * array has entries, or message 1 otherwise. The Handler receives that message on the thread that
 * built it. Message 0 builds the list and its adapter, and message 1 shows a text view in place of
 * the progress bar. The static ConfigVersion.VERSION is saved to and restored from the
 * instance-state bundle under the key "configversion".
 */
package com.cyvonor.jokes.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.app.OfferWallApp;
import com.cyvonor.jokes.beans.OfferWallInfo;
import com.cyvonor.jokes.common.OfferWallListAdapter;
import com.sq.sdk.version.ConfigVersion;

public class OfferWall extends Activity {
	private ListView listView;
	private OfferWallInfo []infos;
	private Handler handler;
	private OfferWallListAdapter adapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored bundle overwrites the static query string with the value that
		// onSaveInstanceState wrote.
		if (savedInstanceState != null)
			ConfigVersion.VERSION = savedInstanceState.getString("configversion");
		setContentView(R.layout.offerwall);
		try{
			// Any exception from starting the load is only printed, so the screen is left showing
			// its layout without a list.
			loadPage();
			bindListener();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try{
			outState.putString("configversion", ConfigVersion.VERSION);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		try {
			if (adapter != null) {
				// The adapter exists only after message 0 has run initPage, so a resume before the
				// load finishes does nothing here.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	public void loadPage(){
		// onCreate calls loadPage, so the Handler is tied to the main thread and handleMessage may
		// change views there.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					initPage();
					break;
				case 1:
					findViewById(R.id.text).setVisibility(View.VISIBLE);
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				OfferWallApp offerWallApp = new OfferWallApp();
				// infos is written on this worker thread and read on the main thread only after
				// the message is posted.
				infos = (OfferWallInfo[]) offerWallApp.getInfos(null);
				if (infos != null && infos.length > 0) {
					handler.sendEmptyMessage(0);
				} else 
					handler.sendEmptyMessage(1);
			}
		}.start();
	}

	public void initPage() {
		if (infos != null && infos.length > 0) {
			if (findViewById(R.id.progressbar) != null)
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			listView = (ListView) findViewById(R.id.main_listview);
			listView.setVisibility(View.VISIBLE);
			// The adapter is kept in a field so that onResume can refresh the rows later.
			adapter = new OfferWallListAdapter(this, infos, listView); 
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						PackageInfo pi = null;
						try {
							// If the package is not installed, pi stays null and the tap falls
							// through to the URL branch.
							pi = getPackageManager().getPackageInfo(infos[position].getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							Log.e("Shuqi", "packageNameNotFoundException");
						}
						if (pi != null) {
							Intent intent = getPackageManager().getLaunchIntentForPackage(pi.packageName);
							if (intent != null) {//安装过
								try {
									// The offer's version code is a string parsed as an int. For
									// example, an offer of "12" against installed 10 opens the URL
									// and returns, while "10" against 10 launches the app. A parse
									// failure is caught, and the app is then launched.
									int versionCode = Integer.valueOf(infos[position].getVersionCode());
									if (versionCode > pi.versionCode) {
										// Only URLs that start with "http" are opened; for any
										// other URL the tap does nothing.
										if (infos[position].getUrl().startsWith("http")) {
											Intent intentUrl = new Intent(Intent.ACTION_VIEW,Uri.parse(infos[position].getUrl()));
											startActivity(intentUrl);
										}
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A fresh MAIN/LAUNCHER intent is built for the launch component,
								// with NEW_TASK added.
								ComponentName cn = intent.getComponent();
								Intent intentrun = new Intent(Intent.ACTION_MAIN);
								intentrun.setComponent(cn); // Activity name
								intentrun.addCategory(Intent.CATEGORY_LAUNCHER);//category
								intentrun.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intentrun);
							} else {
								// An installed package with no launch intent is handled the same
								// way as one that is not installed.
								if (infos[position].getUrl().startsWith("http")) {
									Intent intentUrl = new Intent(Intent.ACTION_VIEW,Uri.parse(infos[position].getUrl()));
									startActivity(intentUrl);
								}
							}
						} else {
							if (infos[position].getUrl().startsWith("http")) {
								Intent intentUrl = new Intent(Intent.ACTION_VIEW,Uri.parse(infos[position].getUrl()));
								startActivity(intentUrl);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			});
		}
	}
	
	public void bindListener(){
	}
}
