// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adwo.adsdk;

public interface AdListener {
	void onReceiveAd(AdwoAdView view);

	void onFailedToReceiveRefreshedAd(AdwoAdView view);

	void onFailedToReceiveAd(AdwoAdView view);
}
