// Stand-in for the Bead exit-ad SDK: logs each call and shows nothing.
package jp.beyond.bead;

import android.app.Activity;
import android.util.Log;

public class Bead {
    private static final String TAG = "Bead";

    public static Bead createExitInstance(String code) {
        Log.d(TAG, "createExitInstance(" + code + ")");
        return new Bead();
    }

    public void requestAd(Activity activity) {
        Log.d(TAG, "requestAd(" + activity + ")");
    }

    public void showAd(Activity activity) {
        Log.d(TAG, "showAd(" + activity + ")");
    }

    public void endAd() {
        Log.d(TAG, "endAd()");
    }
}
