/*
 * Forwards ad and notification calls from the parent activity to the Konect notifications SDK,
 * which MainApplication initializes at startup. onResume hands the activity's current intent to
 * the SDK. FelloCallInterstitial starts an interstitial for a scene, and Terminate starts the
 * SDK's quit flow through AppEnd. The interstitial and quit calls are posted to the UI thread.
 */
package com.elletor;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

//************************************************************************//
// FELLO広告制御クラス
//************************************************************************//
class AD_FELLO
{
	private UFO_D3P m_MainActivity;

	private String	m_InterstitialSceneName;

	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_FELLO( UFO_D3P mainactivity )
	{
		m_MainActivity = mainactivity;

		return ;
	}

	//************************************************************************//
	// ライフサイクル
	//************************************************************************//
	public void Initialize()
	{
		return ;
	}
	
	public void Terminate()
	{
		AppEnd();

		return ;
	}

	public void onResume()
	{
		// Called on each resume with the intent the activity currently holds, so the SDK sees the
		// intent the activity is running under.
		KonectNotificationsAPI.processIntent( m_MainActivity.getIntent() );

		return ;
	}

	//************************************************************************//
	// インター広告
	//************************************************************************//
	public void FelloCallInterstitial( final String SceneName )
	{
		m_InterstitialSceneName = SceneName;
		m_MainActivity.runOnUiThread ( new Runnable() {
			public void run()
			{
				// An empty scene name is sent as "Unknown". A null name throws inside the runnable
				// on the UI thread.
				if( SceneName.equals("") == true )
				{
					KonectNotificationsAPI.beginInterstitial( "Unknown" );
				}
				else
				{
					KonectNotificationsAPI.beginInterstitial( SceneName );
				}
			}
		});
		return ;
	}

	public void AppEnd()
	{
		m_MainActivity.runOnUiThread ( new Runnable() {
			public void run()
			{
				KonectNotificationsAPI.beginQuit( true );
			}
		} );
		return ;
	}

	public void ShowAd()
	{
		m_MainActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

}
