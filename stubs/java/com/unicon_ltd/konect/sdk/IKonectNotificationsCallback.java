// Stand-in for the Konect notifications SDK's callback interface: the app's hooks for ad and push-launch events.
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface IKonectNotificationsCallback {
    void onShowAd(String scene);
    void onCloseAd(String scene, String src);
    void onCompleteAdRequest(String scene, boolean hasAd);
    void onLaunchFromNotification(String jsonString, String expireDate, JSONObject extra);
}
