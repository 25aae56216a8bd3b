// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;
import com.adchina.android.ads.views.ShrinkFSAdView;

public interface AdListener {
	void onFailedToReceiveAd(AdView view);

	void onFailedToRefreshAd(AdView view);

	boolean OnRecvSms(AdView view, String sms);

	void onReceiveAd(AdView view);

	void onRefreshAd(AdView view);

	void onDisplayFullScreenAd();

	void onFailedToPlayVideoAd();

	void onFailedToReceiveFullScreenAd();

	void onFailedToReceiveShrinkFSAd(ShrinkFSAdView view);

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onReceiveFullScreenAd();

	void onReceiveShrinkFSAd(ShrinkFSAdView view);
}
