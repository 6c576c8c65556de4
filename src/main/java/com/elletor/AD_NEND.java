/*
 * Shows a nend banner at the bottom center of the parent activity's frame layout. Initialize
 * builds the layout and banner once, starts loading and hides the banner. ShowAdPopup and
 * HideAdPopup switch its visibility on the UI thread, and StartLoadAd and StopLoadAd resume and
 * pause it.
 */
package com.elletor;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.nend.android.NendAdView;

//************************************************************************//
// NEND広告制御クラス
//************************************************************************//
class AD_NEND
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private UFO_D3P		m_MainActivity;
	private NendAdView	_nend_ad_view;
	private LinearLayout	_main_layout;
	private LinearLayout	_ad_layout;
	
	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_NEND( UFO_D3P mainactivity )
	{
		m_MainActivity = mainactivity;
		return ;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( int xxxcode_spot, String xxxcode_apikey )
	{
		// Setup is skipped when a banner already exists, when the spot id is 0 or when the key is
		// empty, and every other method then does nothing. A null key throws.
		if( _nend_ad_view == null && xxxcode_spot != 0 && xxxcode_apikey.length() != 0 )
		{
		    // 広告バナーを表示するレイアウト
			_ad_layout = new LinearLayout( m_MainActivity );
			_ad_layout.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
			m_MainActivity._frame_layout.addView( _ad_layout );

		    // 広告バナー
		    _nend_ad_view = new NendAdView( m_MainActivity.getApplicationContext(), xxxcode_spot, xxxcode_apikey );
			_ad_layout.addView( _nend_ad_view, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

		    // 広告バナーの表示開始
		    _nend_ad_view.loadAd();

		    // The banner loads while hidden, so it appears only once ShowAdPopup is called.
		    _nend_ad_view.setVisibility( View.GONE );
		}
		return ;
	}
	
	public void Terminate()
	{
		// Clearing the reference makes every other method a no-op and lets Initialize build a new
		// layout and banner.
		if( _nend_ad_view != null )
		{
		    _nend_ad_view = null;
		}
	}
	
	//************************************************************************//
	// 通常関数
	//************************************************************************//
	public void StartLoadAd()
	{
		if( _nend_ad_view != null )
		{
		    _nend_ad_view.resume();
		}
		return ;
	}
	
	public void StopLoadAd()
	{
		if( _nend_ad_view != null )
		{
		    _nend_ad_view.pause();
		}
		return ;
	}
	
	public void ShowAdPopup()
	{
        if( _nend_ad_view != null )
        {
	    	// Visibility changes are posted to the UI thread, so Show and Hide can be called from
	    	// any thread.
	    	m_MainActivity.runOnUiThread ( new Runnable() {
				public void run() {
					_nend_ad_view.setVisibility( View.VISIBLE );
		    	}
			});
        }
		return ;
	}
	
	public void HideAdPopup()
	{
        if( _nend_ad_view != null )
        {
	    	m_MainActivity.runOnUiThread ( new Runnable() {
				public void run() {
					_nend_ad_view.setVisibility( View.GONE );
		    	}
			});
        }
		return ;
	}
	
}
