package com.raltania.photolab.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Restarts registration on token refresh until the server has acknowledged a token.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private SharedPreferences preferences;

    /**
     * Called when the InstanceID token is updated; starts the registration
     * service unless the token has already been sent to the server.
     */
    @Override
    public void onTokenRefresh() {
        preferences = getApplicationContext().getSharedPreferences("skylight", Context.MODE_PRIVATE);
        // "isToken" is set only after the server answers with status true, so any earlier failure
        // lets a later refresh retry.
        if (!preferences.getBoolean("isToken", false)) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

}
