/*
 * Describes one picture of a post and moves it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must use the same order: id, nid, thumb_height,
 * thumb_width, url. CREATOR is what the platform calls to rebuild instances and arrays.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsPicData implements Parcelable {
    public String id;//图片id
    public String nid;//所属帖子id
    public int thumb_height;
    public int thumb_width;
    public String url;//图片地址

    public NewsPicData() {
    }

    public NewsPicData(String id, String nid, int thumb_height, int thumb_width, String url) {
        this.id = id;
        this.nid = nid;
        this.thumb_height = thumb_height;
        this.thumb_width = thumb_width;
        this.url = url;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two reads would put the
     * height into the width or shift strings into the wrong fields.
     */
    private NewsPicData(Parcel in) {
        id = in.readString();
        nid = in.readString();
        thumb_height = in.readInt();
        thumb_width = in.readInt();
        url = in.readString();
    }

    public int getThumb_height() {
        return thumb_height;
    }

    public void setThumb_height(int thumb_height) {
        this.thumb_height = thumb_height;
    }

    public int getThumb_width() {
        return thumb_width;
    }

    public void setThumb_width(int thumb_width) {
        this.thumb_width = thumb_width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nid);
        dest.writeInt(thumb_height);
        dest.writeInt(thumb_width);
        dest.writeString(url);
    }

    public static final Creator<NewsPicData> CREATOR = new Creator<NewsPicData>() {
        public NewsPicData createFromParcel(Parcel in) {
            return new NewsPicData(in);
        }

        public NewsPicData[] newArray(int size) {
            return new NewsPicData[size];
        }
    };

}
