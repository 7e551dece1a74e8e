// Stand-in for the Google Mobile Ads SDK (not served by any registry): the interstitial listener
// under its obfuscated method names.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The ad opened and is showing.
     */
    public void a() {
    }

    /**
     * The ad loaded.
     */
    public void b() {
    }

    /**
     * The ad closed.
     */
    public void c() {
    }

    /**
     * The ad failed to load; 2 is a network error.
     */
    public void a(int errorCode) {
    }
}
