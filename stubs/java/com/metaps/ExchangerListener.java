// Stand-in for the metaps Exchanger SDK's listener: the events the app can hear about full-screen ads.
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
    void onStartWaiting(Activity activity);
    void onShow(Activity activity);
    void onDismiss(Activity activity, int reason);
    boolean onShowNotPossible(Activity activity, int reason);
}
