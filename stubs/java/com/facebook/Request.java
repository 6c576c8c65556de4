// Stand-in for the Facebook SDK 3.x Graph request: posts nothing; executeAsync logs the post and answers its callback later on the main thread, as the SDK does.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private static final String TAG = "FacebookStandIn";
    private final Session session;
    private final String photoSize; // null for a status update
    private final Callback callback;
    private final Bundle parameters = new Bundle();

    private Request(Session session, String photoSize, Callback callback) {
        this.session = session;
        this.photoSize = photoSize;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Request request = new Request(session, null, callback);
        request.parameters.putString("message", message);
        return request;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        // Only the size text is kept; unlike the SDK, the bitmap is not put into the parameters,
        // so only a message the caller adds is logged.
        return new Request(session, image == null ? "null" : image.getWidth() + "x" + image.getHeight(), callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        String message = parameters.getString("message");
        final Response response;
        if (session == null || !session.isOpened()) {
            Log.d(TAG, "not posted, session is not open: " + message);
            response = new Response("Session is not open");
        } else {
            Log.d(TAG, photoSize == null ? "status update: " + message : "photo upload " + photoSize + ": " + message);
            response = new Response(null);
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { callback.onCompleted(response); }
        });
    }
}
