/*
 * Shows the ad as a dialog over the caller's window, where the SDK opens its own activity.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial ad: no network; a load succeeds at once, and showing it
 * opens a plain dialog whose closing tells the listener's c().
 */
public class g {
    private final Context context;
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id; the stand-in serves every unit alike. */
    public void a(String unitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a(c_2 request) {
        loaded = true;
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Stand-in interstitial ad")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> listener.c())
                .show();
    }
}
