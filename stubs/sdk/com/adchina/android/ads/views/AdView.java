// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adchina.android.ads.views;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
