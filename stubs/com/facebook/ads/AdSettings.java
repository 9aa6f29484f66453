// Stand-in for the Facebook Audience Network SDK's settings (no ad network here): keeps the test
// device ids it is given.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSettings {
    static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(Collection<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }
}
