// Stand-in for the DirectTap (metaps) icon-ad SDK: logs each call and shows no icons.
package com.directtap;

import android.app.Activity;
import android.util.Log;

public class DirectTap {
    private static final String TAG = "DirectTap";

    public static class Starter {
        public Starter(Activity activity, String applicationId) {
            Log.d(TAG, "Starter(" + activity + ", " + applicationId + ")");
        }

        public void setIconSize(int size) {
            Log.d(TAG, "setIconSize(" + size + ")");
        }

        public void setIconNumber(int number) {
            Log.d(TAG, "setIconNumber(" + number + ")");
        }

        public void setIconPosition(int position) {
            Log.d(TAG, "setIconPosition(" + position + ")");
        }

        public void setIconOrientation(int orientation) {
            Log.d(TAG, "setIconOrientation(" + orientation + ")");
        }

        public void setTestMode(boolean testMode) {
            Log.d(TAG, "setTestMode(" + testMode + ")");
        }

        /**
         * Only logs, and no DirectTapListener event ever follows.
         */
        public void start() {
            Log.d(TAG, "start()");
        }
    }

    public static class Icon {
        public Icon(Activity activity) {
            Log.d(TAG, "Icon(" + activity + ")");
        }

        public void showOverlay() {
            Log.d(TAG, "showOverlay()");
        }

        public static void dismissOverlay() {
            Log.d(TAG, "dismissOverlay()");
        }
    }
}
