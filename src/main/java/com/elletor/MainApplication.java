package com.elletor;

import android.app.Application;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	
		// コールバックを登録
		// Set up in Application.onCreate, so the SDK is ready before any activity calls
		// processIntent or beginInterstitial.
		KonectNotificationsAPI.initialize( this, new NotificationsCallback() );

		// 広告配信ルールの取得設定をする
		KonectNotificationsAPI.setupNotifications();
	}

}
