// Stand-in for the Facebook Android SDK 3 (sign-in service): a login session. Nobody is signed in: a login
// ends as CLOSED_LOGIN_FAILED, unless a test has called the test hook
//     Session.setTestAccount(id, name, email)
// whose account the next login (openActiveSession) then signs in, once. State changes reach the callbacks
// asynchronously on the main looper, as in the real SDK. No token is cached between sessions.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        /**
         * The activity is ignored; the SDK uses it to show the permissions dialog.
         */
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session sActiveSession;
    private static String[] sTestAccount;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<>();
    private final Set<String> mPermissions = new HashSet<>();
    private SessionState mState = SessionState.CREATED;
    private String[] mAccount;
    private String mAccessToken;

    public Session(Context context) {
    }

    /** Test hook: the account (email may be null) that the next login signs in. */
    public static void setTestAccount(String id, String name, String email) {
        sTestAccount = new String[]{id, name, email};
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /** Makes a new active session and logs it in; null when no login may be shown (no token is cached). */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        final Session session = new Session(activity);
        setActiveSession(session);
        if (callback != null) {
            session.mCallbacks.add(callback);
        }
        session.setState(SessionState.OPENING, null);
        session.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session.mState != SessionState.OPENING) {
                    return;
                }
                String[] account = sTestAccount;
                sTestAccount = null;
                if (account == null) {
                    session.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
                } else {
                    session.mAccount = account;
                    session.mAccessToken = UUID.randomUUID().toString();
                    session.setState(SessionState.OPENED, null);
                }
            }
        });
        return session;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** The signed-in user grants the permissions; the session then reports OPENED_TOKEN_UPDATED. */
    public void requestNewReadPermissions(final NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException(
                    "Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isOpened()) {
                    // Permissions are granted with no dialog, while the SDK asks the user, who may
                    // refuse them.
                    mPermissions.addAll(request.permissions);
                    mAccessToken = UUID.randomUUID().toString();
                    setState(SessionState.OPENED_TOKEN_UPDATED, null);
                }
            }
        });
    }

    /** The stand-in's login shows no activity, so no activity result is the session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        mAccount = null;
        mAccessToken = null;
        mPermissions.clear();
        if (!isClosed()) {
            setState(isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, null);
        }
    }

    /** The signed-in user as a me-request sees it; null when the session is not open. */
    GraphUser me() {
        if (!isOpened() || mAccount == null) {
            return null;
        }
        final String[] account = mAccount;
        final boolean email = mPermissions.contains("email");
        return new GraphUser() {
            public String getId() { return account[0]; }
            public String getName() { return account[1]; }
            public String getEmail() { return email ? account[2] : null; }
        };
    }

    private void setState(final SessionState state, final Exception exception) {
        mState = state;
        for (final StatusCallback callback : new ArrayList<>(mCallbacks)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, state, exception);
                }
            });
        }
    }
}
