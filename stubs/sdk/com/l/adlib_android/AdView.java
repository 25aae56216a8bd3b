// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.l.adlib_android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int id, int backgroundColor, int borderColor, int textColor,
			int alpha, int refresh, boolean test) {
		super(context);
	}

	public void setBannerSize(float width, float height) {
	}

	public void setOnAdListenerEx(AdListenerEx listener) {
	}
}
