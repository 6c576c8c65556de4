/*
 * Keeps a Twitter OAuth access token in private shared preferences and builds twitter4j clients
 * from it. storeAccessToken saves the token pair, and getTwitterInstance and hasAccessToken read
 * it back through loadAccessToken. A client comes back authorized only when both parts were saved.
 */
package com.elletor._twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils
{
    private static final String PREF_NAME = "twitter_access_token";
    private static final String TOKEN = "token";
    private static final String TOKEN_SECRET = "token_secret";

    public static Twitter getTwitterInstance(Context context, String consumerKey, String consumerSecret)
    {
        // Each call gets a new client, so the consumer key set next applies only to this one.
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);

        AccessToken accessToken = loadAccessToken(context);
        if ( null != accessToken )
        {
            twitter.setOAuthAccessToken(accessToken);
        }
        return twitter;
    }

    public static void storeAccessToken(Context context, AccessToken accessToken)
    {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, accessToken.getToken());
        editor.putString(TOKEN_SECRET, accessToken.getTokenSecret());
        // commit writes synchronously, so the token can be read as soon as this returns.
        editor.commit();
    }

    public static boolean hasAccessToken(Context context)
    {
        return null != loadAccessToken(context);
    }

    private static AccessToken loadAccessToken(Context context)
    {
        SharedPreferences preferences
                = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        String tokenSecret = preferences.getString(TOKEN_SECRET, null);
        // Either part missing counts as no token; null is the getString default for a key never
        // stored.
        if ( null == token || null == tokenSecret )
        {
            return null;
        }
        return new AccessToken(token, tokenSecret);
    }
}
