// Stand-in for the Facebook Android SDK 3 (sign-in service): a Graph API request. Only the me-request
// exists; it is answered from the session's signed-in user, asynchronously on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Returns void, where the SDK returns a RequestAsyncTask that can be cancelled.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = mSession == null ? null : mSession.me();
                if (mCallback != null) {
                    mCallback.onCompleted(user, new Response(user == null ? "session is not open" : null));
                }
            }
        });
    }
}
