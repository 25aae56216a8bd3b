/*
 * Fetches update XML from Urls.getAppUpdateUrl on a background thread and parses it with
 * AppHandler. It then tells Main's update handler either ALREADY_LASTED or APP_UPDATE. When the
 * parsed info is missing, matches Config.VERSION_INFO, or has a package file already saved, the
 * result is ALREADY_LASTED.
 */
package com.cyvonor.jokes.update;

import android.os.Message;

import com.cyvonor.jokes.beans.AppUpdateInfo;
import com.cyvonor.jokes.common.Config;
import com.cyvonor.jokes.common.Urls;
import com.cyvonor.jokes.common.XMLHelper;
import com.cyvonor.jokes.controller.Main;

import java.io.File;

public class UpdateAppThread extends Thread {
	private Main main;

	public UpdateAppThread(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		String filename = Urls.getAppUpdateUrl();
		AppHandler handler = new AppHandler();
        try {
            // Parse errors are ignored, so getParsedData decides the outcome from whatever was
            // parsed, and a null result is reported as ALREADY_LASTED.
            XMLHelper.doParse(handler, filename);
        } catch (Exception e) {
            
        }
        AppUpdateInfo info = handler.getParsedData();
        // The checking flag is cleared before any message is sent, on every path.
        main.isCheckingUpdate = false;
        System.out.println("info----------------" + info);
        if (info != null) {
        	// A version equal to this string is reported as no update (ALREADY_LASTED), like the cases
        	// below.
        	if (info.getVersion().equals(Config.VERSION_INFO)) {
    			main.getUpdateAppHandler().sendEmptyMessage(Config.ALREADY_LASTED);
    			return;
    		}
        	
        	// An existing file named from the info id plus Config.LASTNAME under SAVE_ZIP_PATH
        	// counts as already downloaded, so no update prompt is shown.
        	File file = new File(Config.SAVE_ZIP_PATH, info.getId() + Config.LASTNAME);
        	if (file.exists()) {
				main.getUpdateAppHandler().sendEmptyMessage(Config.ALREADY_LASTED);
				return;
        	} else {
        		// Stored before APP_UPDATE is sent so the handler can read it when it runs.
        		main.setAppUpdateInfo(info);
    			Message message = new Message();
    			message.what = Config.APP_UPDATE;
    			main.getUpdateAppHandler().sendMessage(message);
    		}
		} else 
			main.getUpdateAppHandler().sendEmptyMessage(Config.ALREADY_LASTED);
	}
}
