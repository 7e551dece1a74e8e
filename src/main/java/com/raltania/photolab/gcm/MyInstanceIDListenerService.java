package com.raltania.photolab.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Restarts registration on token refresh: the new token is sent until the server has acknowledged
 * it.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private SharedPreferences preferences;

    /**
     * Called when the InstanceID token is updated; the server holds only the old one, so the
     * registration service is started to send the new token.
     */
    @Override
    public void onTokenRefresh() {
        preferences = getApplicationContext().getSharedPreferences("skylight", Context.MODE_PRIVATE);
        // The new token is not on the server yet: the flag is cleared, and the registration
        // service sets it again once the server answers with status true.
        preferences.edit().putBoolean("isToken", false).commit();
        startService(new Intent(this, RegistrationIntentService.class));
    }

}
