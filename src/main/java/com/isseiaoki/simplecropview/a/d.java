package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Timer-driven variant. A single-thread scheduler runs the frame task every 33 ms (1000 / 30
 * rounded), so a(float) and the end-time b() are called on that background thread. Frames, start
 * and cancel hold this animator's lock, so b() comes once and nothing comes after it.
 */
public class d implements a {

    // Frame period in milliseconds, about 30 frames per second
    private static final int e = Math.round(1000f / 30.0f);
    boolean c = false;
    ScheduledExecutorService a;
    long b;
    long d_3;
    private b g = new b() {
        @Override
        public void a() {

        }

        @Override
        public void a(float interpolatedTime) {

        }

        @Override
        public void b() {

        }
    };
    private final Runnable h = new Runnable() {
        @Override
        public void run() {
            synchronized (d.this) {
                // A frame that waited for the lock while the animation was cancelled does nothing.
                if (!c) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                long elapsed = now - b;
                // The end is reported on the first frame after the duration has passed. For
                // example, with 150 ms the frames fall near 0, 33, …, 132 and 165, so the last
                // progress delivered is 132 / 150 = 0.88 before interpolation.
                if (elapsed > d_3) {
                    c = false;
                    g.b();
                    a.shutdown();
                    return;
                }
                float normalizedTime = (float) elapsed / (float) d_3;
                // Only the upper end is capped, so an interpolator that overshoots never reports
                // more than 1.0.
                float interpolatedTime = Math.min(f.getInterpolation(normalizedTime), 1.0f);
                g.a(interpolatedTime);
            }
        }
    };
    private Interpolator f;

    public d(Interpolator interpolator) {
        this.f = interpolator;
    }

    @Override
    public synchronized void a(long duration) {
        if (duration >= 0) {
            this.d_3 = duration;
        } else {
            this.d_3 = 150;
        }
        c = true;
        g.a();
        b = SystemClock.uptimeMillis();
        // A fresh executor is created on every start; one still running from an earlier start is
        // shut down first, so that its frames stop.
        if (a != null) {
            a.shutdown();
        }
        a = Executors.newSingleThreadScheduledExecutor();
        a.scheduleAtFixedRate(h, 0, e, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void a() {
        // Only a running animation is cancelled, so b() is not reported a second time.
        if (!c) {
            return;
        }
        c = false;
        a.shutdown();
        g.b();
    }

    @Override
    public void a(b listener) {
        if (listener != null) {
            this.g = listener;
        }
    }
}
