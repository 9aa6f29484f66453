// Stand-in for the Facebook Audience Network SDK's ad type (no ad network here).
package com.facebook.ads;

public interface Ad {
}
