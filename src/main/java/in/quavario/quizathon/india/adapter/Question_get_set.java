/*
 * Row holder with string fields only, set and read by hand from the screens' org.json parsing;
 * nothing is parsed or checked here.
 */
package in.quavario.quizathon.india.adapter;

/**
 * Plain row bean that the screens fill by hand from org.json. Its meaning varies per screen: a
 * question (id, text, options, answer, attempted = the user's answer), a ranked or previous winner
 * (description = score, attempted = time taken), a referred friend (description = email), a
 * legacy profile day (date = day, attempted = score, description = time taken).
 */
public class Question_get_set {

    /**
     * Every field starts null and stays null unless a screen sets it, so readers have to handle
     * null, as Share_referral_Adapter does for image.
     */
    private String question_id;
    private String question_description;
    private String option_1;
    private String option_2;
    private String option_3;
    private String option_4;
    private String answer;
    /**
     * Plain text in every use, including scores and times, so any sorting or arithmetic has to
     * parse it first.
     */
    private String attempted;
    private String name;
    /**
     * A picture address handed to Picasso when non-empty; empty or null shows the placeholder in
     * the referral list.
     */
    private String image;
    /**
     * Shown in the referral list's email line; other screens put score or time text here as well.
     */
    private String description;
    private String date;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_description() {
        return question_description;
    }

    public void setQuestion_description(String question_description) {
        this.question_description = question_description;
    }

    public String getOption_1() {
        return option_1;
    }

    public void setOption_1(String option_1) {
        this.option_1 = option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public void setOption_2(String option_2) {
        this.option_2 = option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public void setOption_3(String option_3) {
        this.option_3 = option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public void setOption_4(String option_4) {
        this.option_4 = option_4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAttempted() {
        return attempted;
    }

    public void setAttempted(String attempted) {
        this.attempted = attempted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
