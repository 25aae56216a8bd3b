// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adchina.android.ads;

import android.content.Context;

import com.adchina.android.ads.views.AdView;

public class AdEngine {
	public static AdEngine initAdEngine(Context context) {
		return new AdEngine();
	}

	public static void setAdListener(AdListener listener) {
	}

	public void addBannerAdView(AdView view) {
	}

	public void startBannerAd() {
	}

	public void stopBannerAd() {
	}
}
