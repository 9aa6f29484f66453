// Stand-in for the AdMob SDK's interstitial ad (no ad network here): nothing ever loads, so every
// load fails with no fill, reported on the main thread to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private AdListener adListener;

    public h(Context context) {
    }

    // Sets the ad unit id.
    public void a(String adUnitId) {
    }

    // Sets the listener.
    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    // Loads an ad.
    public void a(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    // Whether an ad is loaded.
    public boolean a() {
        return false;
    }

    // Shows the loaded ad; with none loaded there is nothing to show.
    public void b() {
    }
}
