package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's reward item, handed to c.a when a video has been watched.
 */
public final class a {
}
