/*
 * Carries the heading, subheading and image resource id for one item in a home screen list, and
 * passes them through a Parcel in that fixed order. The image id is held as a boxed Integer but
 * read out and parceled as a primitive int.
 */
package in.quavario.quizathon.india.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeScreenRecyclerModel implements Parcelable {

    private String headerText, subHeading;
    private Integer imageId;

    public String getHeaderText() {
        return headerText;
    }

    public String getSubHeading() {
        return subHeading;
    }

    /**
     * Unboxes imageId, so this throws NullPointerException if setImageId was never called or was
     * given null.
     */
    public int getImageId() {
        return imageId;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headerText);
        dest.writeString(this.subHeading);
        // writeInt also unboxes, so imageId must be non-null before the object is parceled.
        dest.writeInt(this.imageId);
    }

    public HomeScreenRecyclerModel() {

    }

    /**
     * Reads heading, subheading and image id in the order writeToParcel writes them. A change to
     * one method's order must be mirrored in the other.
     */
    protected HomeScreenRecyclerModel(Parcel in) {
        this.headerText = in.readString();
        this.subHeading = in.readString();
        this.imageId = in.readInt();
    }

    public static final Parcelable.Creator<HomeScreenRecyclerModel> CREATOR = new Parcelable.Creator<HomeScreenRecyclerModel>() {
        @Override
        public HomeScreenRecyclerModel createFromParcel(Parcel source) {
            return new HomeScreenRecyclerModel(source);
        }

        @Override
        public HomeScreenRecyclerModel[] newArray(int size) {
            return new HomeScreenRecyclerModel[size];
        }
    };
}
