// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs, int defStyle, String id, int refresh,
			int animation, boolean test) {
		super(context, attrs, defStyle);
	}

	public void setListener(AdListener listener) {
	}
}
