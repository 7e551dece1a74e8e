// Stand-in for the Google Mobile Ads SDK (not served by any registry): the interstitial listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The ad opened and is showing.
     */
    public void onAdOpened() {
    }

    /**
     * The ad loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * The ad closed.
     */
    public void onAdClosed() {
    }

    /**
     * The ad failed to load; 2 is a network error.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
