/*
 * Carries a circle request message (circle id, path, name, message text, an int type and an import
 * circle id) between Android components as a Parcelable. writeToParcel writes the six fields in a
 * fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class Cir_RQmsg implements Parcelable
{
	public String circle_id,circle_path,circle_name,circle_msg,import_circle_id;
	public int type;
	/**
	 * Leaves every field at its default (null strings, type 0) for callers that fill the public
	 * fields afterwards.
	 */
	public Cir_RQmsg(){
		
	}
	public Cir_RQmsg(String circle_id,String circle_path,String circle_name,String circle_msg,int type,String import_circle_id){
		this.circle_id=circle_id;
		this.circle_path=circle_path;
		this.circle_name=circle_name;
		this.circle_msg=circle_msg;
		this.type=type;
		this.import_circle_id=import_circle_id;
		
	}
	/**
	 * Must read in exactly the order writeToParcel writes: four strings, the int type, then
	 * import_circle_id; swapping any two would hand values to the wrong fields.
	 */
	private Cir_RQmsg(final Parcel src) {   
		circle_id = src.readString();
		circle_path = src.readString();
		circle_name = src.readString();
		circle_msg = src.readString();
        type = src.readInt();
        import_circle_id = src.readString();
    }
	 @Override
	    public int describeContents() {
	        return 0;
	    }
	 
	 @Override
	    public void writeToParcel(Parcel dest, int flags) {
		 	dest.writeString(circle_id);
		 	dest.writeString(circle_path);
		 	dest.writeString(circle_name);
		 	dest.writeString(circle_msg);
	        dest.writeInt(type);
	        dest.writeString(import_circle_id);
	    }
	 public static final Parcelable.Creator<Cir_RQmsg> CREATOR = new Parcelable.Creator<Cir_RQmsg>() {
		    @Override
		    public Cir_RQmsg createFromParcel(Parcel source) {
		        return new Cir_RQmsg(source);
		    }

		    @Override
		    public Cir_RQmsg[] newArray(int size) {
		        return new Cir_RQmsg[size];
		    }
		};
}
