// Stand-in for SimpleCropView (not served by any registry): the listener of the frame animator.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimatorListener {

    /**
     * The animation started.
     */
    void onAnimationStarted();

    /**
     * A frame of the animation, at the interpolated time from 0 to 1.
     */
    void onAnimationUpdated(float interpolatedTime);

    /**
     * The animation ended or was cancelled.
     */
    void onAnimationFinished();
}
