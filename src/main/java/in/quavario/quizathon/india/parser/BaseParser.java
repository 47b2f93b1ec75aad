/*
 * Null-tolerant helpers over org.json objects, for parsers that want empty results rather than
 * JSONException.
 */
package in.quavario.quizathon.india.parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookups for the parsers that never throw: a missing key gives "" or null.
 */
public class BaseParser {

    /**
     * The value as text, or "" when the key is absent or null.
     */
    public static String getString(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for JSON null, so the text "null" that
        // optString gives for a null value never comes back.
        if (jsonObject.isNull(key)) {
            return "";
        }
        // Numbers and booleans come back as text: 5 gives "5".
        return jsonObject.optString(key, "");
    }

    /**
     * The array, or null when the key is absent or holds no array.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }
}
