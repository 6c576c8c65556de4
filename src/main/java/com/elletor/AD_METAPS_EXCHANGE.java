/*
 * Shows metaps Exchanger full-screen ads in landscape, and the SDK's finish screen, for the parent
 * activity. Initialize stores the application code, builds one listener and marks the wrapper
 * ready. Each display method then calls Exchanger.start and shows either the full screen (in
 * onResume, and for interstitials through ShowAd) or the finish screen (in onBackKeyDown), passing
 * that shared listener.
 */
package com.elletor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

//************************************************************************//
// METAPS_EXCHANGE広告制御クラス
//************************************************************************//
class AD_METAPS_EXCHANGE
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private UFO_D3P 					ufo				= null;
	private String  					applicationCode	= "";

	private boolean						isInit			= false;
	private ExchangerListenerImpl		listener		= null;
	
	private final static int			ORIENTATION		= Configuration.ORIENTATION_LANDSCAPE;	// 回転制御を設定
	private final static boolean		TEST_MODE		= false;			// true or false
	
	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_METAPS_EXCHANGE( UFO_D3P ufo_ )
	{
		ufo = ufo_;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( String applicationCode_ )
	{
		applicationCode		= applicationCode_;
		// The listener is created outside the try and reused by every later show call, so its
		// spinner state carries across them.
		listener	= new ExchangerListenerImpl();
		// Nothing in the try can throw, so isInit becomes true on every call, even with an empty
		// code.
		try
		{
			isInit = true;
		}
		catch( Exception e )
		{
			Log.d( "METAPS_EXCHANGE","ERROR"+e.toString() );
		}
		return ;
	}
	
	public void Terminate()
	{
		return ;
	}
	
	//************************************************************************//
	// 通常関数
	//************************************************************************//
	// start内に記入
	public void onResume()
	{
		// Restarts Exchanger and requests the full screen on each call once the wrapper is
		// initialized. SDK errors are logged, not thrown.
		if( isInit == true )
		{
			try
			{
				Exchanger.start( ufo, applicationCode, ORIENTATION, TEST_MODE );
				// The listener made in Initialize handles the progress and dismiss events.
				Exchanger.showFullScreen( ufo, listener, TEST_MODE );
			}
			catch( Exception e )
			{
				Log.d( "METAPS_SHOW","ERROR"+e.toString() );
			}
		}
		return ;
	}

	// インター広告
	public void MetapsExchangeInterstitial()
	{
		if( isInit == true )
		{
			try
			{
				// Exchanger.start is repeated before every show with the same code, orientation
				// and test flag, so each display method works whichever of them runs first.
				Exchanger.start( ufo, applicationCode, ORIENTATION, TEST_MODE );
				Exchanger.showFullScreen( ufo, listener, TEST_MODE );
			}
			catch( Exception e )
			{
				Log.d( "METAPS_SHOW","ERROR"+e.toString() );
			}
		}
		return ;
	}

	// 終了広告
	public void onBackKeyDown()
	{
		if( isInit == true )
		{
			try
			{
				Exchanger.start( ufo, applicationCode, ORIENTATION, TEST_MODE );
				// The back-key path shows the finish screen instead of the full screen and uses
				// the same listener.
				Exchanger.showFinishScreen( ufo, listener, TEST_MODE );
			}
			catch( Exception e )
			{
				Log.d( "METAPS_SHOW","ERROR"+e.toString() );
			}
		}
		return ;
	}
	
	public void AppEnd()
	{
		return ;
	}

	public void ShowAd()
	{
		if( isInit == true )
		{
			// MetapsExchangeInterstitial repeats the isInit check, so this method shows the same
			// interstitial under a shared name.
			MetapsExchangeInterstitial();
		}
	}
	//************************************************************************//
	// 表示イベントを受け取るオブジェクト
	//************************************************************************//
	class ExchangerListenerImpl implements ExchangerListener
	{
		private ProgressDialog progressDialog = null;

		public void onStartWaiting( Activity activity )
		{
			// A spinner is made only when none exists or the last one has closed, so back-to-back
			// waits show a single dialog that the user cannot cancel.
			if( progressDialog == null || progressDialog.isShowing() == false )
			{
				progressDialog = new ProgressDialog( activity );
				progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				progressDialog.setMessage( "Loading..." );
				progressDialog.setCancelable( false );
				progressDialog.show();
			}
		}

		public void onShow( Activity activity )
		{
			if( progressDialog != null && progressDialog.isShowing() )
			{
				progressDialog.dismiss();
			}
		}

		public void onDismiss( Activity activity, int reason )
		{
			String desc;
			// Turns the dismiss reason code into text for a long toast. This list also names code
			// 6, and any other unlisted code shows as Unknown.
			switch( reason )
			{
			case 0:
				desc = "Back button";
				break;
			case 1:
				desc = "Close button";
				break;
			case 6:
				desc = "Dismissed by developer";
				break;
			case 5:
				desc = "Download an application";
				break;
			case 2:
				desc = "Finish button";
				break;
			case 3:
				desc = "Click outside of FullScreen";
				break;
			case 4:
				desc = "Click on URL";
				break;
			default:
				desc = "Unknown";
				break;
			}
			Toast.makeText( activity, "Fullscreen dismissed : " + desc, Toast.LENGTH_LONG ).show();
		}

		public boolean onShowNotPossible( Activity activity, int reason )
		{
			// Closes any open spinner first, then toasts the reason, falling back to the raw
			// number for unlisted codes, and returns false.
			if( progressDialog != null && progressDialog.isShowing() )
			{
				progressDialog.dismiss();
			}
			String desc;
			if( reason == 1 )
			{
				desc = "UI changed";
			}
			else if( reason == 0 )
			{
				desc = "No application to display";
			}
			else if( reason == 2 )
			{
				desc = "All applications to display are installed on this device";
			}
			else if( reason == 3 )
			{
				desc = "Not yet fully loaded";
			}
			else
			{
				desc = "Cause unknown (" + reason + ")";
			}
			Toast.makeText( activity, "Overlay can't be shown : " + desc, Toast.LENGTH_LONG ).show();
			return false;
		}
	}
}
