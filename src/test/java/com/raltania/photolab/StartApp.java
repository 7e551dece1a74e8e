package com.raltania.photolab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.raltania.photolab.activity.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app as its host does (README: mvn -B test -Dtest=StartApp): launches SplashScreen,
 * lets its timers run, follows each screen it opens and writes a picture of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File folder = new File("target/screens");
        folder.mkdirs();
        // The home screen's buttons pulse without end: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        while (screen != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File(folder, screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + screen.getClass().getName() + " -> " + file);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The app's own screens only (the storage permission request is the system's).
            screen = next == null || next.getComponent() == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
