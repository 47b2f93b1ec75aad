// Stand-in for Google Analytics (analytics service): a tracker. It keeps the hits it is sent in memory,
// each with the tracker's own fields ("&tid" tracking id, "&cd" screen name); nothing leaves the
// process. Tests read them through getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            mFields.put("&tid", trackingId);
        }
    }

    public void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mSentHits.add(hit);
    }

    /** For tests: the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return mSentHits;
    }
}
