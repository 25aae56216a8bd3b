// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.wqmobile.sdk.widget;

import android.content.Context;
import android.view.View;

import java.io.InputStream;

public class ADView extends View {
	public ADView(Context context) {
		super(context);
	}

	public void Init(InputStream config) {
	}
}
