package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of a map post: id, position, place name, distance from the viewer, author and add time.
 * writeToParcel writes them in this order: id, latitude, longitude, localtion, distance, user_id, add_time.
 */
public abstract class BaseLandMine implements Parcelable {

    public String id;
    public double latitude;
    public double longitude;
    public String localtion;
    public int distance;
    public String user_id;
    public long add_time;

    public BaseLandMine() {
    }

    public BaseLandMine(String id, double latitude, double longitude, String localtion, int distance,
                        String user_id, long add_time) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.localtion = localtion;
        this.distance = distance;
        this.user_id = user_id;
        this.add_time = add_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(localtion);
        dest.writeInt(distance);
        dest.writeString(user_id);
        dest.writeLong(add_time);
    }
}
