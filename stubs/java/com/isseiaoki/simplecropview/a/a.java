// Stand-in for SimpleCropView (not served by any registry): the frame animator that the first
// commit's c and d implement.
package com.isseiaoki.simplecropview.a;

public interface a {

    /**
     * Starts the animation; a negative duration means 150 ms.
     */
    void a(long duration);

    /**
     * Cancels the animation.
     */
    void a();

    /**
     * Sets the listener.
     */
    void a(b listener);
}
