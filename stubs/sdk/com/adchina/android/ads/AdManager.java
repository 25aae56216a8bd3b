// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adchina.android.ads;

public class AdManager {
	public static void setDebugMode(boolean debug) {
	}

	public static void setLogMode(boolean log) {
	}

	public static void setAppName(String name) {
	}

	public static void setVideoWidth(int width) {
	}

	public static void setVideoHeight(int height) {
	}

	public static void setAdWindowBackgroundColor(int color) {
	}

	public static void setAdWindowBackgroundOpacity(int opacity) {
	}

	public static void setAnimations(int animations) {
	}

	public static void setAdspaceId(String id) {
	}

	public static void setContentTargeting(String content) {
	}

	public static void setResolution(String resolution) {
	}
}
