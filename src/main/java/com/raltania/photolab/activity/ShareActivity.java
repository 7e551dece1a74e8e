/*
 * Shows the saved photo and its file path, a native ad, and buttons that send the image file to
 * other apps. onClick builds one ACTION_SEND intent with the share text and a file URI, then
 * either targets a fixed app package or opens a chooser. An interstitial ad is loaded on create
 * and shown when the user leaves. Leaving, by back or by the home icon, always restarts at
 * SplashActivity in a cleared task. The preview bitmap comes from TempSaveActivity and the path
 * comes from the intent extra.
 */
package com.raltania.photolab.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the share buttons and tells them apart by view id in onClick.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    private ImageView previewImage;
    TextView pathText;
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private LinearLayout adView;
    private InterstitialAd interstitialAd;
    private ImageView homeButton;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        loadNativeAd();
        loadInterstitialAd();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Absolute path of the saved image. It is both the text shown below the preview and the
        // source of the file URI in every share intent.
        imagePath = getIntent().getStringExtra("finalImagePath");
        previewImage = (ImageView) findViewById(R.id.imageView);
        // Reads the bitmap that TempSaveActivity left in a static field; the path comes with the
        // intent, which outlives the process.
        previewImage.setImageBitmap(TempSaveActivity.savedBitmap);
        pathText = (TextView) findViewById(R.id.txtPath);
        homeButton = findViewById(R.id.iv_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pathText.setText(imagePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate, so both fields are set by the time the activity is
        // destroyed.
        nativeAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Detaches any views registered by an earlier load before the new layout is
                // registered below.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }
                // Inflate Native Ad into Container
                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
                // Inflated with attachToRoot false and then added by hand after the container is
                // emptied, so a single ad layout sits in it.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The AdChoices view goes into a separate container, which the removeAllViews call
                // above does not touch.
                AdChoicesView adChoicesView = new AdChoicesView(ShareActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // adContainer is the view registered with the ad, but only the title and the
                // call-to-action button respond to clicks.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and every other one in the task,
        // so back never returns here. The interstitial is requested after the start call and
        // appears only if one has already loaded.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        showInterstitialAd();
    }

    @Override
    public void onClick(View view) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String shareText = AppConfig.shareMessage + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

        switch (view.getId()) {
            case R.id.btnWhatsapp:
                try {
                    // setPackage limits the intent to one app. If that app is missing,
                    // startActivity throws ActivityNotFoundException and the catch turns it into a
                    // toast; the other app buttons below follow the same pattern.
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnInstagram:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnFacebook:
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnTwitter:
                try {
                    share.setPackage("com.twitter.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnMore:
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
        }

    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next interstitial once one is dismissed, so a later exit can show
                // another.
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // With no loaded ad, nothing is shown and no load is started here.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
