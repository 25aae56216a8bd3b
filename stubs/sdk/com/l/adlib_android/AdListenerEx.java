// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.l.adlib_android;

public interface AdListenerEx {
	void OnAcceptAd(int code);

	void OnConnectFailed(String reason);
}
