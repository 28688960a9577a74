package lww.wecircle.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery album (a media bucket): its name, picture count, cover picture id and pictures.
 */
public class PhotoAibumEntity {
	private String name;
	private String count;
	private int bitmap;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
