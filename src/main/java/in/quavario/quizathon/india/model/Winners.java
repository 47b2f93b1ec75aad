/*
 * Gson target for the user's own profile details: name, email, mobile number, picture URL and
 * location, all as text. It holds one person's record, and any field the reply omits stays null,
 * so check before showing it.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's own profile, sent under the key "winners" in the profile reply.
 */
public class Winners {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_email")
    private String userEmail;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("user_profile")
    private String userProfile;
    @SerializedName("user_location")
    private String userLocation;

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public String getUserLocation() {
        return userLocation;
    }
}
