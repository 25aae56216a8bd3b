package com.sq.sdk.offerwallswitch;

import android.content.Context;

import com.cyvonor.jokes.app.adStatusApp;
import com.cyvonor.jokes.base.HandlerBase;
import com.cyvonor.jokes.beans.adStatusInfo;
import com.cyvonor.jokes.common.XMLHelper;

/**
 * Asks the offer-wall switch URL off the UI thread and calls the listener, on that worker thread,
 * when the first "offerwall" status is "1".
 */
public class OfferSwitch {
	public interface Listener {
		void onCallback();
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * url already carries version; a failed request leaves the switch closed.
	 */
	public void checkOWSwitch(Context context, final String url, String version) {
		new Thread() {
			public void run() {
				HandlerBase handler = new adStatusApp().getHandler();
				try {
					XMLHelper.doParse(handler, url);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				adStatusInfo[] infos = (adStatusInfo[]) handler.getParsedData();
				if (infos != null && infos.length > 0 && "1".equals(infos[0].getStatus())
						&& listener != null) {
					listener.onCallback();
				}
			}
		}.start();
	}
}
