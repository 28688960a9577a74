/*
 * Carries the user id, nickname and avatar of one praise and passes them between Android
 * components as a Parcelable.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class PraiseItem implements Parcelable {
	public String praise_user_id;
	public String praise_nick_name;
	public String praise_avatar;
	
	public static final Parcelable.Creator<PraiseItem> CREATOR = new Creator<PraiseItem>() { 
        @Override
        public PraiseItem createFromParcel(Parcel in) {
            return new PraiseItem(in);
        }
        @Override
        public PraiseItem[] newArray(int size) {
            return new PraiseItem[size];
        }
    };

    /**
     * Reads the id, nickname and avatar in the same order writeToParcel writes them. Any change to
     * one side must be mirrored on the other.
     */
    private PraiseItem(Parcel in){
    	praise_user_id = in.readString();
    	praise_nick_name = in.readString();
    	praise_avatar = in.readString();
    }
    
	public PraiseItem(String praise_user_id, String praise_nick_name,
			String praise_avatar) {
		super();
		this.praise_user_id = praise_user_id;
		this.praise_nick_name = praise_nick_name;
		this.praise_avatar = praise_avatar;
	}
	
	public PraiseItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(praise_user_id);
		dest.writeString(praise_nick_name);
		dest.writeString(praise_avatar);
	}
}
