/*
 * Holds a list of CurrentAffairsModel items and passes it through a Parcel as one typed list.
 * writeTypedList and createTypedArrayList keep the item order and rely on
 * CurrentAffairsModel.CREATOR for each element.
 */
package in.quavario.quizathon.india.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CurrentAffairsListModel implements Parcelable{

    /**
     * Starts empty, so getCurrentaffairs returns an empty list rather than null until a setter
     * call replaces it.
     */
    private List<CurrentAffairsModel> currentaffairs = new ArrayList<CurrentAffairsModel>();

    public CurrentAffairsListModel(){
    }

    protected CurrentAffairsListModel(Parcel in) {
        // A null list written with writeTypedList comes back as null here, not as an empty list.
        currentaffairs = in.createTypedArrayList(CurrentAffairsModel.CREATOR);
    }

    public static final Creator<CurrentAffairsListModel> CREATOR = new Creator<CurrentAffairsListModel>() {
        @Override
        public CurrentAffairsListModel createFromParcel(Parcel in) {
            return new CurrentAffairsListModel(in);
        }

        @Override
        public CurrentAffairsListModel[] newArray(int size) {
            return new CurrentAffairsListModel[size];
        }
    };

    public List<CurrentAffairsModel> getCurrentaffairs() {
        return currentaffairs;
    }

    public void setCurrentaffairs(List<CurrentAffairsModel> currentaffairs) {
        this.currentaffairs = currentaffairs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(currentaffairs);
    }
}
