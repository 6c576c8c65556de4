// Stand-in for the Ad Generation SDK's ad listener: onReceiveAd must be handled, the other events are optional.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();
    public void onFailedToReceiveAd() {}
    public void onInternalBrowserOpen() {}
    public void onInternalBrowserClose() {}
    public void onVideoPlayerStart() {}
    public void onVideoPlayerEnd() {}
}
