/*
 * Robolectric tests of the game activity's ad entry points, using GameTest's launch, idle and log
 * helpers. Each test starts an ad network with a code and drives ShowAdPopup, HideAdPopup or
 * another call. It then checks the views added to _frame_layout, their visibility, the calls
 * logged per SDK and the latest toast.
 */
package com.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends GameTest {
    /**
     * Ad banners are appended to the frame layout, so the newest one is its last child.
     */
    private View lastInFrame() {
        return game._frame_layout.getChildAt(game._frame_layout.getChildCount() - 1);
    }

    @Test
    public void adGenerationBannerShowsAndHidesAndAReceivedAdKeepsTheLastState() {
        launch();
        game.StartAdGene("16241");
        idle();
        ViewGroup banner = (ViewGroup) lastInFrame();
        assertTrue(banner.getChildAt(0) instanceof ADG);
        assertTrue(log("ADG").contains("setLocationId(16241)"));
        assertEquals(View.GONE, banner.getVisibility());
        game.ShowAdPopup();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Detaching and re-attaching the banner makes it receive an ad, and it must keep its shown
        // state rather than change visibility.
        game._frame_layout.removeView(banner);
        game._frame_layout.addView(banner); // attached again: the banner receives an ad
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.HideAdPopup();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // The same re-attach while hidden must leave the banner gone.
        game._frame_layout.removeView(banner);
        game._frame_layout.addView(banner);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nendBannerLoadsHiddenUntilShowAdPopup() {
        launch();
        game.StartAdNend(1234, "apikey");
        idle();
        View nend = ((ViewGroup) lastInFrame()).getChildAt(0);
        assertTrue(nend instanceof NendAdView);
        assertTrue(log("nend").contains("loadAd()"));
        assertEquals(View.GONE, nend.getVisibility());
        game.ShowAdPopup();
        idle();
        assertEquals(View.VISIBLE, nend.getVisibility());
        game.HideAdPopup();
        idle();
        assertEquals(View.GONE, nend.getVisibility());
    }

    @Test
    public void emptyCodesLeaveBeadGameFeatAndNendOff() {
        launch();
        int views = game._frame_layout.getChildCount();
        game.StartAdBead("");
        game.StartAdGamefeat("");
        game.StartAdNend(0, "apikey");
        game.StartAdNend(1234, "");
        game.ShowAdBead();
        idle();
        assertEquals(views, game._frame_layout.getChildCount());
        assertEquals("", log("Bead") + log("GameFeat") + log("nend"));
    }

    @Test
    public void beadExitAdIsShownAndGameFeatStartsItsIcons() {
        launch();
        game.StartAdBead("beadcode");
        game.StartAdGamefeat("gfcode");
        idle();
        assertTrue(log("GameFeat").contains("startIconAd()"));
        // Starting the exit ad only prepares it; showAd waits for ShowAdBead.
        assertFalse(log("Bead").contains("showAd("));
        game.ShowAdBead();
        idle();
        // The exact order expected: the instance is created with the code, then the request and
        // the show, each with the activity.
        assertEquals("createExitInstance(beadcode)\nrequestAd(" + game + ")\nshowAd(" + game + ")\n", log("Bead"));
    }

    @Test
    public void interstitialGoesToFelloWithTheSceneAndToMetapsFullScreen() {
        launch();
        assertTrue(log("Konect").contains("processIntent(")); // the launch intent, on resume
        game.StartAdMetapsExchange("metapscode");
        game.AdCallInterstitial("stage1");
        // An empty scene name is expected in the log as Unknown.
        game.AdCallInterstitial("");
        idle();
        assertTrue(log("Konect").contains("beginInterstitial(stage1)\nbeginInterstitial(Unknown)\n"));
        assertTrue(log("KonectNotificationCallback").contains("ここで広告リクエストの成否を受け取る事が出来ます"));
        assertTrue(log("Metaps").contains("showFullScreen("));
        assertEquals("Overlay can't be shown : No application to display", ShadowToast.getTextOfLatestToast());
        game.AdAppEnd();
        idle();
        // AdAppEnd must leave beginQuit(true) as the last logged call.
        assertTrue(log("Konect").endsWith("beginQuit(true)\n"));
    }

    @Test
    public void metapsIconsShowAndDismissWithThePopup() {
        launch();
        game.StartAdMetapsDirect("directcode");
        // No idle calls here, because the icon overlay must change synchronously on ShowAdPopup
        // and HideAdPopup.
        game.ShowAdPopup();
        game.HideAdPopup();
        assertTrue(log("DirectTap").contains("setIconNumber(5)"));
        // Each overlay change follows an Icon call with the activity: hidden right after start,
        // shown by ShowAdPopup, then hidden again by HideAdPopup.
        assertTrue(log("DirectTap").endsWith("start()\nIcon(" + game + ")\ndismissOverlay()\n"
                + "Icon(" + game + ")\nshowOverlay()\nIcon(" + game + ")\ndismissOverlay()\n"));
    }

    @Test
    public void backKeyShowsTheMetapsFinishScreen() {
        launch();
        game.StartAdMetapsExchange("metapscode");
        // With the exchange ad started, the back key opens its finish screen with the activity as
        // the first argument.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(log("Metaps").contains("showFinishScreen(" + game + ", "));
        assertEquals("Overlay can't be shown : No application to display", ShadowToast.getTextOfLatestToast());
    }
}
