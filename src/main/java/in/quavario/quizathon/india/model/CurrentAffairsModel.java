/*
 * Holds one current-affairs item: seventeen string fields plus a nullable Integer bookmark flag.
 * It moves between components through a Parcel. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them, because a Parcel stores values by position and not
 * by name.
 */
package in.quavario.quizathon.india.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentAffairsModel implements Parcelable {

    private String id;
    private String category_id;
    private String category_name;
    private String title;
    private String description;
    private String fulldescription;
    private String check_have_answer;
    private String have_answer;
    private String image_desc;
    private String view;
    private String added;
    private String likes;
    private String datetime;
    private String top;
    private String source;
    private String source_short;
    private String status;
    /**
     * A boxed Integer so that "unset" (null) can be told apart from any number. Callers that unbox
     * it must check for null first.
     */
    private Integer user_bookmark;


    public CurrentAffairsModel() {
    }

    /**
     * Reads the values in the same order as writeToParcel: user_bookmark first, then id through
     * status. Adding, removing or reordering a field on one side without the other shifts every
     * later value into the wrong field.
     */
    protected CurrentAffairsModel(Parcel in) {
        // readValue returns an Object tagged with its type, so the cast restores the Integer. A
        // null written by writeValue comes back as null.
        user_bookmark=  (Integer)in.readValue(Integer.class.getClassLoader());
        id = in.readString();
        category_id = in.readString();
        category_name = in.readString();
        title = in.readString();
        description = in.readString();
        fulldescription = in.readString();
        check_have_answer = in.readString();
        have_answer = in.readString();
        image_desc = in.readString();
        view = in.readString();
        added = in.readString();
        likes = in.readString();
        datetime = in.readString();
        top = in.readString();
        source = in.readString();
        source_short = in.readString();
        status = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, including the elements of
     * CurrentAffairsListModel's typed list.
     */
    public static final Creator<CurrentAffairsModel> CREATOR = new Creator<CurrentAffairsModel>() {
        @Override
        public CurrentAffairsModel createFromParcel(Parcel in) {
            return new CurrentAffairsModel(in);
        }

        @Override
        public CurrentAffairsModel[] newArray(int size) {
            return new CurrentAffairsModel[size];
        }
    };

    public Integer getUser_bookmark() {
        return user_bookmark;
    }

    public void setUser_bookmark(Integer user_bookmark) {
        this.user_bookmark = user_bookmark;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getFulldescription() {
        return fulldescription;
    }

    public void setFulldescription(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCheck_have_answer() {
        return check_have_answer;
    }

    public void setCheck_have_answer(String check_have_answer) {
        this.check_have_answer = check_have_answer;
    }

    public String getHave_answer() {
        return have_answer;
    }

    public void setHave_answer(String have_answer) {
        this.have_answer = have_answer;
    }

    public String getImage_desc() {
        return image_desc;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource_short() {
        return source_short;
    }

    public void setSource_short(String source_short) {
        this.source_short = source_short;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because user_bookmark may be null, and writeValue
        // records a type tag that lets null round-trip.
        dest.writeValue(user_bookmark);
        // writeString accepts null, so any string field left unset comes back as null after
        // unparceling.
        dest.writeString(id);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(fulldescription);
        dest.writeString(check_have_answer);
        dest.writeString(have_answer);
        dest.writeString(image_desc);
        dest.writeString(view);
        dest.writeString(added);
        dest.writeString(likes);
        dest.writeString(datetime);
        dest.writeString(top);
        dest.writeString(source);
        dest.writeString(source_short);
        dest.writeString(status);
    }
}
