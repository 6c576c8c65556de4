/*
 * Receives the notification SDK's callbacks for ad shown, ad closed, ad request result and launch
 * from a push notification, and writes only a debug log line for each. The application's onCreate
 * registers it with the SDK.
 */
package com.elletor;

import android.util.Log;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import org.json.JSONObject;

public class NotificationsCallback implements IKonectNotificationsCallback
{
	@Override
	public void onShowAd( String scene )
	{
		Log.d( "KonectNotificationCallback", "ここで広告が開いたイベントを受け取る事が出来ます");
	}

	@Override
	public void onCloseAd( String scene, String src )
	{
		Log.d( "KonectNotificationCallback", "ここで広告が閉じたイベントを受け取る事が出来ます");
	}

	@Override
	public void onCompleteAdRequest( String scene, boolean hasAd )
	{
		Log.d( "KonectNotificationCallback", "ここで広告リクエストの成否を受け取る事が出来ます");
	}
	
	@Override
	public void onLaunchFromNotification( String jsonString, String expireDate, JSONObject extra )
	{
		Log.d( "KonectNotificationCallback", "プッシュ通知から起動しました");
	}
}
