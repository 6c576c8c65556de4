// Stand-in for the nend ad SDK's banner view: shows a solid blue 320x50 dp placeholder block, loads nothing.
package net.nend.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class NendAdView extends View {
    private static final String TAG = "nend";

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        Log.d(TAG, "NendAdView(" + context + ", " + spotId + ", " + apiKey + ")");
        setBackgroundColor(0xFF2266CC);
    }

    public void loadAd() {
        Log.d(TAG, "loadAd()");
    }

    public void pause() {
        Log.d(TAG, "pause()");
    }

    public void resume() {
        Log.d(TAG, "resume()");
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(320 * density), Math.round(50 * density));
    }
}
