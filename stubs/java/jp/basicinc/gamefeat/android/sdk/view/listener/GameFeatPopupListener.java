// Stand-in for the GameFeat SDK's exit-popup listener: the events the app can hear about the popup.
package jp.basicinc.gamefeat.android.sdk.view.listener;

public interface GameFeatPopupListener {
    void onViewSuccess();
    void onViewError();
    void onClickFinished();
    void onClickClosed();
}
