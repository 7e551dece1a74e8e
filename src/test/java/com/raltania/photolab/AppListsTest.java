/*
 * Robolectric tests of the two app-list screens against the local server from AppTestBase. Each
 * test starts the server, opens a screen and runs the main looper until the list fills. It then
 * checks the JSON cached in PrefsStore and, with the network reported down, that a new screen
 * still shows the list. The AppConfig lists are static, so the tests clear them where a result
 * must come from the cache alone.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raltania.photolab.activity.ExitActivity;
import com.raltania.photolab.activity.SplashActivity;
import com.raltania.photolab.activity.SplashResponceActivity;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.data.PrefsStore;

import org.junit.Test;

public class AppListsTest extends AppTestBase {

    /**
     * A list with no adapter yet counts as empty instead of failing, so waitFor can poll before
     * loading finishes.
     */
    private static int shown(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String firstName(Activity screen, int list) throws Exception {
        final RecyclerView recycler = (RecyclerView) screen.findViewById(list);
        // The RecyclerView creates its rows on later frames, so the test waits for the first child
        // before reading it.
        waitFor(() -> recycler.getChildCount() > 0);
        return ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void moreAppsShowsTheServedListAndItsCacheOffline() throws Exception {
        startServer();
        final SplashResponceActivity online = start(SplashResponceActivity.class);
        waitFor(() -> shown(online, R.id.rv_splash_apps) == 6);
        assertEquals("Sketch Pad", firstName(online, R.id.rv_splash_apps));
        assertTrue(PrefsStore.getInstance(app).getString("splash1_json").contains("Beat Maker"));
        assertEquals("http://localhost:" + server.port() + "/privacy.html", AppConfig.privacyLink);

        RecyclerView recycler = (RecyclerView) online.findViewById(R.id.rv_splash_apps);
        // Tapping a row must start an activity with the app's store link as the intent's data.
        recycler.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.raltania.sketchpad",
                shadowOf(online).getNextStartedActivity().getDataString());

        server.stop();
        server = null;
        // With the in-memory list and link cleared, the offline screen can only fill from the
        // splash1_json preference.
        offline();
        AppConfig.primaryApps.clear();
        AppConfig.privacyLink = null;
        SplashResponceActivity cached = start(SplashResponceActivity.class);
        assertEquals(6, shown(cached, R.id.rv_splash_apps));
        // The home screen restores the links from the same cache.
        AppConfig.privacyLink = null;
        start(SplashActivity.class);
        assertNotNull(AppConfig.privacyLink);
    }

    @Test
    public void homePreloadsThePrimaryList() throws Exception {
        startServer();
        start(SplashActivity.class);
        // The home screen fills primaryApps from the server without showing the list.
        waitFor(() -> AppConfig.primaryApps.size() == 6);
    }

    @Test
    public void moreAppsReloadsWhenTheNetworkReturns() throws Exception {
        startServer();
        offline();
        final SplashResponceActivity screen = start(SplashResponceActivity.class);
        assertEquals(0, shown(screen, R.id.rv_splash_apps));

        online();
        // Sent after the network is reported up, while the screen started offline, so the list
        // must fill without reopening the screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shown(screen, R.id.rv_splash_apps) == 6);
    }

    @Test
    public void exitShowsTheExitListAndYesReturnsOk() throws Exception {
        startServer();
        final ExitActivity exit = start(ExitActivity.class);
        waitFor(() -> shown(exit, R.id.rv_exit_apps) == 3);
        assertEquals(3, AppConfig.exitApps.size());
        assertTrue(PrefsStore.getInstance(app).getString("exit_json").contains("Puzzle Box"));

        // Yes ends the exit screen with RESULT_OK, and No with RESULT_CANCELED.
        exit.findViewById(R.id.tv_yes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // Only the reported network is down here, so the second screen must show the three items
        // without a network.
        offline();
        ExitActivity cached = start(ExitActivity.class);
        assertEquals(3, shown(cached, R.id.rv_exit_apps));
        cached.findViewById(R.id.tv_no).performClick();
        assertTrue(cached.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cached).getResultCode());
    }
}
