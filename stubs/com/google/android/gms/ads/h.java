package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's entry point to the rewarded video ad.
 */
public class h {
    /**
     * A new b on each call, where the SDK shares one instance.
     */
    public static com.google.android.gms.ads.reward.b a(Context context) {
        return new com.google.android.gms.ads.reward.b(context);
    }
}
