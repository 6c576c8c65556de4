// Stand-in for the metaps Exchanger ad SDK: logs each call; nothing to show, so show calls report reason 0 to the listener.
package com.metaps;

import android.app.Activity;
import android.util.Log;

public class Exchanger {
    private static final String TAG = "Metaps";

    public static void start(Activity activity, String applicationId, int orientation, boolean testMode) {
        Log.d(TAG, "start(" + activity + ", " + applicationId + ", " + orientation + ", " + testMode + ")");
    }

    public static void showFullScreen(Activity activity, ExchangerListener listener, boolean testMode) {
        Log.d(TAG, "showFullScreen(" + activity + ", " + listener + ", " + testMode + ")");
        if (listener != null) listener.onShowNotPossible(activity, 0);
    }

    public static void showFinishScreen(Activity activity, ExchangerListener listener, boolean testMode) {
        Log.d(TAG, "showFinishScreen(" + activity + ", " + listener + ", " + testMode + ")");
        if (listener != null) listener.onShowNotPossible(activity, 0);
    }
}
