package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial listener.
 */
public interface a_2 {
    /** Called when a shown interstitial is closed. */
    void c();
}
