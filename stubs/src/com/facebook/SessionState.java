// Stand-in for the Facebook Android SDK 3 (sign-in service): the states a Session goes through.
package com.facebook;

public enum SessionState {
    /**
     * Lacks CREATED_TOKEN_LOADED, the SDK's state for a session made from a cached token.
     */
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
