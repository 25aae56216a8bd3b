// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView view, int event);

	void onAdStatus(int status);
}
