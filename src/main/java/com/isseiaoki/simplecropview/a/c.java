package com.isseiaoki.simplecropview.a;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

/**
 * Drives the listener from a ValueAnimator running from 0 to 1. Start calls a(), each frame calls
 * a(float), and both end and cancel call b().
 */
@TargetApi(14)
public class c implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, a {

    /**
     * A no-op default lets the callbacks run without a null check before a(b) installs a listener.
     */
    private b b = new b() {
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

    private ValueAnimator a;

    public c(Interpolator interpolator) {
        a = ValueAnimator.ofFloat(0.0f, 1.0f);
        a.addListener(this);
        a.addUpdateListener(this);
        a.setInterpolator(interpolator);
    }

    @Override
    public void a(long duration) {
        // A negative duration falls back to 150 ms. Zero is passed through unchanged.
        if (duration >= 0) {
            a.setDuration(duration);
        } else {
            a.setDuration(150);
        }
        a.start();
    }

    @Override
    public void a() {
        a.cancel();
    }

    @Override
    public void a(b listener) {
        // A null listener is ignored and the previous one is kept.
        if (listener != null) {
            this.b = listener;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        b.a();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        b.b();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        b.b();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        b.a(animation.getAnimatedFraction());
    }
}
