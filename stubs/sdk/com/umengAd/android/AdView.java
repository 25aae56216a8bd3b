// Stand-in for the Umeng ad SDK, which is not rebuilt here: it has no ad to give, so each request
// is answered with the failure call once a listener is set. Only the members ADView calls.
package com.umengAd.android;

import android.content.Context;
import android.view.View;

import com.umengAd.controller.UmengAdListener;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void adInit(String appId, String slotId) {
	}

	public void setTextColor(String color) {
	}

	public void setUmengAdListener(UmengAdListener listener) {
		listener.onRequestFail(this);
	}
}
