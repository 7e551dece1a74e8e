/*
 * Covers the launch path from the splash timer to the home screen, and then the home screen's
 * buttons, back press and slideshow. Timing is checked by idling the main looper in steps. The
 * splash must stay for more than 700 ms and must have moved on by 1100 ms, whether online, offline
 * or after a failed ad load. Each home button is checked by the intent or service it starts. The
 * static SplashActivity.slideIndex shows whether the slideshow is still running.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltania.photolab.activity.EditingActivity;
import com.raltania.photolab.activity.ExitActivity;
import com.raltania.photolab.activity.MyCreationActivity;
import com.raltania.photolab.activity.SplashActivity;
import com.raltania.photolab.activity.SplashResponceActivity;
import com.raltania.photolab.activity.SplashScreen;
import com.raltania.photolab.activity.WebActivity;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.gcm.RegistrationIntentService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    private void assertSplashMovesOn() {
        SplashScreen splash = start(SplashScreen.class);
        // Nothing may start in the first 700 ms; by 1100 ms in total the home screen has started
        // and the splash is finishing.
        idle(700);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(400);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashReachesHomeThroughTheInterstitialOnline() {
        assertSplashMovesOn();
    }

    @Test
    public void splashReachesHomeAtOnceOffline() {
        offline();
        assertSplashMovesOn();
    }

    @Test
    public void splashRecreatedOnRotationOpensHomeOnce() {
        offline();
        // As on a rotation: the first screen is destroyed and a new one is made in its place.
        Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The destroyed screen's timer must not fire. So after 1100 ms exactly one home start is
        // recorded on the app, and a second read finds none.
        idle(1100);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashReachesHomeWhenTheInterstitialFailsToLoad() {
        SplashScreen splash = start(SplashScreen.class);
        // Queued behind the splash's 1 s timer and ahead of the ad's load: the network drops while
        // the ad loads.
        new Handler(Looper.getMainLooper()).postDelayed(this::offline, 900);
        // Within this 1000 ms the splash must still reach home, even though the ad load fails.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash moves on", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private Intent click(SplashActivity home, int id) {
        home.findViewById(id).performClick();
        idle(50);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        SplashActivity home = start(SplashActivity.class);
        // Opening home also starts the registration service.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());

        assertEquals(EditingActivity.class.getName(), click(home, R.id.lll1).getComponent().getClassName());
        assertEquals(MyCreationActivity.class.getName(), click(home, R.id.lll2).getComponent().getClassName());
        home.findViewById(R.id.lll3).performClick();
        // The privacy button is followed with next. The WebView, the content root's first child,
        // must have loaded AppConfig.privacyLink.
        WebActivity policy = next(home, WebActivity.class);
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(page).getLastLoadedUrl());
        // Both store buttons are checked only by their data strings: a store search prefix, and
        // the details page for this app's package.
        assertTrue(click(home, R.id.lll4).getDataString().startsWith("https://play.google.com/store/search"));
        assertEquals("https://play.google.com/store/apps/details?id=com.raltania.photolab",
                click(home, R.id.rate).getDataString());
        assertEquals(SplashResponceActivity.class.getName(),
                click(home, R.id.moreapplist).getComponent().getClassName());

        // Back press opens the exit screen rather than closing home, and only its OK result
        // finishes home.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        shadowOf(home).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeSlideshowStopsWithTheScreen() {
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
        int before = SplashActivity.slideIndex;
        // 7.1 s of looper time must bring at least one slide change. After destroy, the same span
        // must leave slideIndex unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        int shown = SplashActivity.slideIndex;
        assertNotEquals(before, shown);
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals(shown, SplashActivity.slideIndex);
    }

    @Test
    public void moreAppsNeedsTheNetwork() {
        offline();
        SplashActivity home = start(SplashActivity.class);
        // Offline, the more-apps button starts nothing and only shows a toast.
        assertNull(click(home, R.id.moreapplist));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }
}
