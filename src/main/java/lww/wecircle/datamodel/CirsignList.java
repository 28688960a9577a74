/*
 * Mirrors a response carrying a code, a result flag, a message and a data block of industry tags,
 * each with child tags, plus interest tags. Only the child tags are Parcelable, so single child
 * tags can be handed between Android components while the enclosing lists stay in memory.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CirsignList {
    public String code;
    public boolean result;
    public String msg;
    public DataEntity data;//返回的数据

    public static class DataEntity {
        public List<IndustryEntity> industry;
        public List<InterestEntity> interest;

        public static class IndustryEntity {
            public String tag_name;
            public String tag_id;
            public List<ChildEntity> child;

            public static class ChildEntity implements Parcelable {
                public String tag_name;
                public String tag_id;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(tag_name);
                    dest.writeString(tag_id);
                }

                /**
                 * The only constructor, private, reads tag_name then tag_id in the order
                 * writeToParcel writes them.
                 */
                private ChildEntity(Parcel source) {
                    tag_name = source.readString();
                    tag_id = source.readString();
                }

                /**
                 * Rebuilds child tags, and arrays of them, from a Parcel through the private
                 * constructor.
                 */
                public static final Parcelable.Creator<ChildEntity> CREATOR = new Parcelable.Creator<ChildEntity>() {
                    @Override
                    public ChildEntity createFromParcel(Parcel source) {
                        return new ChildEntity(source);
                    }

                    @Override
                    public ChildEntity[] newArray(int size) {
                        return new ChildEntity[size];
                    }
                };
            }
        }

        public static class InterestEntity {
            public String tag_name;
            public String tag_id;
        }
    }
}
