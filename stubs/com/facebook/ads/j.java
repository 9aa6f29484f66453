// Stand-in for the Facebook Audience Network SDK's interstitial listener (no ad network here).
package com.facebook.ads;

public interface j extends AdListener {
    // The interstitial is shown.
    void d(Ad ad);

    // The interstitial was dismissed.
    void e(Ad ad);
}
