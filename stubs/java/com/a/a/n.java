// Stand-in for Volley's Response under its obfuscated name (the app calls Volley under obfuscated
// names): holds the response and error listener interfaces.
package com.a.a;

public class n {

    private n() {
    }

    /**
     * Response listener.
     */
    public interface b<T> {
        void a(T response);
    }

    /**
     * Error listener.
     */
    public interface a {
        void a(s error);
    }
}
