/*
 * Runs the OAuth sign-in round trip as a short-lived activity and returns to a caller-chosen
 * activity when done. Callers set the consumer key, secret, return class and optionally the
 * callback URL through the static setters before starting it. onCreate fetches a request token in
 * the background and opens the authorization page in a browser. The browser's redirect to the
 * callback URL comes back through onNewIntent, where the verifier is exchanged for an access token
 * that TwitterUtils stores. The success path and every failure path start the return class and
 * finish this activity.
 */
package com.elletor._twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuth extends Activity
{
    /**
     * Static, so they are set once before launch and also serve TwitterTweet through
     * GetTwitterInstance.
     */
    private static String mConsumerKey;
    private static String mConsumerSecret;
    /**
     * Activity started on both success and failure; it must be set before launch.
     */
    private static Class<?> mReturnClass;
    /**
     * Sent as the redirect target when requesting the token, and the prefix that onNewIntent
     * requires of incoming URLs.
     */
    private static String mCallbackURL = "tachyon://twitter";

    private static final String TOKEN = "token";
    private static final String TOKEN_SECRET = "token_secret";
    private static final int MY_INTENT_ACTIONVIEW = 12;

    public static void SetReturnClass(Class<?> c)
    {
        mReturnClass = c;
    }

    public static void SetCallbackURL(String CallBackURL)
    {
        mCallbackURL = CallBackURL;
    }

    public static void SetConsummerKey(String s)
    {
        mConsumerKey = s;
    }

    public static void SetConsummerSecret(String s)
    {
        mConsumerSecret = s;
    }

    public static String GetConsummerKey(){return mConsumerKey;}
    public static String GetConsummerSecret(){return mConsumerSecret;}

    /**
     * Returns null when either the key or the secret is unset, so callers must check.
     */
    public static Twitter GetTwitterInstance(Context context)
    {
        if ( null == mConsumerKey || null == mConsumerSecret ) return null;
        return TwitterUtils.getTwitterInstance(context,mConsumerKey,mConsumerSecret);
    }

    private Twitter mTwitter;
    /**
     * Kept between the two background steps, because the access-token exchange needs the same
     * request token that produced the authorization URL.
     */
    private RequestToken mRequestToken;

    private TwitterOAuth _this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _this = this;

        Log.d("TwitterOAuth","onCreate");

        mTwitter = GetTwitterInstance(this);

        startAuthorize();
    }

    private void startAuthorize()
    {
        Log.d("TwitterOAuth","startAuthorize()");

        AsyncTask<Void, Void, String> task
                = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                String authorizationURL;

                Log.d("TwitterOAuth","startAuthorize:doInBackground()");

                try
                {
                    mRequestToken
                            = mTwitter.getOAuthRequestToken(mCallbackURL);
                    Log.d("TwitterOAuth","startAuthorize:doInBackground() OK");
                    authorizationURL = mRequestToken.getAuthorizationURL();
                }
                catch (TwitterException e)
                {
                    Log.d("TwitterOAuth","startAuthorize:doInBackground() ERROR");
                    e.printStackTrace();
                    authorizationURL = null;
                    failedOAuth();

                }
                return authorizationURL;
            }

            @Override
            protected void onPostExecute(String url)
            {
                if (url != null)
                {
                    Log.d("TwitterOAuth","startAuthorize:onPostExecute() OK");
                    // 認可画面を開く
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // The flow continues in onNewIntent only if this running instance receives the
                    // redirect; a newly created instance would not get that call.
                    startActivity(intent);
                }
                else
                {
                    Log.d("TwitterOAuth","startAuthorize:onPostExecute() ERROR");
                    failedOAuth();
                }
            }
        };
        task.execute();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        Log.d("TwitterOAuth","onNewIntent()");

        // mCallbackURL + "?oauth_verifier=..." の形のアドレス
        if (intent == null
                || intent.getData() == null)
        {
            return;
        }

        String url = intent.getData().toString();

        if (!url.startsWith(mCallbackURL))
        {
            Log.d("TwitterOAuth","onNewIntent()"+url);
            return;
        }

        // アドレスからoauth_verifierの値を取り出す
        String verifier = intent.getData().getQueryParameter("oauth_verifier");

        if ( null == verifier ){
            Log.d("TwitterOAuth","onNewIntent():verifier == null");
            failedOAuth();
            return;
        }

        AsyncTask<String, Void, AccessToken> task
                = new AsyncTask<String, Void, AccessToken>()
        {
            @Override
            protected AccessToken doInBackground(String... params)
            {
                AccessToken accessToken;
                try
                {
                    Log.d("TwitterOAuth","onNewIntent():doInBackground OK");
                    Log.d("TwitterOAuth","String received");
                    accessToken = mTwitter.getOAuthAccessToken(
                            mRequestToken, params[0]);

                }
                catch (TwitterException e)
                {
                    Log.d("TwitterOAuth","onNewIntent():doInBackground ERROR");
                    e.printStackTrace();
                    accessToken = null;
                    failedOAuth();
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(AccessToken accessToken)
            {
                if (accessToken != null)
                {
                    Log.d("TwitterOAuth","onNewIntent():onPostExecute OK");
                    successOAuth(accessToken);
                }
                else
                {
                    Log.d("TwitterOAuth","onNewIntent():onPostExecute ERROR");
                    failedOAuth();
                }
            }
        };
        task.execute(verifier);
    }

    /**
     * Called from onPostExecute, already on the UI thread, so the runnable runs at once; the token
     * reaches it through m_accessToken. The return activity is started with SINGLE_TOP so that an
     * existing instance on top is reused, and this activity then finishes.
     */
    private void successOAuth(AccessToken accessToken)
    {
        m_accessToken = accessToken;
        _this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("TwitterOAuth","successOAuth()");
                // Preferenceにaccess tokenを保存しておく
                TwitterUtils.storeAccessToken(_this, m_accessToken);
                Intent intent = new Intent(_this, mReturnClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                _this.finish();
            }
        });
    }
    AccessToken m_accessToken;

    /**
     * Called from background and UI threads, and twice for one failure. The first queued runnable
     * calls finish, so the isFinishing check makes later calls return without starting the return
     * activity again.
     */
    private void failedOAuth()
    {
        _this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (_this.isFinishing()) return;
                Log.d("TwitterOAuth","failedOAuth()");
                Intent intent = new Intent(_this, mReturnClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                _this.finish();
            }
        });
    }




};
