// Stand-in for the Facebook Audience Network SDK (not served by any registry): any local ad.
package com.facebook.ads;

public interface Ad {

    /**
     * Releases the ad: its listener and the views it holds.
     */
    void destroy();
}
