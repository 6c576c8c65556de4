// Stand-in for the Ad Generation SDK's banner view: shows a solid orange 320x50 dp placeholder block, loads nothing.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class ADG extends View {
    private static final String TAG = "ADG";
    private ADGListener listener;

    public enum AdFrameSize { SP } // 320x50 dp

    public ADG(Context context) {
        super(context);
        Log.d(TAG, "ADG(" + context + ")");
        setBackgroundColor(0xFFFF8800);
    }

    public void setLocationId(String locationId) {
        Log.d(TAG, "setLocationId(" + locationId + ")");
    }

    public void setAdFrameSize(AdFrameSize size) {
        Log.d(TAG, "setAdFrameSize(" + size + ")");
    }

    public void setAdBackGroundColor(int color) {
        Log.d(TAG, "setAdBackGroundColor(" + String.format("0x%08X", color) + ")");
    }

    public void setAdListener(ADGListener listener) {
        Log.d(TAG, "setAdListener(" + listener + ")");
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(320 * density), Math.round(50 * density));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onReceiveAd()");
        // Fires whenever the view is attached, with no ad fetched; the SDK reports onReceiveAd
        // only once an ad has loaded.
        if (listener != null) listener.onReceiveAd();
    }
}
