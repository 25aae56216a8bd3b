package com.cyvonor.jokes.update;

import android.os.Handler;
import android.os.Message;

import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.controller.Main;

/**
 * Receives the result of UpdateAppThread on the UI thread. Only APP_UPDATE asks Main to offer the
 * update; every other code means there is nothing to offer.
 */
public class AppUpdateHandler extends Handler {
	private Main main;

	public AppUpdateHandler(Main main) {
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == Config.APP_UPDATE) {
			main.doUpdateApp();
		}
	}
}
