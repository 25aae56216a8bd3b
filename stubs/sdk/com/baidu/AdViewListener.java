// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.baidu;

public interface AdViewListener {
	void onReceiveSuccess();

	void onReceiveFail(FailReason reason);

	void onAdSwitch();
}
