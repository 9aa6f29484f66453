// Stand-in for the Facebook Audience Network SDK's banner sizes (no ad network here).
package com.facebook.ads;

public class AdSize {
    // The banner 50 dp high.
    public static final AdSize c = new AdSize();
}
