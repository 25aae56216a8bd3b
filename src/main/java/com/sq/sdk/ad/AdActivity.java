package com.sq.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the link of a self-served ad (the "url" extra) in a web view.
 */
public class AdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
