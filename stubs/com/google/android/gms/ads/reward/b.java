package com.google.android.gms.ads.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's rewarded video ad: no network; a load succeeds a second later on the
 * main thread, and showing the video opens a plain dialog and grants the reward.
 */
public class b {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;
    private boolean loaded;

    public b(Context context) {
        this.context = context;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads a video for the unit id, then tells the listener's k_(). */
    public void a(String unitId, com.google.android.gms.ads.c_2 request) {
        loaded = false;
        handler.postDelayed(() -> {
            loaded = true;
            listener.k_();
        }, 1000);
    }

    /** Whether a video is loaded and not shown yet. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded video and grants its reward. */
    public void b() {
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Stand-in rewarded video")
                .setPositiveButton("OK", null)
                .show();
        // The reward comes as soon as the dialog opens, whereas the SDK grants it only after the
        // video has been watched.
        listener.a(new a());
    }

    /** Destroys the ad: a pending load ends and the listener is let go. */
    public void c(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
