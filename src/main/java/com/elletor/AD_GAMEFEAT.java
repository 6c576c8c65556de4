/*
 * Drives the GameFeat SDK for the parent activity. Initialize builds and starts one controller,
 * which then serves a refreshing icon ad and, through ShowAd, an exit popup. Every other method
 * checks the controller for null, so it does nothing before Initialize has run with a non-empty
 * code, and nothing after Terminate.
 */
package com.elletor;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

//************************************************************************//
// GAMEFEAT広告制御クラス
//************************************************************************//
class AD_GAMEFEAT
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private GameFeatAppController	gfAppController	= null;
	private UFO_D3P					m_MainActivity;
	private GameFeatIconView		_ad_view_gf;

	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_GAMEFEAT( UFO_D3P in_parent )
	{
		m_MainActivity = in_parent;
		return ;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( String xxxcode )
	{
		// A second call is ignored while a controller exists. An empty code skips setup, so every
		// later method stays a no-op, and a null code throws.
		if( gfAppController == null && xxxcode.length() != 0 )
		{
			gfAppController = new GameFeatAppController();
			gfAppController.init( m_MainActivity );
			gfAppController.setRefreshInterval(30);	// 30秒間隔でリフレッシュ
			Activate();
			
			StartIconAd();
		}
		return ;
	}
	
	public void Terminate()
	{
		// Dropping the controller turns every other method into a no-op and lets a later
		// Initialize build a fresh one.
		gfAppController = null;
		return ;
	}
	
	//************************************************************************//
	// 通常関数
	//************************************************************************//
	// 割り込み広告
	public void ShowAd()
	{
		if( gfAppController != null )
		{
			m_MainActivity.runOnUiThread ( new Runnable() {
				public void run() {
					// The popup is opened from the UI thread. Of its four callbacks only
					// onClickFinished acts, closing the activity with finish().
					gfAppController.showExitPopupAdDialog(m_MainActivity, new GameFeatPopupListener() {
			            @Override
			            public void onViewSuccess() {
			            }
			            @Override
			            public void onViewError() {
			            }
			            @Override
			            public void onClickFinished() {
			            	// 自分でアプリを終了させる
			            	m_MainActivity.finish();
			            }
			            @Override
			            public void onClickClosed() {
			            }
			        });
				
				}
			});
		}
		return ;
	}

	// バナー表示
	public void StartIconAd()
	{
		// Initialize also calls this, so icon ads start as soon as setup succeeds. After
		// StopIconAd, this call restarts them.
		if( gfAppController != null )
		{
			gfAppController.startIconAd();
		}
		return ;
	}

	// バナー広告停止
	public void StopIconAd()
	{
		if( gfAppController != null )
		{
			gfAppController.stopIconAd();
		}
		return ;
	}

	// GAMEFAT 広告ポーズ機能を使うようにする
	public void Activate()
	{
		if( gfAppController != null )
		{
		    gfAppController.activateGF(m_MainActivity,	// GameFeatAppController、ApcHelperを呼び出してるActivity
		                               false,			// getMarketアプリの利用
		                               true,			// 連絡アプリの利用
		                               true);			// アイコン登録用API(GFアプリ優先度上昇用API)の利用
		}
		return ;
	}
}
