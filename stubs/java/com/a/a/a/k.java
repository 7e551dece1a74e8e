// Stand-in for Volley's StringRequest under its obfuscated name (the app calls Volley under
// obfuscated names): a real com.android.volley.toolbox.StringRequest that hands its response and
// errors to the obfuscated listeners and takes its form parameters from l().
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class k extends StringRequest {

    public k(int method, String url, final n.b<String> listener, final n.a errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(error instanceof s ? (s) error : new s(error));
            }
        });
    }

    /**
     * The form parameters of a POST or PUT; none by default.
     */
    protected Map<String, String> l() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return l();
    }
}
