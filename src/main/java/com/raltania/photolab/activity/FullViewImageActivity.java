/*
 * Shows one saved image full screen and shares it to other apps. The image path comes from the
 * static GalleryAdapter.selectedImagePath, which must hold a path before this screen starts. Each
 * share button builds the same ACTION_SEND intent: WhatsApp, Instagram and Facebook get it pinned
 * to their package, while More opens a system chooser. Leaving slides the screen out to the right;
 * the back key also shows the interstitial if one is loaded, but the back icon does not. The
 * banner loads only when the network is available.
 */
package com.raltania.photolab.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.photolab.R;
import com.raltania.photolab.adapter.GalleryAdapter;
import com.raltania.photolab.common.AppConfig;

import java.io.File;

public class FullViewImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imageView;
    private ImageView backButton;
    private ImageView whatsappButton, instaButton, facebookButton, moreButton;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_image);
        // Runs before the ad setup, so the image and buttons are ready even if ad loading fails.
        setupViews();

        interstitialAd = createInterstitialAd();

        requestAd();

        adView = (AdView) findViewById(R.id.adView);
        if (AppConfig.isNetworkAvailable(this)) {
            adView.setVisibility(View.VISIBLE);
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void setupViews() {

        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back key, this path finishes without showing the interstitial.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });


        imageView = (ImageView) findViewById(R.id.iv_img);
        // The same static path is read again in onClick, where it is wrapped as a file Uri for
        // sharing.
        imageView.setImageURI(Uri.parse(GalleryAdapter.selectedImagePath));

        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);

        instaButton = (ImageView) findViewById(R.id.iv_insta);
        instaButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.iv_fb);
        facebookButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
    }

    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        // The intent is built the same way for every button; only the switch below chooses where
        // it goes. The text is the app name plus a store link built from this package's name.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Create " +
                "By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GalleryAdapter.selectedImagePath)));

        switch (view.getId()) {

            case R.id.iv_whatsapp:
                // With setPackage, only that app can receive the intent. If it is not installed,
                // startActivity throws, and the catch shows a toast instead.
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_insta:

                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_fb:

                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_more:

                startActivity(Intent.createChooser(shareIntent, "Share Image using"));

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied right after super.onBackPressed finishes the activity, so the exit uses the same
        // slide as the back icon.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        // Shown after finishing, and only if an interstitial has loaded.
        showInterstitialAd();
    }

    private InterstitialAd createInterstitialAd() {
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads after each close so the next back press can show a new ad.
                requestAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return ad;
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
