package com.elletor;

import android.app.Application;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	
		// コールバックを登録
		IKonectNotificationsCallback callback = new NotificationsCallback();
		// Set up in Application.onCreate, so the SDK is ready before any activity calls
		// processIntent or beginInterstitial.
		KonectNotificationsAPI.initialize( this, callback );

		// 広告配信ルールの取得設定をする
		KonectNotificationsAPI.setupNotifications();
	}

}
