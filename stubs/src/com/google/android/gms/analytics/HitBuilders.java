// Stand-in for Google Analytics (analytics service): builders of the hits a Tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only AppViewBuilder is here, without the SDK's EventBuilder or ScreenViewBuilder.
 */
public class HitBuilders {

    /** A screen view hit ("&t" = "appview"). */
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "appview");
            return hit;
        }
    }
}
