/*
 * Gson target for the winners reply; winners is null when the key is absent, and numbering the
 * list 1, 2, 3 in its order gives each Winner's rank.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the winners tag; the winners come in rank order.
 */
public class WinnerTodayResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("error_msg")
    private String error_msg;
    @SerializedName("winners")
    private List<Winner> winners;

    public String getError() {
        return error;
    }

    public String getError_msg() {
        return error_msg;
    }

    public List<Winner> getWinners() {
        return winners;
    }
}
