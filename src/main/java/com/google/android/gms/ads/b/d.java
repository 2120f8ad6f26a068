/*
 * Immutable value object built through its nested builder a, with getters that return the fields
 * fixed at construction.
 */
package com.google.android.gms.ads.b;

import com.google.android.gms.internal.ays;

@ays
public final class d {
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final com.google.android.gms.ads.j e;

    /**
     * The names cross here: builder field e goes into d and builder field d goes into e. So d()
     * returns the int set by builder b(int), and e() returns the object passed to a(j).
     */
    private d(a builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.e;
        this.e = builder.d;
    }

    public final boolean a() {
        return this.a;
    }

    public final int b() {
        return this.b;
    }

    public final boolean c() {
        return this.c;
    }

    public final int d() {
        return this.d;
    }

    public final com.google.android.gms.ads.j e() {
        return this.e;
    }

    public static final class a {
        /**
         * Defaults when a setter is not called are false, -1, false, 1 and null; each setter
         * returns the builder for chaining.
         */
        private boolean a = false;
        private int b = -1;
        private boolean c = false;
        private int e = 1;
        private com.google.android.gms.ads.j d;

        public final a a(int i) {
            this.b = i;
            return this;
        }

        public final a a(com.google.android.gms.ads.j options) {
            this.d = options;
            return this;
        }

        public final a a(boolean value) {
            this.a = value;
            return this;
        }

        public final d a() {
            return new d(this);
        }

        public final a b(int i) {
            this.e = i;
            return this;
        }

        public final a b(boolean value) {
            this.c = value;
            return this;
        }
    }
}
