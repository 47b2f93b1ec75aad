// Stand-in for Google Play services (common.api, sign-in service): an API that a GoogleApiClient is built
// with, typed by its options.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
