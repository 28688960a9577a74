/*
 * A selectable text menu entry whose id and name live in BaseObject, plus a model number, a
 * selection value and an arbitrary tag. The Parcelable path carries id, name and tag only. match
 * tests the name against a regex in original and lower case.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMenuMode extends BaseObject implements Parcelable {

    public int model = -1;

    public TextMenuMode(){
    }

    /**
     * The int id is stored as its decimal string through setId.
     */
    public TextMenuMode(int model,int id,String name) {
        this.model = model;
        setId(String.valueOf(id));
        setName(name);
    }

    /**
     * Starts at 0x02 rather than 0.
     */
    private int selected = 0x02;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Restores id, name and tag; model returns as -1 and selected as 0x02, since neither is
     * written.
     */
    private TextMenuMode(Parcel source) {
        setId(source.readString());
        setName(source.readString());
        // The tag goes through writeValue/readValue, so it must be a type Parcel can write.
        tag = source.readValue(Object.class.getClassLoader());
    }

    public static final Parcelable.Creator<TextMenuMode> CREATOR = new Parcelable.Creator<TextMenuMode>() {
        @Override
        public TextMenuMode createFromParcel(Parcel source) {
            return new TextMenuMode(source);
        }

        @Override
        public TextMenuMode[] newArray(int size) {
            return new TextMenuMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeValue(tag);
    }

    /**
     * Returns true when the pattern finds a match in the name or in its lower-case copy, so "abc"
     * matches the name "ABC".
     */
    public boolean match(Pattern pattern) {
        Matcher matcher = pattern.matcher(getName()),lowerCaseMatcher = pattern.matcher(getName().toLowerCase());
        boolean match = matcher.find();
        match = (!lowerCaseMatcher.find()) ? match : true;
        return match;
    }

}
