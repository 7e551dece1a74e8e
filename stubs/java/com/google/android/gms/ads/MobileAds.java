// Stand-in for the Google Mobile Ads SDK (not served by any registry): hands out plain local
// rewarded ads that load at once while the device is online and, when shown, play through and
// grant the reward.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new LocalRewardedVideoAd(context.getApplicationContext());
    }

    /** Ads are fetched over the network: a load fails without it. */
    static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static class LocalRewardedVideoAd implements RewardedVideoAd {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        LocalRewardedVideoAd(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // The unit id and request are ignored: the ad counts as loaded whenever a network is
            // connected, while the SDK fetches one.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = isOnline(context);
                    if (listener != null) {
                        if (loaded) {
                            listener.onRewardedVideoAdLoaded();
                        } else {
                            listener.onRewardedVideoAdFailedToLoad(2);
                        }
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            // All four callbacks run in one message and nothing plays, unlike the SDK, where
            // onRewarded follows watching the video.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                        listener.onRewardedVideoStarted();
                        listener.onRewarded(new RewardItem() {
                        });
                        listener.onRewardedVideoAdClosed();
                    }
                }
            });
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void destroy(Context context) {
            // Callbacks still queued find no listener and do nothing.
            listener = null;
            loaded = false;
        }
    }
}
