/*
 * Keeps the last known network state between broadcasts and has its owning screen load its app
 * list only when the network goes from down to up. Screens other than ExitActivity and
 * SplashResponceActivity get no reload.
 */
package com.raltania.photolab.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltania.photolab.activity.ExitActivity;
import com.raltania.photolab.activity.SplashResponceActivity;
import com.raltania.photolab.common.AppConfig;

/**
 * Reloads a screen's app list when the network comes back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final Context screen;
    private boolean online;

    public ConnectivityReceiver(Context screen) {
        this.screen = screen;
        online = AppConfig.isNetworkAvailable(screen);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasOnline = online;
        online = AppConfig.isNetworkAvailable(context);
        // Nothing to do while still offline, or when the network was already up before this
        // broadcast, so repeated online broadcasts never reload twice.
        if (!online || wasOnline) {
            return;
        }
        if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadApps();
        } else if (screen instanceof SplashResponceActivity) {
            ((SplashResponceActivity) screen).loadApps();
        }
    }
}
