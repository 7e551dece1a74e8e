/*
 * Shows promoted apps as a three-column grid of AppItem entries. Online it requests the primary
 * list and at once shows any list already in AppConfig; the AdLoader callback replaces it with the
 * fresh result. With no network the list is parsed from the cached "splash1_json" JSON instead.
 * When AppConfig has no secondary list, that is requested too, but only stored. A
 * ConnectivityReceiver is registered in onResume and unregistered in onPause, so it is active only
 * while this screen is in the foreground.
 */
package com.raltania.photolab.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.raltania.photolab.R;
import com.raltania.photolab.adapter.AppsAdapter;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.model.AppItem;
import com.raltania.photolab.data.AdLoader;
import com.raltania.photolab.data.PrefsStore;
import com.raltania.photolab.receiver.ConnectivityReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashResponceActivity extends AppCompatActivity implements AdLoader.AppsCallback {

    private GridLayoutManager gridLayout;
    private RecyclerView appsRecycler;
    private AppsAdapter appsAdapter;
    private BroadcastReceiver connectivityReceiver;

    private AdLoader adLoader;
    private PrefsStore prefsStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_responce);

        adLoader = new AdLoader();
        prefsStore = PrefsStore.getInstance(this);

        appsRecycler = (RecyclerView) findViewById(R.id.rv_splash_apps);

        setupRecyclerView();
        loadApps();
    }


    // setup AppsRecyclerview
    private void setupRecyclerView() {
        // Lets the RecyclerView skip measuring itself again when items change, since its size does
        // not depend on its content.
        appsRecycler.setHasFixedSize(true);
        gridLayout = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appsRecycler.setLayoutManager(gridLayout);
    }

    /**
     * Builds a new adapter on every call, so the grid always shows exactly the list passed in
     * last. It is called from loadApps, loadAppsFromJson and onPrimaryAppsLoaded.
     */
    private void showApps(ArrayList<AppItem> appItemList) {
        appsRecycler.setVisibility(View.VISIBLE);
        appsAdapter = new AppsAdapter(this, appItemList);
        appsRecycler.setAdapter(appsAdapter);
    }

    /**
     * Trace: if SplashActivity already filled AppConfig.primaryApps, that list is shown at once,
     * and the request made first later replaces it through onPrimaryAppsLoaded. If it is empty, a
     * second request is made. Both AppConfig lists must be non-null here.
     */
    public void loadApps() {
        if (AppConfig.isNetworkAvailable(this)) {
            loadPrimaryApps();
            if (AppConfig.secondaryApps.size() <= 0) {
                loadSecondaryApps();
            }
            if (AppConfig.primaryApps.size() > 0) {
                showApps(AppConfig.primaryApps);
            } else {
                loadPrimaryApps();
            }
        } else {
            loadAppsFromJson();
        }
    }

    private void loadPrimaryApps() {
        adLoader.loadPrimaryApps(this, AppConfig.primaryAppsUrl);
    }

    private void loadSecondaryApps() {
        adLoader.loadSecondaryApps(this, AppConfig.secondaryAppsUrl);
    }

    /**
     * With an empty cache or an empty "data" array, nothing is shown and the grid stays empty.
     * Missing "data" throws JSONException, which is printed after the links are already copied.
     */
    private void loadAppsFromJson() {
        String primaryCache = prefsStore.getString("splash1_json");
        if (!TextUtils.isEmpty(primaryCache)) {
            try {
                JSONObject jsonObject = new JSONObject(primaryCache);
                if (jsonObject.optString("ac_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int size = jsonArray.length();
                if (size != 0) {
                    ArrayList<AppItem> primaryList = adLoader.parseApps(jsonArray);
                    showApps(primaryList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and removed in onPause. Keeping the two
        // calls paired avoids registering twice or unregistering a receiver that was never
        // registered.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPrimaryAppsLoaded(ArrayList<AppItem> appsList) {
        // Updates the shared list and redraws the grid together. A null or empty result changes
        // neither.
        if (appsList != null && appsList.size() > 0) {
            AppConfig.primaryApps = appsList;
            showApps(appsList);
        }
    }

    @Override
    public void onSecondaryAppsLoaded(ArrayList<AppItem> appsList) {
        if (appsList != null && appsList.size() > 0) {
            AppConfig.secondaryApps = appsList;
        }
    }
}
