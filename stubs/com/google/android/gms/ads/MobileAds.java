// Stand-in for Google Mobile Ads' MobileAds: the ad service is not rebuilt here, so initializing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
