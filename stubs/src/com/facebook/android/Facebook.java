// Stand-in for the Facebook Android SDK 3 (sign-in service): the legacy Facebook object, which the code
// only creates with its app id.
package com.facebook.android;

public class Facebook {
    private final String mAppId;

    /**
     * Only keeps the app id; the SDK's object also logs in and makes requests.
     */
    public Facebook(String appId) {
        mAppId = appId;
    }
}
