/*
 * Extends View, whereas the SDK's AdView is a ViewGroup.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner: a plain view that the layout draws as a solid block.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the banner; the placeholder has nothing to load. */
    public void a(c_2 request) {
    }

    /** Destroys the banner; the placeholder holds nothing to let go. */
    public void c() {
    }
}
