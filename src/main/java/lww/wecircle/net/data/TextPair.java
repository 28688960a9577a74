/*
 * Two strings with package access, so code in this package can read or change them without the
 * accessors.
 */
package lww.wecircle.net.data;

/**
 * 文字的单元对象
 * 
 *
 */
public class TextPair {
	String first;
	String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

}
