// Stand-in for Volley's error under its obfuscated name (the app calls Volley under obfuscated
// names): wraps the real com.android.volley.VolleyError, keeping its message.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {

    public s(VolleyError error) {
        super(error.getMessage(), error);
    }
}
