// Stand-in for the Google Mobile Ads SDK (not served by any registry): an ad request that carries
// nothing, since the local ads need no targeting.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
