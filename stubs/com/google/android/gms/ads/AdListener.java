// Stand-in for the AdMob SDK's ad listener (no ad network here): callbacks for a failed load, a
// loaded ad and a closed ad, empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
