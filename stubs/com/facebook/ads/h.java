// Stand-in for the Facebook Audience Network SDK's interstitial ad (no ad network here): nothing
// ever loads, so every load fails with no fill, reported on the main thread to the listener set by
// then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements Ad {
    private j adListener;

    public h(Context context, String placementId) {
    }

    // Sets the listener.
    public void a(j adListener) {
        this.adListener = adListener;
    }

    // Loads an ad.
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(h.this, AdError.NO_FILL);
                }
            }
        });
    }

    // Destroys the ad.
    public void b() {
    }

    // Whether an ad is loaded.
    public boolean c() {
        return false;
    }

    // Shows the loaded ad; with none loaded there is nothing to show.
    public void d() {
    }
}
