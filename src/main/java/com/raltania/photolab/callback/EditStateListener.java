/*
 * Declares a callback with one method, execute, which takes no arguments and returns nothing.
 */
package com.raltania.photolab.callback;

public interface EditStateListener {
    void execute();
}
