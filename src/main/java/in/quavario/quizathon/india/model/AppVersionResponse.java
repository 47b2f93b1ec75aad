/*
 * Gson model of the version reply: an error flag and a list of version entries, each a flat set of
 * string fields filled by name from JSON; there are no setters.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the get_app_version tag. Only the first entry of "version" is read.
 */
public class AppVersionResponse {

    @SerializedName("error")
    private String error;
    /**
     * Null when the reply has no "version" key, so a caller reading the first entry must check for
     * null and for an empty list.
     */
    @SerializedName("version")
    private List<Version> version;

    public String getError() {
        return error;
    }

    public List<Version> getVersion() {
        return version;
    }

    /**
     * One version entry. "critical" and "show_message" are "1" when set.
     */
    public static class Version {

        /**
         * The version as the server sends it, a string; any comparison with the installed version
         * is left to the caller.
         */
        @SerializedName("app_version")
        private String appVersion;
        @SerializedName("critical")
        private String critical;
        @SerializedName("message")
        private String message;
        @SerializedName("title")
        private String title;
        @SerializedName("show_message")
        private String showMessage;
        @SerializedName("image_url")
        private String imageUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getCritical() {
            return critical;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public String getShowMessage() {
            return showMessage;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
