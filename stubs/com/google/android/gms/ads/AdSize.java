// Stand-in for the AdMob SDK's banner sizes (no ad network here).
package com.google.android.gms.ads;

public class AdSize {
    // The banner that spans the screen width.
    public static final AdSize SMART_BANNER = new AdSize();
}
