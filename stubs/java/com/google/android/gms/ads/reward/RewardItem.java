// Stand-in for the Google Mobile Ads SDK (not served by any registry): the reward granted by a
// local rewarded ad; the app reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
