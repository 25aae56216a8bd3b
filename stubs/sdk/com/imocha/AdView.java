// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.imocha;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public enum IMochaAdType {
		BANNER
	}

	public interface IMochaAdListener {
		enum IMochaEventCode {
			downloadError, adDownloadFinish
		}

		void onEvent(AdView view, IMochaEventCode code);
	}

	public AdView(Context context) {
		super(context);
	}
}
