package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of a news row: its display type, the header images, the name and the add time.
 * writeToParcel writes them in this order: type, signnature_image_url, head_image_url, name, add_time.
 */
public class BaseNewsItem implements Parcelable {

    public int type;
    public String signnature_image_url;
    public String head_image_url;
    public String name;
    public String add_time;

    public BaseNewsItem() {
    }

    public BaseNewsItem(int type, String signnature_image_url, String head_image_url, String name, String add_time) {
        this.type = type;
        this.signnature_image_url = signnature_image_url;
        this.head_image_url = head_image_url;
        this.name = name;
        this.add_time = add_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(signnature_image_url);
        dest.writeString(head_image_url);
        dest.writeString(name);
        dest.writeString(add_time);
    }
}
