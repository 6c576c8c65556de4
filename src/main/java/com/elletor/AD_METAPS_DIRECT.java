/*
 * Shows metaps DirectTap icon ads as an overlay along the bottom of the parent activity.
 * Initialize configures and starts the SDK with an icon size derived from the screen width, and
 * marks the wrapper ready only if start succeeds. After that, ShowAdPopup and HideAdPopup open or
 * dismiss the overlay. The nested listener class turns SDK waiting, show and dismiss events into a
 * spinner dialog and toasts.
 */
package com.elletor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.directtap.DirectTap;
import com.directtap.DirectTapListener;

//************************************************************************//
// METAPS_DIRECT広告制御クラス
//************************************************************************//
class AD_METAPS_DIRECT
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private UFO_D3P 				ufo				= null;
	private String  				applicationCode	= "";

	private boolean					isInit			= false;
	private boolean					isDisplay		= false;
	private DirectTapListenerImp	listener		= null;
	
	private final static int		NUM_ICONS		= 5;				// 表示するアイコンの枚数
	private final static boolean	TEST_MODE		= false;			// true or false
	
	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_METAPS_DIRECT( UFO_D3P ufo_ )
	{
		ufo = ufo_;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( String applicationCode_ )
	{
		applicationCode = applicationCode_;
		listener	= null;
		
		try
		{
			// The icon size is a tenth of the width, replaced by 60 when it is over 80. A width of
			// 720 gives 72, which is kept, while 1080 gives 108, which becomes 60.
			int iconSize		= ufo.GetWidth() / 10;
			if( 80 < iconSize ){iconSize = 60;}

			// starter
			DirectTap.Starter mtpStarter = new DirectTap.Starter(ufo, applicationCode);
			
			mtpStarter.setIconSize(iconSize);		// アイコンのサイズを設定
			mtpStarter.setIconNumber( NUM_ICONS );	// アイコンの表示数を設定
			mtpStarter.setIconPosition( Gravity.BOTTOM );	// 表示位置を設定
			mtpStarter.setIconOrientation( 0 );	// 回転制御を設定
			mtpStarter.setTestMode( TEST_MODE );	// TestMode
			
			// isInit is set only after start returns without an exception, so a failed start
			// leaves Show and Hide as no-ops.
			mtpStarter.start();
			
			isInit = true;
		}
		catch( Exception e )
		{
			Log.d( "METAPS","ERROR"+e.toString() );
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
	public void StartLoadAd()
	{
		return;
	}
	
	public void StopLoadAd()
	{
		return;
	}
	
	public void ShowAdPopup()
	{
		Log.d( "@@@ad_metaps_direct_tap","ShowAdPopup()" );
		// Each call builds a new Icon and shows its overlay, and exceptions are only logged.
		// isDisplay is set before the attempt, so it records the request even when showing fails.
		if( isInit == true )
		{
			isDisplay = true;
			try
			{
				DirectTap.Icon mtpIcon = new DirectTap.Icon( ufo );
				mtpIcon.showOverlay();
			}
			catch( Exception e )
			{
				Log.d( "METAPS_SHOW","ERROR"+e.toString() );
			}
		}
		return ;
	}
	
	public void HideAdPopup()
	{
		Log.d( "@@@ad_metaps_direct_tap","HideAdPopup()" );
		// Acts only after a successful Initialize, and SDK exceptions are logged rather than
		// thrown.
		if( isInit == true )
		{
			isDisplay = false;
			try
			{
				DirectTap.Icon mtpIcon = new DirectTap.Icon( ufo );
				DirectTap.Icon.dismissOverlay();
			}
			catch( Exception e )
			{
				Log.d( "METAPS_HIDE","ERROR"+e.toString() );
			}
		}
		return ;
	}
	
	//************************************************************************//
	// 表示イベントを受け取るオブジェクト
	//************************************************************************//
	class DirectTapListenerImp implements DirectTapListener
	{
		private	ProgressDialog	progressDialog	= null;
		
		public void onStartWaiting(Activity activity)
		{
			// A new spinner is made only when none exists or the last one is no longer showing, so
			// repeated waiting events do not stack dialogs. The user cannot cancel it.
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
			// Maps the SDK's dismiss reason code to text for a long toast. Any code not listed
			// shows as Unknown.
			switch (reason)
			{
				case 0:
					desc = "Back button";
					break;
				case 1:
					desc = "Close button";
					break;
				case 5:
					desc = "Download an application";
					break;
				case 2:
					desc = "Finish button";
					break;
				case 3:
					desc = "Click outside of FinishScreen";
					break;
				case 4:
					desc = "Click on URL";
					break;
				default:
					desc = "Unknown";
			}
			Toast.makeText( activity, "FinishScreen dismissed : " + desc, Toast.LENGTH_LONG ).show();
		}

		public boolean onShowNotPossible( Activity activity, int reason )
		{
			// Closes the spinner from onStartWaiting first, so it does not stay up when nothing
			// will be shown. It then toasts the reason, showing unlisted codes by number, and
			// returns false.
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
