package com.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elletor._twitter.TwitterOAuth;
import com.elletor._twitter.TwitterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import twitterstandin.TwitterStandIn;

public class TwitterTest extends GameTest {
    static TwitterStandIn twitter;

    @BeforeClass
    public static void startTwitter() throws Exception {
        twitter = TwitterStandIn.start(Integer.getInteger("twitter.standin.port"));
    }

    @AfterClass
    public static void stopTwitter() {
        twitter.stop();
    }

    /** Twitter_OAuth up to the browser: returns TwitterOAuth showing the authorize page. */
    private ActivityController<TwitterOAuth> startOAuth() throws Exception {
        launch();
        game.Twitter_OAuth();
        assertTrue(game.Twitter_IsOAuthNow());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TwitterOAuth.class.getName(), started.getComponent().getClassName());
        // Pausing the game matches it going to the background during the browser step, so the
        // resume in callback is a return to the front.
        controller.pause();
        return Robolectric.buildActivity(TwitterOAuth.class, started).create();
    }

    /** The browser's redirect, then the game coming back to the front. */
    private void callback(ActivityController<TwitterOAuth> oauth, String url) throws Exception {
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // await idles the looper up to 500 times with 10 ms sleeps, about five seconds, until
        // TwitterOAuth has called finish.
        await(() -> oauth.get().isFinishing());
        Intent back = shadowOf(oauth.get()).getNextStartedActivity();
        assertEquals(UFO_D3P.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back).resume();
    }

    private void signIn() throws Exception {
        ActivityController<TwitterOAuth> oauth = startOAuth();
        // The authorize URL is only launched once the request token has come back, so the test
        // waits for a started activity before reading it.
        await(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        String authorize = shadowOf(oauth.get()).getNextStartedActivity().getDataString();
        assertTrue(authorize.startsWith("http://127.0.0.1:" + twitter.port() + "/oauth/authorize?oauth_token="));
        HttpURLConnection page = (HttpURLConnection) new URL(authorize).openConnection();
        // Redirects are not followed, so the Location header, the tachyon callback carrying
        // oauth_token, can be read and passed on as the browser would.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        assertTrue(page.getHeaderField("Location").startsWith("tachyon://twitter?oauth_token="));
        callback(oauth, page.getHeaderField("Location"));
    }

    @Test
    public void oauthThroughTheBrowserStoresTheTokenAndComesBackSignedIn() throws Exception {
        signIn();
        assertTrue(TwitterUtils.hasAccessToken(game));
        assertFalse(game.Twitter_IsOAuthNow());
        assertTrue(game.Twitter_IsOAuth());
    }

    @Test
    public void aCallbackWithoutVerifierComesBackWithNoToken() throws Exception {
        // A callback with denied and no verifier must store no token and still end the
        // OAuth-in-progress state.
        callback(startOAuth(), "tachyon://twitter?denied=1");
        assertFalse(TwitterUtils.hasAccessToken(game));
        assertFalse(game.Twitter_IsOAuthNow());
        assertFalse(game.Twitter_IsOAuth());
    }

    @Test
    public void tweetsReachTwitterWithTheirImageOneAtATime() throws Exception {
        signIn();
        int before = twitter.statuses.size();
        game.Twitter_Tweet("hello");
        // Sent while hello is pending, so it is expected to be dropped: across three tweet calls
        // the server's count grows by only 2.
        game.Twitter_Tweet("dropped while one is pending");
        await(() -> game.Twitter_TweetIsFinish());
        assertTrue(game.Twitter_TweetIsSuccess());
        File image = new File(game.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        // 123 zero bytes, so the recorded mediaBytes can be matched to the file's length.
        out.write(new byte[123]);
        out.close();
        game.Twitter_TweetImage("with image", image.getPath());
        await(() -> game.Twitter_TweetIsFinish());
        assertTrue(game.Twitter_TweetIsSuccess());
        assertEquals(before + 2, twitter.statuses.size());
        assertEquals("hello", twitter.statuses.get(before).text);
        assertEquals("with image", twitter.statuses.get(before + 1).text);
        assertEquals(123, twitter.statuses.get(before + 1).mediaBytes);
    }

    @Test
    public void aTweetWithNoStoredTokenFailsAtOnce() {
        // With no sign-in there is no stored token, so the tweet finishes at once without success
        // and no await is needed.
        launch();
        game.Twitter_Tweet("hello");
        assertTrue(game.Twitter_TweetIsFinish());
        assertFalse(game.Twitter_TweetIsSuccess());
    }
}
