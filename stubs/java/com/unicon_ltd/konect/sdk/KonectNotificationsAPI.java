// Stand-in for the Konect notifications SDK's entry point: logs each call; interstitials have no ad and say so to the callback.
package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KonectNotificationsAPI {
    private static final String TAG = "Konect";
    private static IKonectNotificationsCallback callback;

    public static void initialize(Context context, IKonectNotificationsCallback cb) {
        Log.d(TAG, "initialize(" + context + ", " + cb + ")");
        callback = cb;
    }

    public static void setupNotifications() {
        Log.d(TAG, "setupNotifications()");
    }

    public static void processIntent(Intent intent) {
        Log.d(TAG, "processIntent(" + intent + ")");
    }

    public static void beginInterstitial(String scene) {
        Log.d(TAG, "beginInterstitial(" + scene + ")");
        if (callback != null) callback.onCompleteAdRequest(scene, false);
    }

    public static void beginQuit(boolean flag) {
        Log.d(TAG, "beginQuit(" + flag + ")");
    }
}
