package com.google.android.gms.internal;

/**
 * Stand-in for the ads SDK's marker annotation on com.google.android.gms.ads.b.d.
 */
public @interface ays {
}
