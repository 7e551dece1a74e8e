/*
 * Lists the images saved under the external-storage folder named after AppConfig.appName, in a
 * grid. On API 23 and above, READ_EXTERNAL_STORAGE is checked first and requested with code 5 if
 * missing; once granted, loadPhotos clears the static AppConfig.creationList and refills it
 * through AppConfig.collectImages. setupViews then uses that list to choose between the empty
 * image and the grid, sorts it in descending natural order, and hands it to GalleryAdapter. The
 * back key slides out and shows the interstitial if one is loaded.
 */
package com.raltania.photolab.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.photolab.R;
import com.raltania.photolab.adapter.GalleryAdapter;
import com.raltania.photolab.common.AppConfig;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ImageView emptyView;
    private ImageView backButton;
    private GridView gridView;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Created before requestAd, which dereferences interstitialAd.
        interstitialAd = createInterstitialAd();

        requestAd();

        setupViews();

        adView = (AdView) findViewById(R.id.adView);
        if (AppConfig.isNetworkAvailable(this)) {
            adView.setVisibility(View.VISIBLE);
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupViews() {

        emptyView = (ImageView) findViewById(R.id.novideoimage);
        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.photosGridView);

        // Must run before the size check so the list reflects the folder. When a permission
        // request is made instead, the list is filled later in onRequestPermissionsResult, after
        // the empty-view check and adapter below have already used its current contents.
        checkPermissionAndLoad();

        // With zero items, the placeholder image is shown and the grid is hidden; with one or
        // more, the reverse.
        if (AppConfig.creationList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        // Newest creations first
        Collections.sort(AppConfig.creationList);
        Collections.reverse(AppConfig.creationList);
        GalleryAdapter adapter = new GalleryAdapter(MyCreationActivity.this, AppConfig.creationList);
        gridView.setAdapter(adapter);
    }

    private void checkPermissionAndLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, request code 5 routes the answer to the case 5 branch below.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new
                        String[]{Manifest
                        .permission.READ_EXTERNAL_STORAGE}, 5);
            }
        } else {
            loadPhotos();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // A denial asks again straight away while the permission is still missing, so the
                // dialog repeats until the user grants it or the system stops showing it.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhotos();
                } else if (checkSelfPermission(Manifest.permission
                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

                }
                break;
            default:
                break;
        }

    }

    private void loadPhotos() {
        // Cleared first so entries from earlier loads do not stay in the shared static list.
        AppConfig.creationList.clear();
        // The folder is the external-storage root plus "/" + appName + "/".
        AppConfig.collectImages(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + AppConfig.appName + "/"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide is applied after super.onBackPressed has finished the activity.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        // Shown only if an interstitial has already loaded.
        showInterstitialAd();
    }

    private InterstitialAd createInterstitialAd() {
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close, ready for the next back press.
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
