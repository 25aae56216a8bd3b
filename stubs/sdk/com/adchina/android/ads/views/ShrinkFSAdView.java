// Stand-in for an ad network SDK that is not rebuilt here: only the members ADView calls, showing nothing.
package com.adchina.android.ads.views;

public class ShrinkFSAdView {
}
