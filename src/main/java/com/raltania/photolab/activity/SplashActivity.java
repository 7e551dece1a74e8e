/*
 * Home screen shown after the launch screen. It cycles three background images, pulses the rate
 * and more-apps buttons, and sends button taps to the editor, the saved creations, a web page, the
 * store or the app-list screen. In onCreate it creates and starts loading one Facebook and one
 * AdMob interstitial, and starts the registration service when the "isToken" preference is unset.
 * It also requests the primary app list through AdLoader, or, with no network, reads cached JSON
 * into AppConfig. Lists arrive through the AppsCallback methods and are kept in AppConfig's static
 * fields, which SplashResponceActivity also reads. Each interstitial is shown after navigating
 * away and reloads itself once dismissed.
 */
package com.raltania.photolab.activity;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.model.AppItem;
import com.raltania.photolab.data.AdLoader;
import com.raltania.photolab.data.PrefsStore;
import com.raltania.photolab.gcm.RegistrationIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashActivity extends AppCompatActivity implements AdLoader.AppsCallback {

    ImageView mainImage;
    private LinearLayout startLayout;
    private LinearLayout creationLayout;
    private LinearLayout policyLayout;
    private LinearLayout moreLayout;

    private Animation zoomInAnim, zoomOutAnim;
    private Animation scaleAnim;
    private ImageView rateImage;
    private LinearLayout moreAppsLayout;

    private AdLoader adLoader;
    private PrefsStore prefsStore;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private InterstitialAd interstitialAd;

    /**
     * Holds the three decoded backgrounds in display order. The slide runnable indexes it with
     * slideIndex, so its size must stay at 3 to match the wrap check in that runnable.
     */
    ArrayList<Bitmap> splashBitmaps = new ArrayList<>();

    final Handler slideHandler = new Handler();
    /**
     * Static, so its value is shared by every instance and survives the activity being recreated.
     * It holds the index of the next image to show; it is reset to 0 when it reaches 3.
     */
    public static int slideIndex = 0;

    /**
     * Assigned in checkRegistration and only read there.
     */
    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second2);


        // The Facebook interstitial starts its own load inside this call, so it may be ready by
        // the time a button is tapped.
        createFacebookInterstitial();

        // interstitialAd must be assigned before loadInterstitialAd runs, because that method
        // calls loadAd on the field without a null check.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        checkRegistration();
        // adLoader and prefsStore must exist before loadAppLists, which uses adLoader online and
        // prefsStore offline.
        adLoader = new AdLoader();
        prefsStore = PrefsStore.getInstance(this);

        loadAppLists();



        mainImage = (ImageView) findViewById(R.id.main_frm);

        // Runtime permission requests exist only from API 23. Older versions grant storage access
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        // Leaves exactly these three bitmaps in the list, in the order the slideshow shows them.
        splashBitmaps.clear();
        splashBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.background0));
        splashBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.background4));
        splashBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.background3));


        // The first swap happens 7 s after creation and then every 7 s. Each run posts itself
        // again until onDestroy removes it.
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Worked trace: run 1 sees index 0 and shows background0, then index becomes 1.
                // Runs 2 and 3 show background4 and background3. Run 4 sees 3, resets to 0 and
                // shows background0 again. Because slideIndex is static, a recreated activity
                // continues from the stored index rather than starting at 0.
                if (slideIndex == 3) {
                    slideIndex = 0;
                }

                mainImage.setImageBitmap(splashBitmaps.get(slideIndex));

                slideIndex = slideIndex + 1;

                // Reposting this same runnable is what keeps the slideshow running. The only place
                // it stops is the removeCallbacksAndMessages call in onDestroy.
                slideHandler.postDelayed(this, 7000);
            }
        }, 7000);

        moreLayout = (LinearLayout) findViewById(R.id.lll4);
        policyLayout = (LinearLayout) findViewById(R.id.lll3);
        creationLayout = (LinearLayout) findViewById(R.id.lll2);
        startLayout = (LinearLayout) findViewById(R.id.lll1);

        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        rateImage = (ImageView) findViewById(R.id.rate);
        moreAppsLayout = (LinearLayout) findViewById(R.id.moreapplist);

        // The app-list screen is opened only when AppConfig reports a network connection.
        // Otherwise a toast is shown and nothing is started.
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isNetworkAvailable(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, SplashResponceActivity.class));
                    SplashActivity.this.overridePendingTransition(R.anim.anim_in_bottom,
                            R.anim.anim_out_top);
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Starts the pulse. The two listeners below restart the opposite animation on each end, so
        // zoomOut and zoomIn alternate for as long as the activity runs. Both views share the same
        // Animation objects, so they pulse in step.
        rateImage.startAnimation(zoomOutAnim);
        moreAppsLayout.startAnimation(zoomOutAnim);

        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rateImage.startAnimation(zoomOutAnim);
                moreAppsLayout.startAnimation(zoomOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rateImage.startAnimation(zoomInAnim);
                moreAppsLayout.startAnimation(zoomInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears every pending post on this handler. Without it the slide runnable would keep
        // rescheduling itself and touching mainImage after the activity is gone.
        slideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the "isToken" flag from the private "skylight" preferences, which defaults to false
     * when absent. The registration service is started whenever the flag is not true, so it runs
     * on every creation until the flag is stored as true.
     */
    private void checkRegistration() {
        prefs = getApplicationContext().getSharedPreferences("skylight", MODE_PRIVATE);
        boolean isToken = prefs.getBoolean("isToken", false);
        if (!isToken) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }


    /**
     * Collects each storage permission that is not yet granted, using checkPermissionGranted, and
     * asks for all of them in one dialog with request code 124. The answer is handled in
     * onRequestPermissionsResult. When both permissions are already granted, nothing is requested.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!checkPermissionGranted(permissionsList, READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!checkPermissionGranted(permissionsList, WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
            } else {
                Log.d("ABSOLUTE", "c");
            }
        }
    }

    /**
     * Adds the permission to permissionsList whenever it is not granted, whatever the return
     * value. It returns false only when the permission is missing and no rationale should be
     * shown; it returns true when granted or below API 23. The caller decides whether to request
     * by looking at the list's size.
     */
    private boolean checkPermissionGranted(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    // Rate button function///////////////////////////

    public void menuRate(View v) {
        // Opens this app's own store page, built from the runtime package name. The method is
        // public with a single View parameter, the form an android:onClick handler in a layout
        // must take.
        final String appPackageName = getPackageName(); // package name of the app
        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // ActivityNotFoundException is thrown when no installed app can handle the VIEW intent. In
        // that case a toast is shown instead of a crash.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SplashActivity.this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }


    }

    // Privacy policy button function///////////////////////////

    public void menupolicy(View v)
    {
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void menuMore(View v) {
        // The tap animation plays whether or not the network check then passes.
        moreLayout.startAnimation(scaleAnim);
        if (AppConfig.isNetworkAvailable(this)) {
            openPublisherPage();
        } else {
            Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }

    }

    private void openPublisherPage() {
        if (AppConfig.accountLink != null) {
            Uri.parse(AppConfig.accountLink);
        }
        // The page opened is always this fixed store search URL.
        Uri webpage = Uri.parse("https://play.google.com/store/search?q=pub%3ASample%20Publisher&c=apps&hl=en");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Start button function///////////////////////////

    public void startClick(View v) {
        // From API 23, the editor opens only when read-storage permission is already granted.
        // Otherwise the permission is requested with code 1, which onRequestPermissionsResult
        // passes straight to super, so the user must tap again after granting.
        startLayout.startAnimation(scaleAnim);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(SplashActivity.this, EditingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Shown right after the editor starts, but only if a Facebook ad has finished
                // loading. Otherwise nothing is shown.
                showFacebookInterstitial();
            } else if ((checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(
                        new String[]{permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // Below API 23 storage access was granted at install, so the editor opens without any
            // check.
            Intent intent = new Intent(SplashActivity.this, EditingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            showFacebookInterstitial();
        }
    }

    // Creation button function///////////////////////////

    public void creationClick(View v) {
        creationLayout.startAnimation(scaleAnim);
        Intent intent = new Intent(SplashActivity.this, MyCreationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // This button uses the AdMob interstitial, while start and back use the Facebook one.
        showInterstitialAd();
    }

    /**
     * Online, this requests the primary list and, if AppConfig.primaryApps is still empty when
     * that call returns, requests it once more. Offline, only the cached links are read.
     * AppConfig.primaryApps must be non-null here, since size() is called on it.
     */
    public void loadAppLists() {
        if (AppConfig.isNetworkAvailable(this)) {
            loadPrimaryApps();
            if (AppConfig.primaryApps.size() <= 0) {
                loadPrimaryApps();
            }
        } else {
            loadSplashJson();
        }
    }

    private void loadPrimaryApps() {
        adLoader.loadPrimaryApps(this, AppConfig.primaryAppsUrl);
    }

    /**
     * Reads the cached "splash1_json" string. A missing or empty cache does nothing.
     */
    private void loadSplashJson() {
        String primaryCache = prefsStore.getString("splash1_json");
        if (!TextUtils.isEmpty(primaryCache)) {
            try {
                JSONObject jsonObject = new JSONObject(primaryCache);
                // optString returns an empty string for a missing key, so only non-empty values
                // replace the links already held in AppConfig.
                if (jsonObject.optString("ac_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws JSONException when "data" is missing or not an array. The
                // link fields above are already copied by then, and the exception is only printed.
                jsonObject.getJSONArray("data").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 3 with RESULT_OK, sent by ExitActivity, closes this screen. Any other result
        // leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so it never closes this screen directly. It opens ExitActivity
        // for result code 3, and onActivityResult finishes this activity when the user confirms
        // there.
        startActivityForResult(new Intent(SplashActivity.this, ExitActivity.class),
                3);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        showFacebookInterstitial();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The map is seeded with "granted" for three permissions and then overwritten with the
            // real results. A permission missing from the request stays granted, so only the
            // requested ones can fail the check. Example: read granted and write denied stores -1
            // for write, which shows the toast and finishes the activity.
            case 124: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with the permissions
                perms.put(permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Log.d("ABSOLUTE", "d");

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),
                                "My App cannot run without Storage Permissions.\n" +
                                        "Relaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            // Every other code, including 1 from startClick, is handed to the superclass
            // unchanged.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onPrimaryAppsLoaded(ArrayList<AppItem> appsList) {
        // A null or empty result leaves the previously stored AppConfig list in place.
        if (appsList != null && appsList.size() > 0) {
            AppConfig.primaryApps = appsList;
        }
    }

    @Override
    public void onSecondaryAppsLoaded(ArrayList<AppItem> appsList) {
        // The secondary list is stored for other screens; this screen does not display it.
        if (appsList != null && appsList.size() > 0) {
            AppConfig.secondaryApps = appsList;
        }
    }

    /**
     * When the ad listener's onAdClosed() callback fires, a new load is started, so a fresh ad is
     * kept ready for the next creationClick.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                SplashActivity.this.loadInterstitialAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        // Each call builds a new request. It runs once from onCreate and again after every close,
        // through the listener.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad is shown only when the null check and isLoaded() both pass; otherwise nothing happens.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    // FACEBOOK INTERSTITIAL ADS
    private void createFacebookInterstitial() {
        // The placement id comes from a string resource. The listener's onInterstitialDismissed
        // starts a new load, so a fresh ad is prepared after each one is closed.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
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
                fbInterstitialAd.loadAd();
            }
        });
        // Starts the first load. Until it completes, showFacebookInterstitial does nothing.
        fbInterstitialAd.loadAd();

    }

    /**
     * The ad is shown only when the null check and isAdLoaded() both pass, so a call before loading
     * finishes does nothing.
     */
    private void showFacebookInterstitial() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        }
    }
}
