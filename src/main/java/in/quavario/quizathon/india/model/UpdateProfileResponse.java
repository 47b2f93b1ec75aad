/*
 * Gson target for the profile update reply: error is the text flag, success and error_msg carry
 * the messages, and user holds the saved values. Two members keep the JSON spelling, error_msg and
 * getError_msg.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the edit_profile tag. On "False" in error, success is toasted and user holds what the
 * server stored.
 */
public class UpdateProfileResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("success")
    private String success;
    @SerializedName("error_msg")
    private String error_msg;
    /**
     * Null when the reply has no user object; check before reading the stored picture or number.
     */
    @SerializedName("user")
    private User user;

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }

    public String getError_msg() {
        return error_msg;
    }

    public User getUser() {
        return user;
    }

    /**
     * The stored picture URL and mobile number.
     */
    public static class User {

        /**
         * URL text of the stored picture, null if the reply omits it.
         */
        @SerializedName("user_profile")
        private String userProfile;
        @SerializedName("mobile_number")
        private String mobileNumber;

        public String getUserProfile() {
            return userProfile;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
