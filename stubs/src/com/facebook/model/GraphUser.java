// Stand-in for the Facebook Android SDK 3 (sign-in service): the user that a me-request returns.
// getEmail() is not in the real SDK 3 (it read "email" through getProperty); the code calls it.
package com.facebook.model;

/**
 * The SDK's GraphUser extends GraphObject; this one has only three getters.
 */
public interface GraphUser {
    String getId();

    String getName();

    /** null unless the session was granted the "email" permission. */
    String getEmail();
}
