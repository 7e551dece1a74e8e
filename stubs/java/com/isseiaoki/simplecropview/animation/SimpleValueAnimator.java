// Stand-in for SimpleCropView (not served by any registry): the frame animator that the first
// commit's ValueAnimatorV14 and ValueAnimatorV8 implement.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimator {

    /**
     * Starts the animation; a negative duration means 150 ms.
     */
    void startAnimation(long duration);

    /**
     * Cancels the animation.
     */
    void cancelAnimation();

    /**
     * Sets the listener.
     */
    void addAnimatorListener(SimpleValueAnimatorListener listener);
}
