/*
 * Posts a status, optionally with one image file, in the background and lets the caller poll for
 * the outcome. IsCommunication reports true from the moment a post starts until onPostExecute
 * records its result. IsSuccess then tells whether updateStatus completed without a
 * TwitterException. The client is created lazily from TwitterOAuth's static keys and reused, and
 * posting needs an access token already stored by the sign-in flow.
 */
package com.elletor._twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterTweet
{
    private Twitter mTwitter = null;
    private Context mContext;
    /**
     * The idle state is start false and finish true; a running post has start true and finish
     * false.
     */
    private boolean mIsStart = false;
    private boolean mIsFinish = true;
    /**
     * Meaningful only once IsCommunication is false; reset to false when a post starts.
     */
    private boolean mIsSuccess = false;

    public TwitterTweet(Context context)
    {
        mContext = context;
    }

    public boolean IsCommunication()
    {
        if ( mIsStart ) return true;
        if ( !mIsFinish ) return true;
        return false;
    }
    public boolean IsSuccess(){return mIsSuccess;}

    /**
     * Both outcomes return to the idle state; only mIsSuccess differs.
     */
    private void SetTweetResult(boolean IsSuccess)
    {
        if ( IsSuccess ){
            mIsStart = false;
            mIsFinish = true;
            mIsSuccess = true;
        } else {
            mIsStart = false;
            mIsFinish = true;
            mIsSuccess = false;
        }

        return;
    }

    private void TweetImpl(final String TweetMessage,String FilePath)
    {
        // Without a stored token the call fails at once and nothing is sent.
        if ( !TwitterUtils.hasAccessToken(mContext))
        {
            SetTweetResult(false);
            return;
        }

        // A call made while a post is running is dropped, so the running post's result is the one
        // reported.
        if ( mIsStart ) return;

        Log.d("TwitterTweet","TweetImpl:"+TweetMessage+":"+FilePath);

        if ( null == mTwitter ){
            mTwitter = TwitterOAuth.GetTwitterInstance(mContext);
        }
        // Still null when the consumer key or secret was never set.
        if ( null == mTwitter ){
            SetTweetResult(false);
            return;
        }

        mIsStart = true;
        mIsFinish = false;
        mIsSuccess = false;

        StatusUpdate status = new StatusUpdate(TweetMessage);
        // A null path posts text only.
        if ( null != FilePath ) status.setMedia(new File(FilePath));
        AsyncTask<StatusUpdate, Void, Boolean> task
                = new AsyncTask<StatusUpdate, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(StatusUpdate... status)
            {
                boolean result;
                try
                {
                    mTwitter.updateStatus(status[0]);
                    Log.d("TwitterTweet","TweetImpl:doInBackground OK");
                    result = true;
                }
                catch (TwitterException e)
                {
                    Log.d("TwitterTweet","TweetImpl:doInBackground NG");
                    e.printStackTrace();
                    result = false;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                if ( result )
                {
                    Log.d("TwitterTweet","TweetImpl:onPostExecute OK");
                    SetTweetResult(true);
                }
                else
                {
                    Log.d("TwitterTweet","TweetImpl:onPostExecute NG");
                    SetTweetResult(false);
                }
            }
        };
        task.execute(status);
    }

    @ SuppressWarnings("unchecked")
    public void Tweet(final String TweetMessage)
    {
        TweetImpl(TweetMessage,null);
    }

    @ SuppressWarnings("unchecked")
    public void TweetImage(final String TweetMessage, String FilePath)
    {
        TweetImpl(TweetMessage,FilePath);
    }

}
