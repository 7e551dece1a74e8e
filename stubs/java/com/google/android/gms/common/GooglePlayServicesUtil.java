// Stand-in for Google Play services (not served by any registry): the stand-in services are always
// present, so the check always reports SUCCESS.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {

    private static final String TAG = "GooglePlayServicesUtil";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Missing, outdated or disabled services are errors the user can fix.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * Only logs: there is no Play Store to send the user to.
     */
    public static void showErrorNotification(int errorCode, Context context) {
        Log.w(TAG, "Google Play services error " + errorCode);
    }
}
