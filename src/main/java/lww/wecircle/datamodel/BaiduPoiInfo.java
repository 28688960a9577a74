package lww.wecircle.datamodel;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A place from the map search with a selection flag (tag 1 = the chosen place).
 */
public class BaiduPoiInfo extends PoiInfo {

    private int tag;

    public BaiduPoiInfo(String name, String address, LatLng location, int tag) {
        this.name = name;
        this.address = address;
        this.location = location;
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
