package com.raltania.photolab.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.b.c.a;
import com.google.gson.Gson;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.model.AppItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app lists from the server. A body is a JSON object with "ac_link", "privacy_link"
 * and a "data" array of apps. The primary and exit bodies are cached for the offline readers.
 */
public class AdLoader {

    /**
     * The screens that ask for a list; each overrides only the callbacks it uses.
     */
    public interface AppsCallback {
        default void onPrimaryAppsLoaded(ArrayList<AppItem> appsList) {
        }

        default void onSecondaryAppsLoaded(ArrayList<AppItem> appsList) {
        }

        default void onAppsLoaded(ArrayList<AppItem> apps) {
        }

        default void onAppsReady(ArrayList<AppItem> apps) {
        }
    }

    private static RequestQueue queue;

    /**
     * One request queue for the process; the registration service asks for it off the main thread.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public void loadPrimaryApps(final AppsCallback callback, String url) {
        fetch(callback, url, "splash1_json", new ListReceiver() {
            @Override
            public void receive(ArrayList<AppItem> apps) {
                callback.onPrimaryAppsLoaded(apps);
            }
        });
    }

    public void loadSecondaryApps(final AppsCallback callback, String url) {
        fetch(callback, url, null, new ListReceiver() {
            @Override
            public void receive(ArrayList<AppItem> apps) {
                callback.onSecondaryAppsLoaded(apps);
            }
        });
    }

    /** The exit list. */
    public void requestApps(final AppsCallback callback, String url) {
        fetch(callback, url, "exit_json", new ListReceiver() {
            @Override
            public void receive(ArrayList<AppItem> apps) {
                callback.onAppsReady(apps);
            }
        });
    }

    public ArrayList<AppItem> parseApps(org.json.JSONArray jsonArray) {
        return new Gson().fromJson(jsonArray.toString(), new a<ArrayList<AppItem>>() {
        }.getType());
    }

    private interface ListReceiver {
        void receive(ArrayList<AppItem> apps);
    }

    /**
     * The callbacks are the screens themselves, so they give the context. A body is cached under
     * cacheKey (when there is one), and its links replace AppConfig's as the offline readers do.
     */
    private void fetch(AppsCallback callback, String url, final String cacheKey, final ListReceiver receiver) {
        final Context context = (Context) callback;
        getQueue(context).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (cacheKey != null) {
                        PrefsStore.getInstance(context).putString(cacheKey, body);
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        AppConfig.accountLink = jsonObject.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                    }
                    receiver.receive(parseApps(jsonObject.getJSONArray("data")));
                } catch (JSONException e) {
                    Log.e("AdLoader", "Bad app list from " + body, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AdLoader", "App list not loaded", error);
            }
        }));
    }
}
