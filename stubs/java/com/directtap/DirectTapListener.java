// Stand-in for the DirectTap (metaps) SDK's listener: the events the app can hear about the icon overlay.
package com.directtap;

import android.app.Activity;

public interface DirectTapListener {
    void onStartWaiting(Activity activity);
    void onShow(Activity activity);
    void onDismiss(Activity activity, int reason);
    boolean onShowNotPossible(Activity activity, int reason);
}
