package com.raltania.photolab.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltania.photolab.data.PrefsStore;
import com.raltania.photolab.model.AppItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's shared settings and state: the server's addresses, the links and app lists it sends,
 * the bitmap handed between the editor and the crop screen, and the saved pictures' paths.
 */
public class AppConfig {

    /**
     * Address of the app-list and registration server. The setting "photolab.server" (a system
     * property) points it at another machine.
     */
    public static String serverUrl = System.getProperty("photolab.server", "http://localhost:8089");
    public static String primaryAppsUrl = serverUrl + "/primary.json";
    public static String secondaryAppsUrl = serverUrl + "/secondary.json";
    public static String exitAppsUrl = serverUrl + "/exit.json";

    /** Both links are replaced by the server's "ac_link" and "privacy_link". */
    public static String accountLink;
    public static String privacyLink = serverUrl + "/privacy.html";

    public static String appId = "com.raltania.photolab";
    /** Also the name of the folder in external storage that saved pictures go to. */
    public static String appName = "PhotoLab";
    public static String shareMessage = "Made with " + appName + ".";

    public static ArrayList<AppItem> primaryApps = new ArrayList<>();
    public static ArrayList<AppItem> secondaryApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();

    public static Bitmap selectedBitmap;
    public static ArrayList<String> creationList = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Adds the path of every image file in the folder to creationList. */
    public static void collectImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                creationList.add(file.getAbsolutePath());
            }
        }
    }

    public static boolean getBoolean(Context context, String key) {
        return PrefsStore.getInstance(context).getBoolean(key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsStore.getInstance(context).putBoolean(key, value);
    }

    /** Returns null when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return PrefsStore.getInstance(context).getString(key);
    }

    public static void putString(Context context, String key, String value) {
        PrefsStore.getInstance(context).putString(key, value);
    }
}
