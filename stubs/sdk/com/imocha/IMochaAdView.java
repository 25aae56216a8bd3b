// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.imocha;

import android.content.Context;

public class IMochaAdView extends AdView {
	public IMochaAdView(Context context, IMochaAdType type, String id) {
		super(context);
	}

	public void downloadAd() {
	}

	public void setIMochaAdListener(IMochaAdListener listener) {
	}

	public void setUpdateTime(int time) {
	}
}
