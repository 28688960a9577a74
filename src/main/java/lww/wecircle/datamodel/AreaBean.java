/*
 * Holds an area's code, name and pinyin, ordered by pinyin for sorting and matched against name or
 * pinyin patterns for search.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaBean implements Serializable,Comparable<AreaBean> {
	
	private static final long serialVersionUID = 1L;
	private String pinyin;
	/**区域号码
	 * 
	 */
	private String areacode;
	

	/**区域名称
	 * 
	 */
	private String areaname;
	@Override
	public int compareTo(AreaBean another) {
		// Compares pinyin ignoring case, so "Aomen" sorts before "beijing"; a null pinyin here
		// counts as equal to anything, while the other bean's pinyin must be non-null.
		return pinyin ==null?0:pinyin.compareToIgnoreCase(another.getPinyin());
	}
	/**国家名称拼音
	 * @return
	 */
	public String getPinyin() {
		return pinyin;
	}
	/**国家区号
	 * @return
	 */
	public String getAreacode() {
		return areacode;
	}
	/**国家名称
	 * @return
	 */
	public String getAreaname() {
		return areaname;
	}
	public boolean match(Pattern namePattern, Pattern pinyinPattern) {
		Matcher name = namePattern.matcher(areaname);
		Matcher pinyinName = pinyinPattern.matcher(pinyin);
		// The lowercased copy lets a lowercase pattern such as "bj" be found in pinyin stored as
		// "BJ"; find() matches anywhere in the text, and both name and pinyin must be non-null.
		Matcher pinyinFirstLetters = pinyinPattern.matcher(pinyin.toLowerCase());
		if (name.find() || pinyinName.find() || pinyinFirstLetters.find()) {
			return true;
		} else {
			return false;
		}
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	

}
