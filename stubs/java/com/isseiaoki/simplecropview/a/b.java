// Stand-in for SimpleCropView (not served by any registry): the listener of the frame animator.
package com.isseiaoki.simplecropview.a;

public interface b {

    /**
     * The animation started.
     */
    void a();

    /**
     * A frame of the animation, at the interpolated time from 0 to 1.
     */
    void a(float interpolatedTime);

    /**
     * The animation ended or was cancelled.
     */
    void b();
}
