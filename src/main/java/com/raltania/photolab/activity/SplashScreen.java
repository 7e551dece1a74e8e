/*
 * Launch screen that waits one second and then, with a network connection, loads an AdMob
 * interstitial. It moves on to SplashActivity when the ad closes or fails to load; without a
 * network it moves on at once. navigateToSplash cancels the pending timer, starts SplashActivity
 * and finishes this screen, so the launch screen never stays in the back stack. Back does nothing
 * here.
 */
package com.raltania.photolab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;

public class SplashScreen extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    Handler handler = new Handler();
    Runnable launchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        launchRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isNetworkAvailable(SplashScreen.this)) {
                    loadInterstitial();
                } else {
                    navigateToSplash();
                }
            }
        };
        // The one-second delay runs before the network check, so the decision reflects the
        // connection at that moment.
        handler.postDelayed(launchRunnable, 1000);
    }

    private void navigateToSplash() {
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated on rotation posts its own timer: this one must not navigate too.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * The listener's onAdLoaded() shows the ad and onAdClosed() navigates on once it closes. An ad
     * that fails to load, onAdFailedToLoad(int), or can't be shown navigates on at once.
     */
    private void loadInterstitial() {
        // A new ad object is created for each launch run, and showInterstitial reads this field.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest =new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.e("rrrrrr", "onAdLoaded: " +  interstitialAd);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                navigateToSplash();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                navigateToSplash();
            }
        });
    }

    private void showInterstitial() {
        // When no ad is loaded, the screen moves on at once instead of waiting.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            Log.e("rrrrrr123", "onAdshow: " + interstitialAd );
        } else {
            navigateToSplash();
        }
    }
}
