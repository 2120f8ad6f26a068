package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request. The stand-in ads load without a network, so the request
 * carries nothing.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * The request's builder.
     */
    public static final class a {
        /** Names a test device; the stand-in has no devices to tell apart. */
        public a c(String device) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
