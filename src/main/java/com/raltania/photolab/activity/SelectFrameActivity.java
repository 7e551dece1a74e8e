/*
 * Shows a grid of frame thumbnails and returns RESULT_OK once the user picks a frame that is
 * unlocked. Lock states live in the static frames list. On first run it is seeded with thirty
 * entries, written to preferences as Gson JSON under "lockList", and read back to rebuild the grid
 * after each change. A tap on a locked frame goes through a rewarded video. showRewardedAd shows
 * it at once or marks the tap as waiting, and the listener built in loadRewardedAd shows it when
 * it arrives. onRewarded unlocks and saves the frame, and onRewardedVideoAdClosed either finishes
 * with the result or leaves the refreshed grid on screen.
 */
package com.raltania.photolab.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.raltania.photolab.R;
import com.raltania.photolab.adapter.FrameAdapter;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.model.FrameItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectFrameActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity and other classes can read it. loadLockList replaces it
     * with a new list rather than clearing it, so a reference taken earlier keeps the old items.
     */
    public static ArrayList<FrameItem> frames = new ArrayList<>();
    /**
     * Set on every tap before the lock check, so it holds the last tapped frame even when that
     * frame is locked and the user backs out.
     */
    public static int selectedFrameId;
    private ImageView backButton;
    private GridView gridView;
    private RewardedVideoAd rewardedAd;
    private ProgressDialog progressDialog;
    private FrameAdapter frameAdapter;
    /**
     * Grid index of the last tap. The reward and close callbacks use it to find the frame, so it
     * must still point at the same entry after loadLockList rebuilds the list from JSON in the
     * same order.
     */
    private int selectedPosition;
    /**
     * False while the user's tap on a locked frame waits for an ad to load, so the load callback
     * must show it. True means nothing is waiting.
     */
    private boolean tapHandled = true, adFailed = false;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);

        loadRewardedAd();

        adView = (AdView) findViewById(R.id.mAdView);
        // Offline, the banner is hidden and never requested; the rewarded ad above is requested
        // whatever the network state.
        if (AppConfig.isNetworkAvailable(this)) {
            adView.setVisibility(View.VISIBLE);
            loadBannerAd();
        } else adView.setVisibility(View.GONE);
        initViews();
    }

    //Loading BannerAd
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = findViewById(R.id.gridView);

        // A false LOCK_KEY means the defaults were never stored, so they are added and saved
        // first. Both first and later runs then build the grid from the stored JSON.
        if (!AppConfig.getBoolean(this, "LOCK_KEY")) {
            addDefaultFrames();
            saveLockList();
        }
        loadLockList();
        setupGrid();
    }

    private void setupGrid() {
        frameAdapter = new FrameAdapter(this, frames);
        gridView.setAdapter(frameAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFrameId = frames.get(position).getFrameId();
                selectedPosition = position;
                // 0 marks a locked frame that has to be unlocked by a rewarded ad
                if (frames.get(position).getLockStatus() == 0) {
                    if (AppConfig.isNetworkAvailable(SelectFrameActivity.this))
                        showRewardedAd();
                    else
                        Toast.makeText(SelectFrameActivity.this, "Please Turn on Internet Connection to Unlock Frame", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                // Runs after every tap, including taps that have just called finish.
                frameAdapter.notifyDataSetChanged();
            }
        });
    }

    private void saveLockList() {
        // Serialises every entry with its lock status, so each unlock rewrites the whole stored
        // list.
        AppConfig.putString(this, "lockList", new Gson().toJson(frames));
    }

    public void loadLockList() {
        Gson gson = new Gson();
        String json = AppConfig.getString(this, "lockList");

        // With no stored JSON the current static list is kept unchanged.
        if (json != null) {
            // A new list, so repeated loads replace entries instead of appending duplicates.
            frames = new ArrayList<>();
            frames.addAll(Arrays.asList(gson.fromJson(json, FrameItem[].class)));
        }
    }

    private void addDefaultFrames() {
        // Thirty entries, each pairing a thumbnail drawable with a shape drawable. The first three
        // are built with 1 and the rest with 0, which the tap handler reads back through
        // getLockStatus.
        frames.add(new FrameItem(1, R.drawable.thumb1, R.drawable.customshape1));
        frames.add(new FrameItem(1, R.drawable.thumb2, R.drawable.customshape2));
        frames.add(new FrameItem(1, R.drawable.thumb3, R.drawable.customshape3));
        frames.add(new FrameItem(0, R.drawable.thumb4, R.drawable.customshape4));
        frames.add(new FrameItem(0, R.drawable.thumb5, R.drawable.customshape5));
        frames.add(new FrameItem(0, R.drawable.thumb6, R.drawable.customshape6));
        frames.add(new FrameItem(0, R.drawable.thumb7, R.drawable.customshape7));
        frames.add(new FrameItem(0, R.drawable.thumb8, R.drawable.customshape8));
        frames.add(new FrameItem(0, R.drawable.thumb9, R.drawable.customshape9));
        frames.add(new FrameItem(0, R.drawable.thumb10, R.drawable.customshape10));
        frames.add(new FrameItem(0, R.drawable.thumb11, R.drawable.customshape11));
        frames.add(new FrameItem(0, R.drawable.thumb12, R.drawable.customshape12));
        frames.add(new FrameItem(0, R.drawable.thumb13, R.drawable.customshape13));
        frames.add(new FrameItem(0, R.drawable.thumb14, R.drawable.customshape14));
        frames.add(new FrameItem(0, R.drawable.thumb15, R.drawable.customshape15));
        frames.add(new FrameItem(0, R.drawable.thumb16, R.drawable.customshape16));
        frames.add(new FrameItem(0, R.drawable.thumb17, R.drawable.customshape17));
        frames.add(new FrameItem(0, R.drawable.thumb18, R.drawable.customshape18));
        frames.add(new FrameItem(0, R.drawable.thumb19, R.drawable.customshape19));
        frames.add(new FrameItem(0, R.drawable.thumb20, R.drawable.customshape20));
        frames.add(new FrameItem(0, R.drawable.thumb21, R.drawable.customshape21));
        frames.add(new FrameItem(0, R.drawable.thumb22, R.drawable.customshape22));
        frames.add(new FrameItem(0, R.drawable.thumb23, R.drawable.customshape23));
        frames.add(new FrameItem(0, R.drawable.thumb24, R.drawable.customshape24));
        frames.add(new FrameItem(0, R.drawable.thumb25, R.drawable.customshape25));
        frames.add(new FrameItem(0, R.drawable.thumb26, R.drawable.customshape26));
        frames.add(new FrameItem(0, R.drawable.thumb27, R.drawable.customshape27));
        frames.add(new FrameItem(0, R.drawable.thumb28, R.drawable.customshape28));
        frames.add(new FrameItem(0, R.drawable.thumb29, R.drawable.customshape29));
        frames.add(new FrameItem(0, R.drawable.thumb30, R.drawable.customshape30));
        // Marks seeding as done. initViews saves the list right after this returns.
        AppConfig.putBoolean(this, "LOCK_KEY", true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadRewardedAd() {
        // One dialog for the screen: a reload while it shows keeps it, so that it can be dismissed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait ad is loading...");
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Each call fetches the rewarded instance, sets a new listener on it and starts a new
        // request. The dialog created above is reused across calls.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                adFailed = false;
                // Shows the ad only when a tap is waiting. A load that finishes in the background
                // waits until showRewardedAd finds it through isLoaded.
                if (!tapHandled) {
                    tapHandled = true;
                    progressDialog.dismiss();
                    rewardedAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                adFailed = true;
                // A tap waiting for this load gets its answer: the dialog closes and the frame
                // stays locked.
                if (!tapHandled) {
                    tapHandled = true;
                    progressDialog.dismiss();
                    Toast.makeText(SelectFrameActivity.this, "Ad could not be loaded, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Lock status 0 here means the ad closed without onRewarded, so the user stays on
                // the grid. Otherwise the frame was unlocked and the screen returns RESULT_OK.
                if (frames.get(selectedPosition).getLockStatus() == 0) {
                    loadLockList();
                    setupGrid();
                } else {
                    loadLockList();
                    setupGrid();
                    setResult(RESULT_OK);
                    finish();
                }
                // Requests the next ad so that a later tap on a locked frame may find one ready.
                loadRewardedAd();
            }


            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Example: after a tap on grid index 5, selectedPosition is 5, so frame 5 gets
                // status 1 and is saved. The grid is then rebuilt from the saved JSON, so the
                // adapter gets the updated list before the ad closes.
                frames.get(selectedPosition).setLockStatus(1);
                saveLockList();
                loadLockList();
                setupGrid();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
        });
        rewardedAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }

    private void showRewardedAd() {
        // The dialog cannot be cancelled. It closes when the ad shows, either here or in
        // onRewardedVideoAdLoaded, or when the load fails.
        progressDialog.show();
        if (rewardedAd.isLoaded()) {
            progressDialog.dismiss();
            rewardedAd.show();
        } else {
            // The tap now waits for onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad to
            // close the dialog. A load still in progress is left to finish; a new request goes out
            // only after a failure.
            tapHandled = false;
            if (adFailed)
                loadRewardedAd();
        }
    }

    @Override
    public void onResume() {
        // Passes the activity lifecycle on to the rewarded ad instance, as onPause and onDestroy
        // below also do.
        rewardedAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        rewardedAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(this);
        super.onDestroy();
    }
}
