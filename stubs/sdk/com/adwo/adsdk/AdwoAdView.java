// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adwo.adsdk;

import android.content.Context;
import android.view.View;

public class AdwoAdView extends View {
	public AdwoAdView(Context context, String id, int testMode, int color, boolean b, int refresh) {
		super(context);
	}

	public void setListener(AdListener listener) {
	}

	public void finalize() {
	}
}
