/*
 * Hosts a hidden WebView showing a fixed links page inside the activity's frame layout, which the
 * game shows and hides on demand. The constructor builds the layout and the WebView and starts the
 * load. The WebViewClient records load errors, and ShowWebPopup keeps the view hidden once any
 * error has been seen. Store app-detail links opened from the page go to the market app through
 * WebJump and do not load in the view.
 */
package com.elletor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

class WEBBROWSER{
    private UFO_D3P m_MainActivity;
    private LinearLayout _web_layout;
    private ViewGroup.MarginLayoutParams _web_margin_params;
    private WebView _web_view;

    /**
     * Set by onReceivedError and never cleared, so one failed load keeps the popup hidden for the
     * rest of this object's life.
     */
    private boolean _web_view_error;

    WEBBROWSER(UFO_D3P mainactivity)
    {
        _web_view_error = false;

        m_MainActivity = mainactivity;

        _web_margin_params
                = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        _web_margin_params.setMargins(
                0, 0, 0, 0);

        _web_layout = new LinearLayout(m_MainActivity);
        _web_layout.setPadding(0, 0, 0, 0);
        _web_layout.setOrientation(LinearLayout.VERTICAL);
        m_MainActivity._frame_layout.addView(_web_layout);

        // Any exception is swallowed; if the WebView cannot be constructed, _web_view stays null
        // and both popup methods do nothing.
        try{

            //Set WEBVIEW
            _web_view = new WebView(m_MainActivity);
            _web_view.getSettings().setUseWideViewPort(true);
            _web_view.getSettings().setLoadWithOverviewMode(true);
            _web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            _web_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    _web_view_error = true;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if ( url.equals("http://links.example/apps/links_android.html") ) {
                        super.onPageStarted(view, url, favicon);
                    }
                    else{
                        // Redirect Play Store web links to the market app
                        int len = url.length();
                        if ( len > 46 && url.substring(0, 46).equals("https://play.google.com/store/apps/details?id=") ) {
                            String pk = url.substring(46, len);
                            String am = "market://details?id=" + pk;
                            // The view steps back off the store page before the market app opens.
                            _web_view.goBack();
                            WebJump(am);
                        }
                        else super.onPageStarted(view, url, favicon);
                    }
                }
            });
            _web_view.loadUrl("http://links.example/apps/links_android.html");
            _web_view.reload();
            _web_layout.addView(_web_view, _web_margin_params);
            // Hidden until ShowWebPopup is called.
            _web_view.setVisibility(View.GONE);
        }
        catch ( Exception e ){
        }
    }

    void Terminate()
    {
    }


    /**
     * Visibility is changed through runOnUiThread because views may only be touched on the UI
     * thread.
     */
    public void ShowWebPopup() {
        try {
            if (_web_view != null) {
                m_MainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (_web_view_error == false) {
                            _web_view.setVisibility(View.VISIBLE);
                        } else {
                            _web_view.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    public void HideWebPopup()
    {
        if ( _web_view != null ){
            m_MainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _web_view.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Opens the URI in whichever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if none does.
     */
    void WebJump(String name)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(name));
        m_MainActivity.startActivity(intent);
    }

}
