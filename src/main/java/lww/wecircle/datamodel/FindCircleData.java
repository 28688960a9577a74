/*
 * Holds one circle's fields and lets Android pass the record between components as a Parcelable.
 * The constructors, the public fields and the setters all write the same storage. writeToParcel
 * and the private Parcel constructor must list the same fields in the same order, and CREATOR
 * calls that constructor when a parcel is read back. match tests the record against two regex
 * patterns, and equals treats records with the same circle_id as equal.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindCircleData implements Parcelable{

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine fields in a fixed order, and the Parcel constructor reads them back one for
        // one. Adding, removing or reordering a write without the matching read shifts every later
        // value. distance, root_circle_id, root_circle_name, reason and root_circle_permission are
        // not written, so a copy rebuilt from a parcel has them null.
        dest.writeString(circle_id);
        dest.writeString(circle_name);
        dest.writeString(circle_description);
        dest.writeString(circle_pic);
        dest.writeInt(circle_permission);
        dest.writeInt(member_count);
        dest.writeString(circle_owner_avater);
        dest.writeInt(is_in_circle);
        dest.writeInt(auth);
    }

    /**
     * Reached only through CREATOR. Reads must keep the exact order and types of writeToParcel, or
     * every later field is misaligned.
     */
    private FindCircleData(Parcel source) {
        circle_id = source.readString();
        circle_name = source.readString();
        circle_description = source.readString();
        circle_pic = source.readString();
        circle_permission = source.readInt();
        member_count = source.readInt();
        circle_owner_avater = source.readString();
        is_in_circle = source.readInt();
        auth = source.readInt();
    }

    /**
     * True if namePattern is found anywhere in the name or idPattern anywhere in the id. find() looks
     * for a substring match, so "ab" matches "xaby". circle_name and circle_id must be non-null,
     * because Pattern.matcher rejects null input.
     */
    public boolean match(Pattern namePattern, Pattern idPattern){
        Matcher mch_name = namePattern.matcher(circle_name);
        Matcher mch_id = idPattern.matcher(circle_id);
        // The || stops early. With name "Chess club" and id "1007", namePattern "club" returns
        // true without running idPattern. namePattern "golf" with idPattern "00" falls through and
        // matches the id.
        return (mch_name.find() || mch_id.find());
    }

    public FindCircleData() {
        super();
    }

    /**
     * The only constructor that sets reason. It leaves auth 0 and distance and the root fields
     * null.
     */
    public FindCircleData(String circle_id, String circle_name, String circle_description, String circle_pic, int circle_permission, int member_count, String circle_owner_avater, int is_in_circle, String reason) {
        super();
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_pic = circle_pic;
        this.circle_permission = circle_permission;
        this.member_count = member_count;
        this.circle_owner_avater = circle_owner_avater;
        this.is_in_circle = is_in_circle;
        this.reason = reason;
    }

    /**
     * Same as the reason variant but stores auth instead, so reason stays null.
     */
    public FindCircleData(String circle_id, String circle_name, String circle_description, String circle_pic, int circle_permission, int member_count, String circle_owner_avater, int is_in_circle, int auth) {
        super();
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_pic = circle_pic;
        this.circle_permission = circle_permission;
        this.member_count = member_count;
        this.circle_owner_avater = circle_owner_avater;
        this.is_in_circle = is_in_circle;
        this.auth = auth;
    }

    /**
     * Adds distance as a String; the root fields stay null.
     */
    public FindCircleData(String circle_id, String circle_name, String circle_description, String circle_pic, int circle_permission, int member_count, String circle_owner_avater, int is_in_circle, int auth, String distance) {
        super();
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_pic = circle_pic;
        this.circle_permission = circle_permission;
        this.member_count = member_count;
        this.circle_owner_avater = circle_owner_avater;
        this.is_in_circle = is_in_circle;
        this.auth = auth;
        this.distance = distance;
    }

    /**
     * Sets every field except reason and root_circle_permission.
     */
    public FindCircleData(String circle_id, String circle_name, String circle_description, String circle_pic, int circle_permission, int member_count, String circle_owner_avater, int is_in_circle, int auth, String distance, String root_circle_id, String root_circle_name) {
        super();
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_pic = circle_pic;
        this.circle_permission = circle_permission;
        this.member_count = member_count;
        this.circle_owner_avater = circle_owner_avater;
        this.is_in_circle = is_in_circle;
        this.auth = auth;
        this.distance = distance;
        this.root_circle_id = root_circle_id;
        this.root_circle_name = root_circle_name;
    }

    /**
     * Takes circle_pic before circle_description, the reverse of the other constructors, so
     * swapped arguments still compile. All int fields stay 0.
     */
    public FindCircleData(String circle_id, String circle_name, String circle_pic,
                          String circle_description) {
        super();
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_pic = circle_pic;
        this.circle_description = circle_description;
    }

    /**
     * The fields are public and also have getters and setters. Both paths use the same storage,
     * and nothing checks the values.
     */
    public String circle_id;
    public String circle_name;
    public String circle_description;
    public String circle_pic;
    public int circle_permission;
    public int member_count;
    public String circle_owner_avater;
    public int is_in_circle;
    public int auth;
    public String distance;
    public String root_circle_id;
    public String root_circle_name;
    public String reason;


    public int getAuth() {
        return auth;
    }

    public String getCircle_description() {
        return circle_description;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getCircle_owner_avater() {
        return circle_owner_avater;
    }

    public int getCircle_permission() {
        return circle_permission;
    }

    public int getIs_in_circle() {
        return is_in_circle;
    }

    public int getMember_count() {
        return member_count;
    }

    public String getRoot_circle_id() {
        return root_circle_id;
    }

    public String getRoot_circle_name() {
        return root_circle_name;
    }

    /**
     * root_circle_permission is private, unlike its neighbours. It is reached only through this
     * getter and its setter, and no constructor sets it.
     */
    public String getRoot_circle_permission() {
        return root_circle_permission;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircle_owner_avater(String circle_owner_avater) {
        this.circle_owner_avater = circle_owner_avater;
    }

    public void setCircle_permission(int circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setIs_in_circle(int is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setRoot_circle_id(String root_circle_id) {
        this.root_circle_id = root_circle_id;
    }

    public void setRoot_circle_name(String root_circle_name) {
        this.root_circle_name = root_circle_name;
    }

    public void setRoot_circle_permission(String root_circle_permission) {
        this.root_circle_permission = root_circle_permission;
    }

    private String root_circle_permission;

    @Override
    public boolean equals(Object o) {
        // Equality rests on circle_id alone, so two records with circle_id "42" but different
        // names or member counts are equal. A non-FindCircleData argument throws
        // ClassCastException. A null argument, or a null circle_id on the argument, throws
        // NullPointerException.
        FindCircleData circle = (FindCircleData)o;
        return circle.circle_id.equals(this.circle_id);
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparceling, so its
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<FindCircleData> CREATOR
            = new Parcelable.Creator<FindCircleData>() {
        public FindCircleData createFromParcel(Parcel in) {
            return new FindCircleData(in);
        }

        public FindCircleData[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new FindCircleData[size];
        }
    };
}
