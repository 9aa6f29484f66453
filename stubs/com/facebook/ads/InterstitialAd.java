// Stand-in for the Facebook Audience Network SDK's interstitial ad (no ad network here): nothing
// ever loads, so every load fails with no fill, reported on the main thread to the listener set by
// then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * Context and placement id are ignored here, unlike the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Shows the loaded ad; with none loaded there is nothing to show.
    public void show() {
    }
}
