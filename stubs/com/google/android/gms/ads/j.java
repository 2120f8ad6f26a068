package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's video options, the type that com.google.android.gms.ads.b.d carries.
 */
public final class j {
}
