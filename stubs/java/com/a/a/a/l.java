// Stand-in for Volley's request queue holder under its obfuscated name (the app calls Volley under
// obfuscated names): one real com.android.volley.RequestQueue per process.
package com.a.a.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class l {

    private static l instance;

    private final RequestQueue queue;

    private l(RequestQueue queue) {
        this.queue = queue;
    }

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l(Volley.newRequestQueue(context.getApplicationContext()));
        }
        return instance;
    }

    /**
     * Queues the request.
     */
    public void a(Request<?> request) {
        queue.add(request);
    }
}
