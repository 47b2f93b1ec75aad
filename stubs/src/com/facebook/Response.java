// Stand-in for the Facebook Android SDK 3 (sign-in service): the answer to a Request; the code only
// receives it.
package com.facebook;

public class Response {
    private final String mError;

    /**
     * Unlike the SDK's Response, no getError() exposes the failure; only toString shows it.
     */
    Response(String error) {
        mError = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (mError == null ? "ok" : "error: " + mError) + "}";
    }
}
