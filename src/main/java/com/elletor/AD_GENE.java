/*
 * Shows an AdGeneration banner at the bottom center of the parent activity's frame layout and
 * switches it between visible and gone. Initialize builds the banner inside a RelativeLayout that
 * starts hidden. ShowAdPopup and HideAdPopup record the wanted state in isDisplay and post the
 * visibility change to the UI thread. The listener's onReceiveAd re-applies that state each time
 * an ad arrives.
 */
package com.elletor;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

//************************************************************************//
// AD_GENERATION広告制御クラス
//************************************************************************//
class AD_GENE
{
	//************************************************************************//
	// ミンメン
	//************************************************************************//
	private UFO_D3P ufo 		= null;
	/**
	 * This field is static, so every instance shares one layout and each Initialize replaces it.
	 */
	private static RelativeLayout layout;

	private ADG adg				= null;
	private boolean isDisplay	= false;
	private String TEST_ID		= "14998";
	private String JP_ID		= "16241";
	
	//************************************************************************//
	// コンストラクタ
	//************************************************************************//
	public AD_GENE( UFO_D3P ufo_ )
	{
		ufo = ufo_;
	}
	
	//************************************************************************//
	// 管理用関数
	//************************************************************************//
	public void Initialize( String locationid )
	{
		layout = new RelativeLayout( ufo );
		layout.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
		
		// If building the banner throws, the error is only logged and the layout is still added
		// below. When the ADG constructor itself fails, adg stays null, and Show and Hide then do
		// nothing.
		try
		{
			adg = new ADG( ufo );
			adg.setLocationId( locationid );
			adg.setAdFrameSize( ADG.AdFrameSize.SP );
			adg.setAdBackGroundColor( Color.TRANSPARENT );
			AdListener adListener = new AdListener();
			adListener.SetAdGene( this );
			adg.setAdListener( adListener );
			layout.addView( adg, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}
		catch( Exception e )
		{
			Log.d( "ADGENE", "ERROR"+e.toString() );
		}
		ufo._frame_layout.addView( layout );
		// The banner starts hidden, so it stays invisible even after ads load, until ShowAdPopup
		// runs.
		layout.setVisibility( View.GONE );
		
	}
	
	public void Terminate()
	{
		// With adg null, ShowAdPopup and HideAdPopup become no-ops.
		adg = null;
		layout = null;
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
		if( adg != null )
		{
			isDisplay = true;
			Log.d( "@@@ad_gene","ShowAdPopup()" );
			ufo.runOnUiThread ( new Runnable() {
				public void run()
				{
					layout.setVisibility( View.VISIBLE );
				}
			});
		}
		return ;
	}
	
	/**
	 * Keeps the view in step with isDisplay. After ShowAdPopup, each received ad posts VISIBLE
	 * again. After HideAdPopup, or before either has been called, it posts GONE.
	 */
	public void AutoPopupUpdate()
	{
		if( isDisplay == true )
		{
			ShowAdPopup();
		}
		else
		{
			HideAdPopup();
		}
	}
	
	public void HideAdPopup()
	{
		if( adg != null )
		{
			Log.d( "@@@ad_gene","HideAdPopup()" );
			isDisplay = false;
			ufo.runOnUiThread ( new Runnable() {
				public void run()
				{
					layout.setVisibility( View.GONE );
				}
			});
		}
		return ;
	}
	
	//************************************************************************//
	// 広告受信イベントを受け取るオブジェクト
	//************************************************************************//
	class AdListener extends ADGListener
	{
		private AD_GENE	m_AD_GENE = null;

		public void SetAdGene(AD_GENE adg)
		{
			m_AD_GENE = adg;
		}
		
		@Override
		public void onReceiveAd()
		{
			if( m_AD_GENE != null)
			{
				m_AD_GENE.AutoPopupUpdate();
			}
		}
		
		@Override
		public void onFailedToReceiveAd()
		{
		}
		
		@Override
		public void onInternalBrowserOpen()
		{
		}
		
		@Override
		public void onInternalBrowserClose()
		{
		}

		@Override
		public void onVideoPlayerStart()
		{
		}
		
		@Override
		public void onVideoPlayerEnd()
		{
		}
		
	}
}
