/*
 * Quiz question model, read from JSON by Gson and passed between screens as a Parcelable. Eleven
 * strings and one int go into the parcel in a fixed order, and the Parcel constructor reads them
 * back in that same order; Android rebuilds it through CREATOR. Only the bookmark flag has a
 * setter, and its current value travels in the parcel with the rest.
 */
package in.quavario.quizathon.india.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One current-affairs quiz question. It travels to the play screen in a Bundle, so it is
 * Parcelable. answer is "option_N"; answer_status is "0" unattempted, "1" correct, "2" wrong.
 */
public class QuestionModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("question")
    private String question;
    @SerializedName("option_1")
    private String option_1;
    @SerializedName("option_2")
    private String option_2;
    @SerializedName("option_3")
    private String option_3;
    @SerializedName("option_4")
    private String option_4;
    @SerializedName("answer")
    private String answer;
    @SerializedName("image")
    private String image;
    @SerializedName("explanation")
    private String explanation;
    @SerializedName("totalpercentage")
    private String totalpercentage;
    @SerializedName("answer_status")
    private String answer_status;
    /**
     * An int, unlike the other fields; it is 0 when the key is absent.
     */
    @SerializedName("user_bookmark")
    private int user_bookmark;

    /**
     * The no-argument constructor lets Gson build the object with the field defaults.
     */
    public QuestionModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected QuestionModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        option_1 = in.readString();
        option_2 = in.readString();
        option_3 = in.readString();
        option_4 = in.readString();
        answer = in.readString();
        image = in.readString();
        explanation = in.readString();
        totalpercentage = in.readString();
        answer_status = in.readString();
        // Read last to match the write; reordering one side without the other makes every later
        // field take the wrong value.
        user_bookmark = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(option_1);
        dest.writeString(option_2);
        dest.writeString(option_3);
        dest.writeString(option_4);
        dest.writeString(answer);
        dest.writeString(image);
        dest.writeString(explanation);
        dest.writeString(totalpercentage);
        dest.writeString(answer_status);
        // Strings may be null; writeString and readString carry null through.
        dest.writeInt(user_bookmark);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            // Typed array used when Android reads arrays of this type from a parcel.
            return new QuestionModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption_1() {
        return option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public String getAnswer() {
        return answer;
    }

    public String getImage() {
        return image;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getTotalpercentage() {
        return totalpercentage;
    }

    public String getAnswer_status() {
        return answer_status;
    }

    public int getUser_bookmark() {
        return user_bookmark;
    }

    public void setUser_bookmark(int user_bookmark) {
        this.user_bookmark = user_bookmark;
    }
}
