/*
 * Represents one questionnaire question with its id, type, title, count, options and sequence
 * number, and is both Parcelable and Serializable. Setting the title through setQues_item_title
 * also derives the number from a leading run of digits before the first separator found by
 * firstTagIndex. The Parcel constructor and writeToParcel must keep the same field order, with the
 * options carried as a QuestionOptionBean array.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionBean implements Parcelable, Serializable {
    private String ques_item_id;

    private int ques_item_type;

    private String ques_item_title;

    private int ques_item_count;

    private List<QuestionOptionBean> ques_item_options;

    /**
     * Stays 0 unless a title with an all-digit prefix is set or setNumber is called.
     */
    private int number = 0;

    public static final Parcelable.Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {

        @Override
        public QuestionBean createFromParcel(Parcel in) {
            return new QuestionBean(in);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };

    protected QuestionBean(Parcel in) {
        ques_item_id = in.readString();
        ques_item_type = in.readInt();
        ques_item_title = in.readString();
        ques_item_count = in.readInt();
        // In a newly constructed object the list is still null, so a fresh ArrayList is created
        // here.
        if (ques_item_options != null) {
            ques_item_options.clear();
        } else {
            ques_item_options = new ArrayList<QuestionOptionBean>();
        }
        // The options come back as a plain Parcelable array and are cast one by one. The
        // QuestionOptionBean class loader lets the parcel rebuild them.
        Parcelable[] optionbeans = in.readParcelableArray(QuestionOptionBean.class.getClassLoader());
        for(Parcelable pb : optionbeans) {
            ques_item_options.add((QuestionOptionBean)pb);
        }
        number = in.readInt();
    }

    public QuestionBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNumber() {
        return number;
    }

    public int getQues_item_count() {
        return ques_item_count;
    }

    public String getQues_item_id() {
        return ques_item_id;
    }

    public List<QuestionOptionBean> getQues_item_options() {
        return ques_item_options;
    }

    public String getQues_item_title() {
        return ques_item_title;
    }

    public int getQues_item_type() {
        return ques_item_type;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setQues_item_count(int ques_item_count) {
        this.ques_item_count = ques_item_count;
    }

    public void setQues_item_id(String ques_item_id) {
        this.ques_item_id = ques_item_id;
    }

    public void setQues_item_options(List<QuestionOptionBean> ques_item_options) {
        this.ques_item_options = ques_item_options;
    }

    public void setQues_item_title(String ques_item_title) {
        this.ques_item_title = ques_item_title;

        // With "12 Which one" the tag is index 2 and the number becomes 12. With "12. Which one"
        // the space at index 3 wins, so the prefix "12." fails the digit test.
        int tag = firstTagIndex(ques_item_title);
        if (tag != -1) {
            String num = ques_item_title.substring(0, tag);
            // An empty prefix, such as from a title starting with a space, or any non-digit prefix
            // leaves the number unchanged.
            if (num.matches("[0-9]+")) {
                setNumber(Integer.parseInt(num));
            }
        }
    }

    /**
     * Separators are tried in fixed priority rather than by position, so a space anywhere beats an
     * earlier '.' or '、'. The method returns -1 when none of them is present.
     */
    public static int firstTagIndex(String title) {
        int tag = -1;
        if (title.indexOf(" ") != -1) {
            tag = title.indexOf(" ");
        } else if (title.indexOf(".") != -1) {
            tag = title.indexOf(".");
        } else if (title.indexOf("、") != -1) {
            tag = title.indexOf("、");
        }
        return tag;
    }

    public void setQues_item_type(int ques_item_type) {
        this.ques_item_type = ques_item_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ques_item_id);
        dest.writeInt(ques_item_type);
        dest.writeString(ques_item_title);
        dest.writeInt(ques_item_count);
        // The option list must be non-null here because it is converted to an array sized to the
        // list before writing.
        dest.writeParcelableArray(ques_item_options.toArray(new QuestionOptionBean[ques_item_options.size()]), flags);
        dest.writeInt(number);
    }
}
