// Stand-in for the Facebook SDK 3.x session: signs in at once with no network or UI, remembers the sign-in in SharedPreferences.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static final String TAG = "FacebookStandIn";
    private static final String PREFS = "facebook_stand_in";
    private static final String SIGNED_IN = "signed_in", PERMISSIONS = "permissions";
    private static final String BUNDLE_STATE = "com.facebook.Session.state", BUNDLE_PERMISSIONS = "com.facebook.Session.permissions";
    private static volatile Session active;

    private final SharedPreferences prefs;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(SIGNED_IN, false)) {
            state = SessionState.CREATED_TOKEN_LOADED;
            permissions.addAll(Arrays.asList(TextUtils.split(prefs.getString(PERMISSIONS, ""), ",")));
        }
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /**
     * The tokenCachingStrategy argument is ignored here.
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        if (bundle == null || bundle.getString(BUNDLE_STATE) == null) return null;
        Session session = new Session(context);
        session.state = SessionState.valueOf(bundle.getString(BUNDLE_STATE));
        session.permissions.clear();
        session.permissions.addAll(bundle.getStringArrayList(BUNDLE_PERMISSIONS));
        session.addCallback(callback);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session == null) return;
        bundle.putString(BUNDLE_STATE, session.state.name());
        bundle.putStringArrayList(BUNDLE_PERMISSIONS, new ArrayList<String>(session.permissions));
    }

    /**
     * The SDK returns null and sets no active session when allowLoginUI is false and no cached
     * token loaded; this stub ignores allowLoginUI and always opens.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    /**
     * The SDK starts a login flow, reports OPENED later and throws for a session already opened;
     * here the session opens at once, with no state check, and callbacks run before this returns.
     */
    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        remember();
        changeState(SessionState.OPENED);
    }

    /**
     * The SDK prompts the user first; here each new permission is granted at once.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) throw new UnsupportedOperationException("Session is not open");
        for (String p : request.permissions) if (!permissions.contains(p)) permissions.add(p);
        remember();
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void refreshPermissions() {
        // Nothing to fetch: the granted permissions are already known here.
    }

    public void closeAndClearTokenInformation() {
        prefs.edit().clear().apply();
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false; // no login activity is ever started, so no result is pending
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void remember() {
        prefs.edit().putBoolean(SIGNED_IN, true).putString(PERMISSIONS, TextUtils.join(",", permissions)).apply();
    }

    private void changeState(SessionState newState) {
        state = newState;
        Log.d(TAG, "session " + newState + " permissions=" + permissions);
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) callback.call(this, newState, null);
    }
}
