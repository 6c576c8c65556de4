// Stand-in for the GameFeat SDK's icon view: only named as a field type, so it is empty.
package jp.basicinc.gamefeat.android.sdk.view;

public class GameFeatIconView {
}
