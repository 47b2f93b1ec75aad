/*
 * Gson fills one story from either the list reply or the detail reply, so any field that reply
 * lacks stays null. Every count and flag except like_flag arrives as text and must be parsed by
 * the caller. Only likes and likeFlag have setters, so those two can be changed in place on a
 * loaded object while the rest stay as parsed.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One story ("insight"). The list reply carries its picture in "image", the detail reply in "img".
 * "date" is a Unix time in seconds, as a string; like_flag is 1 when this user likes it.
 */
public class Story {

    @SerializedName("id")
    private String id;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("check_answer")
    private String checkAnswer;
    @SerializedName("have_answer")
    private String haveAnswer;
    /**
     * To get a Date, parse the text to a long and multiply by 1000: "1500000000" becomes
     * 1500000000000 ms.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("view")
    private String view;
    @SerializedName("likes")
    private String likes;
    /**
     * Boxed, so it is null when the reply omits it; unbox only after a null check, or compare with
     * equals.
     */
    @SerializedName("like_flag")
    private Integer likeFlag;
    /**
     * Each reply fills only one of image and img, so code showing the picture must read the field
     * that matches the reply the story came from.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("img")
    private String img;
    @SerializedName("comments_count")
    private String commentsCount;
    /**
     * Null when the reply has no comments key; commentsCount is a separate text field and nothing
     * here keeps it in step with this list.
     */
    @SerializedName("comments")
    private List<Comment> comments;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCheckAnswer() {
        return checkAnswer;
    }

    public String getHaveAnswer() {
        return haveAnswer;
    }

    public String getDate() {
        return date;
    }

    public String getView() {
        return view;
    }

    public String getLikes() {
        return likes;
    }

    /**
     * Takes text, the form the reply uses, so a changed count has to be turned back into a String.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }

    public Integer getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(Integer likeFlag) {
        this.likeFlag = likeFlag;
    }

    public String getImage() {
        return image;
    }

    public String getImg() {
        return img;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
