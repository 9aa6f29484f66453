// Stand-in for the Facebook Audience Network SDK's ad listener (no ad network here).
package com.facebook.ads;

public interface AdListener {
    // The ad has loaded.
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    // The ad was clicked.
    void b(Ad ad);

    // The ad logged an impression.
    void c(Ad ad);
}
