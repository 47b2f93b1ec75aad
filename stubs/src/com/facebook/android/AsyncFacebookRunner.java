// Stand-in for the Facebook Android SDK 3 (sign-in service): the legacy request runner; the code only
// declares a field of this type.
package com.facebook.android;

/**
 * Empty, without the SDK's constructor from a Facebook object or its request methods.
 */
public class AsyncFacebookRunner {
}
