/*
 * Registers this device for push messages. If Google Play services is available, it fetches a GCM
 * token for the configured sender id, subscribes that token to each topic, and POSTs the token
 * with the app id to a server. When the server's JSON reply has status true, it sets "isToken" in
 * the "skylight" preferences. The token is kept in a field because Volley calls getParams later,
 * while it builds the request body.
 */
package com.raltania.photolab.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.data.AdLoader;
import com.u.securekeys.SecureEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    /**
     * Each name is subscribed as "/topics/" plus the name.
     */
    private static final String[] topics = {"global"};
    private SharedPreferences prefs;
    private String token;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This must be assigned before registerToken runs, because the Volley response listener
        // writes the "isToken" flag through this field.
        prefs = getApplicationContext().getSharedPreferences("skylight", Context.MODE_PRIVATE);
        try {
            registerToken();
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    /**
     * Obtains the GCM token, subscribes to the topics and sends the token to the server.
     */
    private void registerToken() {
        int checkGooglePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // When Play services is missing or unsupported, no token is fetched and nothing is sent,
        // so "isToken" keeps whatever value it already had.
        if (checkGooglePlayService != ConnectionResult.SUCCESS) {
            // Google Play Service is not available
            if (GooglePlayServicesUtil.isUserRecoverableError(checkGooglePlayService)) {
                // For a recoverable error, the user is also shown a system notification so they
                // can install or enable Play services.
                Log.e(" ", "Google Play Service is not install/enabled in this device!");
                GooglePlayServicesUtil.showErrorNotification(checkGooglePlayService, getApplicationContext());
            } else {
                Log.e(" ", "This device does not support for Google Play Service!");
            }
        } else {
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                // If fetching the token or subscribing to a topic throws IOException, the catch
                // below skips sendTokenToServer entirely.
                token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), InstanceID.INSTANCE_ID_SCOPE, null);
                Log.i("RegIntentService", "GCM Registration Token received");

                // subscribe to topics
                subscribeTopics(token);

                // send the token to server
                sendTokenToServer();

            } catch (IOException e) {
                Log.e("error token", " " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribe to the GCM topics listed in the topics constant.
     *
     * @param token GCM token
     * @throws IOException if the subscription fails
     */

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    private void sendTokenToServer() {
        try {
            // The endpoint URL is read from SecureEnvironment under the key "api".
            String url = SecureEnvironment.getString("api");
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("response", " " + response);
                        // A null or empty reply leaves the flag unchanged. A reply that is not
                        // JSON, or that has no boolean "status", throws JSONException; the catch
                        // below logs it.
                        if (response != null && !response.equals("")) {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("status")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("isToken", true);
                                editor.commit();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("error", " " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", " " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // These two form fields make up the POST body. device_token is the token
                    // fetched earlier in registerToken.
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", AppConfig.appId);
                    params.put("device_token", token);
                    return params;
                }
            };
            // Adding the request only queues it, and the listeners run later when Volley delivers
            // the reply.
            AdLoader.getQueue(this).add(request);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", " " + e.getMessage());
        } finally {
            // This runs as soon as the request is queued, or if building it fails. It does not
            // wait for the server's reply.
            stopSelf();
        }
    }
}
