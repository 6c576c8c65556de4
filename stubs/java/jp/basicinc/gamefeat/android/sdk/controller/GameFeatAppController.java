// Stand-in for the GameFeat SDK's controller: logs each call, shows no icon ads and no exit popup.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

public class GameFeatAppController {
    private static final String TAG = "GameFeat";

    public void init(Context context) {
        Log.d(TAG, "init(" + context + ")");
    }

    public void setRefreshInterval(int seconds) {
        Log.d(TAG, "setRefreshInterval(" + seconds + ")");
    }

    public void activateGF(Activity activity, boolean useGetMarket, boolean useContact, boolean useIconApi) {
        Log.d(TAG, "activateGF(" + activity + ", " + useGetMarket + ", " + useContact + ", " + useIconApi + ")");
    }

    public void startIconAd() {
        Log.d(TAG, "startIconAd()");
    }

    public void stopIconAd() {
        Log.d(TAG, "stopIconAd()");
    }

    /**
     * No dialog appears and the listener is never called here, while the SDK shows an exit popup.
     */
    public void showExitPopupAdDialog(Activity activity, GameFeatPopupListener listener) {
        Log.d(TAG, "showExitPopupAdDialog(" + activity + ", " + listener + ")");
    }
}
