package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's rewarded video listener.
 */
public interface c {
    /** The video's reward was granted. */
    void a(a reward);

    /** A load failed with the given error code. */
    void a_(int errorCode);

    void d();

    void j_();

    /** A load succeeded. */
    void k_();

    void l_();

    void m_();
}
