/*
 * Gson model of the maintenance check: a status string and a message, both read by name with no
 * checks.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the CheckUpdate tag. A status of "1" means maintenance, with msg as its text.
 */
public class MaintenanceModel {

    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
