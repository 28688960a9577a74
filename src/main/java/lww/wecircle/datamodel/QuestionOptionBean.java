/*
 * Holds one answer option of a survey question: its id, text, vote count and voted flag. The
 * option travels through Android Parcels and Java serialization. writeToParcel writes the four
 * fields in a fixed order, and the Parcel constructor reads them back in that order. CREATOR lets
 * QuestionBean's readParcelableArray rebuild its option lists from that data.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One answer option of a question; equality is by option id.
 */
public class QuestionOptionBean implements Parcelable, Serializable {
    private String ques_item_option_id;

    private String ques_item_option;

    private int ques_item_option_count;

    /**
     * Starts at 2 until a value is set or read from a parcel.
     */
    private int ques_item_option_voted = 2;

    /**
     * Parcel readers use CREATOR to rebuild options; createFromParcel hands the Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<QuestionOptionBean> CREATOR = new Creator<QuestionOptionBean>() {

        @Override
        public QuestionOptionBean createFromParcel(Parcel in) {
            return new QuestionOptionBean(in);
        }

        @Override
        public QuestionOptionBean[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for the caller to fill.
            return new QuestionOptionBean[size];
        }
    };

    /**
     * Read order matches writeToParcel: id, text, count, voted.
     */
    protected QuestionOptionBean(Parcel in) {
        ques_item_option_id = in.readString();
        ques_item_option = in.readString();
        ques_item_option_count = in.readInt();
        ques_item_option_voted = in.readInt();
    }

    public QuestionOptionBean() {

    }

    /**
     * Sets only the text, so the id stays null and voted keeps its starting value. Until
     * setQues_item_option_id is called, this option equals nothing.
     */
    public QuestionOptionBean(String option) {
        ques_item_option = option;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object o) {
        // An option whose id is null is never equal to anything, including itself; text and counts
        // are ignored.
        if(o == null || ((QuestionOptionBean)o).getQues_item_option_id() == null) {
            return false;
        } else {
            // Calls equals on the argument's id. A null id on this side therefore gives false
            // rather than an exception.
            return ((QuestionOptionBean)o).getQues_item_option_id().equals(ques_item_option_id);
        }
    }

    public String getQues_item_option() {
        return ques_item_option;
    }

    public int getQues_item_option_count() {
        return ques_item_option_count;
    }

    public String getQues_item_option_id() {
        return ques_item_option_id;
    }

    public int getQues_item_option_voted() {
        return ques_item_option_voted;
    }

    public void setQues_item_option(String ques_item_option) {
        this.ques_item_option = ques_item_option;
    }

    public void setQues_item_option_count(int ques_item_option_count) {
        this.ques_item_option_count = ques_item_option_count;
    }

    public void setQues_item_option_id(String ques_item_option_id) {
        this.ques_item_option_id = ques_item_option_id;
    }

    public void setQues_item_option_voted(int ques_item_option_voted) {
        this.ques_item_option_voted = ques_item_option_voted;
    }

    /**
     * Writes id, text, count and voted, in that order. A new field must go at the same position
     * here and in the Parcel constructor, or every later read goes out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ques_item_option_id);
        dest.writeString(ques_item_option);
        dest.writeInt(ques_item_option_count);
        dest.writeInt(ques_item_option_voted);
    }
}
