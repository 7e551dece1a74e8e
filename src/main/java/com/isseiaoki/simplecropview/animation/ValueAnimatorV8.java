package com.isseiaoki.simplecropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Timer-driven variant. A single-thread scheduler runs the frame task every 33 ms (1000 / 30
 * rounded), so onAnimationUpdated(float) and the end-time onAnimationFinished() are called on that
 * background thread. Frames, start and cancel hold this animator's lock, so onAnimationFinished()
 * comes once and nothing comes after it.
 */
public class ValueAnimatorV8 implements SimpleValueAnimator {

    // Frame period in milliseconds, about 30 frames per second
    private static final int FRAME_PERIOD = Math.round(1000f / 30.0f);
    boolean isAnimationStarted = false;
    ScheduledExecutorService service;
    long start;
    long duration;
    private SimpleValueAnimatorListener animatorListener = new SimpleValueAnimatorListener() {
        @Override
        public void onAnimationStarted() {

        }

        @Override
        public void onAnimationUpdated(float interpolatedTime) {

        }

        @Override
        public void onAnimationFinished() {

        }
    };
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ValueAnimatorV8.this) {
                // A frame that waited for the lock while the animation was cancelled does nothing.
                if (!isAnimationStarted) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                long elapsed = now - start;
                // The end is reported on the first frame after the duration has passed. For
                // example, with 150 ms the frames fall near 0, 33, …, 132 and 165, so the last
                // progress delivered is 132 / 150 = 0.88 before interpolation.
                if (elapsed > duration) {
                    isAnimationStarted = false;
                    animatorListener.onAnimationFinished();
                    service.shutdown();
                    return;
                }
                float normalizedTime = (float) elapsed / duration;
                // Only the upper end is capped, so an interpolator that overshoots never reports
                // more than 1.0.
                float interpolatedTime = Math.min(interpolator.getInterpolation(normalizedTime), 1.0f);
                animatorListener.onAnimationUpdated(interpolatedTime);
            }
        }
    };
    private Interpolator interpolator;

    public ValueAnimatorV8(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public synchronized void startAnimation(long duration) {
        if (duration >= 0) {
            this.duration = duration;
        } else {
            this.duration = 150;
        }
        isAnimationStarted = true;
        animatorListener.onAnimationStarted();
        start = SystemClock.uptimeMillis();
        // A fresh executor is created on every start; one still running from an earlier start is
        // shut down first, so that its frames stop.
        if (service != null) {
            service.shutdown();
        }
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(runnable, 0, FRAME_PERIOD, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void cancelAnimation() {
        // Only a running animation is cancelled, so onAnimationFinished() is not reported a second
        // time.
        if (!isAnimationStarted) {
            return;
        }
        isAnimationStarted = false;
        service.shutdown();
        animatorListener.onAnimationFinished();
    }

    @Override
    public void addAnimatorListener(SimpleValueAnimatorListener listener) {
        if (listener != null) {
            this.animatorListener = listener;
        }
    }
}
