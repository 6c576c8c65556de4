/*
 * Wraps the Bead SDK's exit ad for the parent activity. Initialize creates the exit instance once
 * and requests an ad, ShowAd displays it on the UI thread, and Terminate ends it. ShowAd does
 * nothing until Initialize has run with a non-empty code.
 */
package com.elletor;

import jp.beyond.bead.Bead;

//************************************************************************//
// BEAD広告制御クラス
//************************************************************************//
class AD_BEAD
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private UFO_D3P Ufo ;							// 親モジュール
	private Bead	mBeadExit		= null;	// アプリADP
	
	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_BEAD( UFO_D3P in_parent )
	{
		Ufo = in_parent;
		return ;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( String xxxcode )
	{
		// The null check makes repeated calls harmless. An empty code leaves mBeadExit null, so
		// ShowAd stays a no-op, and a null code throws here.
		if( mBeadExit == null && xxxcode.length() != 0)
		{
			mBeadExit = Bead.createExitInstance( xxxcode );
			
			mBeadExit.requestAd( Ufo );
		}
		return ;
	}
	
	public void Terminate()
	{
		if( mBeadExit != null )
		{
			mBeadExit.endAd();					// 終わり
		}
		return ;
	}
	
	//************************************************************************//
	// 通常関数
	//************************************************************************//
	// 割り込み広告
	public void ShowAd()
	{
		if( mBeadExit != null )
		{
			// Posted to the activity's UI thread so that callers may run on any thread.
			Ufo.runOnUiThread ( new Runnable() {
				public void run() {
					mBeadExit.showAd(Ufo);
				}
			});
		}
		return ;
	}
}
