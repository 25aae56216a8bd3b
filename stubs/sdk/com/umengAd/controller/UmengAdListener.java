// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.umengAd.controller;

import com.umengAd.android.AdView;

public interface UmengAdListener {
	void onRequestSuccess(AdView view);

	void onRequestFail(AdView view);
}
