package lww.wecircle.datamodel;

/**
 * One picture of the phone's gallery: its media id and file path, and whether it is picked.
 */
public class PhotoItem {
	private int photoID;
	private String path;
	private boolean select;

	public PhotoItem(int id, String path) {
		this.photoID = id;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
