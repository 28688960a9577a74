/*
 * Holds width and height as ints, both 0 until set, plus a url and a thumbnail string, all stored
 * exactly as given with no checks.
 */
package lww.wecircle.net.data;

public class MediaInfo {
	private int width;
	private int height;
	private String url;
	private String thumbnail;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getHeight() {
		return height;
	}
}
