/*
 * Runs an exit-confirmation screen with a banner, an interstitial and a three-column grid of apps.
 * onCreate starts the interstitial, loads the banner only when online, and then fills the grid
 * through loadApps. When online, apps are requested from AppConfig.exitAppsUrl through AdLoader,
 * with this activity as the callback; when offline, they are parsed from the JSON cached in
 * PrefsStore. Of the two callback methods, only onAppsReady acts on a result, storing it in the
 * static AppConfig.exitApps and showing it. Yes finishes with RESULT_OK; No finishes and shows the
 * interstitial if one is ready.
 */
package com.raltania.photolab.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.photolab.R;
import com.raltania.photolab.adapter.AppsAdapter;
import com.raltania.photolab.data.AdLoader;
import com.raltania.photolab.data.PrefsStore;
import com.raltania.photolab.model.AppItem;
import com.raltania.photolab.receiver.ConnectivityReceiver;
import com.raltania.photolab.common.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AdLoader.AppsCallback {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AdLoader appsLoader;
    private PrefsStore prefsStore;
    private AppsAdapter adapter;
    private ConnectivityReceiver connectivityReceiver;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // Must run before requestAd, which calls loadAd on this field and would throw while it is
        // still null.
        interstitialAd = createInterstitialAd();

        requestAd();

        adView = (AdView) findViewById(R.id.mAdView);
        // Offline, the banner is set to GONE, so it takes no space in the layout and no request is
        // made.
        if (AppConfig.isNetworkAvailable(this)) {
            adView.setVisibility(View.VISIBLE);
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }

        // Both must be set before loadApps, because fetchApps uses appsLoader and loadCachedApps
        // uses prefsStore.
        appsLoader = new AdLoader();
        prefsStore = PrefsStore.getInstance(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_exit_apps);
        setupRecyclerView();
        loadApps();

        setupClickListeners();

    }

    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Not calling super means the back key does nothing, so only the Yes and No buttons close this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void setupClickListeners() {
        TextView yesButton = (TextView) findViewById(R.id.tv_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button sets RESULT_OK; No finishes with the default result, so the
                // caller can tell the two apart.
                setResult(RESULT_OK);
                finish();
            }
        });

        TextView noButton = (TextView) findViewById(R.id.tv_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Shows the interstitial only if one has already loaded; otherwise the screen
                // simply closes.
                showInterstitialAd();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Three columns that scroll vertically, not reversed.
        layoutManager = new GridLayoutManager(this, 3, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showApps(ArrayList<AppItem> apps) {
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each call, so each call replaces the whole list shown.
        adapter = new AppsAdapter(this, apps);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {

    }

    /**
     * Online, a request is always started first. If exitApps already holds items from an earlier
     * load, they are shown at once; otherwise the else branch requests again, and the grid fills
     * only when the callback delivers.
     */
    public void loadApps() {
        if (AppConfig.isNetworkAvailable(this)) {
            fetchApps();

            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            } else {
                fetchApps();
            }
        } else {
            loadCachedApps();
        }
    }

    private void fetchApps() {
        appsLoader.requestApps(this, AppConfig.exitAppsUrl);
    }

    private void loadCachedApps() {
        // The cache must be a JSON object with a "data" array. A missing or empty string, an empty
        // array, or malformed JSON each leave the grid unchanged; a parse error is only printed.
        String resString = prefsStore.getString("exit_json");
        if (!TextUtils.isEmpty(resString)) {
            try {
                JSONObject res = new JSONObject(resString);
                JSONArray response = res.getJSONArray("data");

                if (response.length() != 0) {
                    ArrayList<AppItem> apps = appsLoader.parseApps(response);
                    showApps(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on each resume and paired with the unregister in onPause,
        // so at most one is registered at a time.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onAppsReady(ArrayList<AppItem> apps) {
        // A null or empty result keeps whatever is already shown. A non-empty result is also
        // stored in AppConfig.exitApps.
        if (apps != null && apps.size() > 0) {
            AppConfig.exitApps = apps;
            showApps(apps);
        }
    }

    private InterstitialAd createInterstitialAd() {
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next interstitial as soon as one is closed, so a later show
                // can find it ready.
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
        // Does nothing when no ad has loaded yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
