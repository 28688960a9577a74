/*
 * Holds one vote option's text and circle id and passes it between Android components as a Parcel.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class EditVoteOption implements Parcelable{
	public String text;
	public String circle_id;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// text then circle_id, the order in which the Parcel constructor reads them back.
		dest.writeString(text);
		dest.writeString(circle_id);
	}
	
	public EditVoteOption(){
		
	}
	
	public EditVoteOption(Parcel in){
		this.text = in.readString();
		this.circle_id = in.readString();
	}
	
	 public static final Creator<EditVoteOption>
     CREATOR = new Creator<EditVoteOption>(){
		@Override
		public EditVoteOption createFromParcel(Parcel source) {
			return new EditVoteOption(source);
		}

		@Override
		public EditVoteOption[] newArray(int size) {
			return new EditVoteOption[size];
		}	 
	 };
}
