/*
 * Drives the game's Facebook calls on a launched activity and checks them against the session
 * state and the lines the Request stub logs under FacebookStandIn. Each test launches through
 * GameTest and acts through the game's Facebook_ methods. It then calls posted, which runs the
 * main looper so queued callbacks fire, and compares what was logged. The screenShot helper writes
 * a 4x3 PNG named ScreenShot.png into the game's private files, and every expected photo upload
 * relies on that file rather than on the path handed to Facebook_TweetImage.
 */
package com.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.SessionState;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookTest extends GameTest {
    /**
     * Writes a 4 by 3 ARGB bitmap as a quality-100 PNG into ScreenShot.png in the game's private
     * files, so a later upload is expected to log its size as 4x3.
     */
    private void screenShot() throws Exception {
        OutputStream out = game.openFileOutput("ScreenShot.png", Context.MODE_PRIVATE);
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Idles the main looper first so callbacks queued by executeAsync run before the finished and
     * busy flags are read. The multiline regex drops each whole line starting with "session " from
     * the log, so expected holds only post lines, for example "status update: hello\n".
     */
    private void posted(String expected) {
        idle();
        assertTrue(game.Facebook_TweetIsFinish());
        assertFalse(game.Facebook_IsBusy());
        assertEquals(expected, log("FacebookStandIn").replaceAll("(?m)^session .*\n", ""));
    }

    @Test
    public void loginOpensTheSessionAndLogoutClosesIt() {
        launch();
        assertFalse(game.Facebook_IsSuccess());
        game.Facebook_Login();
        assertFalse(game.Facebook_IsBusy());
        assertTrue(game.Facebook_IsSuccess());
        assertTrue(Session.getActiveSession().isOpened());
        game.Facebook_Logout();
        assertFalse(game.Facebook_IsBusy());
        assertFalse(game.Facebook_IsSuccess());
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void aNewGameOpensTheRememberedSessionWithNoLogin() {
        launch();
        game.Facebook_Login();
        Session first = Session.getActiveSession();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        Session.setActiveSession(null);
        // The active session is cleared before recreating from the saved bundle, so the test shows
        // that the new activity builds a different session and opens it with no Facebook_Login.
        Robolectric.buildActivity(UFO_D3P.class).create(saved);
        assertNotSame(first, Session.getActiveSession());
        assertEquals(SessionState.OPENED, Session.getActiveSession().getState());
    }

    @Test
    public void tweetAsksForPublishPermissionAndPostsTheMessage() {
        launch();
        game.Facebook_Login();
        game.Facebook_Tweet("hello");
        posted("status update: hello\n");
        assertTrue(game.Facebook_TweetIsSuccess());
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
    }

    @Test
    public void aPostFromTheEngineThreadIsFinishedOnlyOnceItsAnswerHasCome() throws Exception {
        launch();
        game.Facebook_Tweet("first");
        posted("status update: first\n");
        // Tweeting off the main thread must only queue the work on the main looper, so nothing is
        // finished or successful right after join.
        Thread engine = new Thread(() -> game.Facebook_Tweet("second"));
        engine.start();
        engine.join();
        assertFalse(game.Facebook_TweetIsFinish());
        assertFalse(game.Facebook_TweetIsSuccess());
        shadowOf(Looper.getMainLooper()).runOneTask(); // the post is sent, its answer is still to come
        assertFalse(game.Facebook_TweetIsFinish());
        // posted idles the looper, running the callback that executeAsync queued; only then is the
        // second tweet finished, and the log holds both posts in order.
        posted("status update: first\nstatus update: second\n");
        assertTrue(game.Facebook_TweetIsSuccess());
    }

    @Test
    public void tweetImagePostsTheScreenShotWithTheMessage() throws Exception {
        launch();
        screenShot();
        game.Facebook_TweetImage("look", "/any/path.png");
        posted("photo upload 4x3: look\n");
        assertTrue(game.Facebook_TweetIsSuccess());
    }

    @Test
    public void nothingIsPostedWithoutAScreenShotOrAMessage() {
        launch();
        // An empty message, a null message with an empty path, and an image tweet with no
        // ScreenShot.png each leave the log empty and TweetIsSuccess false.
        game.Facebook_Tweet("");
        game.Facebook_TweetImage(null, "");
        game.Facebook_TweetImage("look", "/any/path.png");
        posted("");
        assertFalse(game.Facebook_TweetIsSuccess());
    }

    @Test
    public void javaTestsSignsInAsksForPermissionThenPostsTheScreenShot() throws Exception {
        launch();
        screenShot();
        // Each JavaTests call is expected to advance one step: the first opens the session, the
        // second gains publish_actions without posting, and the third uploads the 4x3 screen shot
        // with a fixed message.
        game.JavaTests();
        assertTrue(Session.getActiveSession().isOpened());
        game.JavaTests();
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        posted("");
        game.JavaTests();
        assertTrue(log("FacebookStandIn").contains("photo upload 4x3: メッセージ付だよ"));
    }
}
