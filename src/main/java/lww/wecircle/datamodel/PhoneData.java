/*
 * Holds one phone number with its contact type, id, carrier, area and invite/query flags, plus a
 * tone that classifies the number as mobile, landline or neither. The tone is computed whenever
 * the number goes through setPhone, which the three-argument constructor also uses.
 * getDisplayPhone builds a spaced display form from that tone on first call and caches it, and
 * setPhone clears the cache. getHighlightSearchPhone finds a search match in the raw number and
 * maps its offsets onto the spaced display form.
 */
package lww.wecircle.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;

/**
 * 电话，是否固定电话，提示状态
 * 
 */
public class PhoneData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Tone values are 0 for none, 1 for mobile and 2 for landline, each built from the one before
	 * so they stay consecutive.
	 */
	public static final int TONE_NONE = 0;
	public static final int TONE_MOBILE = TONE_NONE + 1; // 手机号
	public static final int TONE_TELPHONE = TONE_MOBILE + 1; // 固话
	
	private String phone;
	/**
	 * Holds the cached display form; null means getDisplayPhone has not built it yet for the
	 * current number.
	 */
	private String displayPhone;// 样式
	public int type;// 类型
	public int _id;
	public int tone = TONE_NONE;// 提示状态
	public String corp;// 运营商
	public String area;// 归属地
	public boolean isInvite;
	public boolean isQueryLocation;
	public long time;
	public int index;

	/**
	 * Label table of 24 entries, of which only indices 0 to 3 hold text and the rest are empty
	 * strings.
	 */
	public static final String[] TYPE_STRING = {
		"自定义", "家庭", "手机", "工作",
		"", "", "", 
		"", "", "", 
		"", "", "",
		"", "", "",
		"", "", "",
		"", "", "",
		"", ""};

	public PhoneData() {
	}
	
	/**
	 * The number is set last through setPhone so its tone is computed and the display cache starts
	 * empty.
	 */
	public PhoneData(String phone, int type, int id) {
		this.type = type;
		this._id = id;
		setPhone(phone);
	}

	/**
	 * An all-digit number of eleven digits starting with '1' is treated as mobile; other numbers
	 * go on to the area-code test.
	 */
	private int getTone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			if (phone.length() == 11 && phone.charAt(0) == '1'
					&& ImageViewUtils.isAllDigits(phone)) {
				return TONE_MOBILE;
			}
			
			// This test is reached only when the mobile test fails, so an all-digit
			// eleven-character number starting with '1' never counts as landline.
			if ((phone.length() == 11 || phone.length() == 12)
					&& CommonUtils2.isAreaCode(phone)) {
				return TONE_TELPHONE;
			}

		}
		// A null or empty number, or any length other than 11 or 12, gives TONE_NONE.
		return TONE_NONE;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static int getToneMobile() {
		return TONE_MOBILE;
	}
	
	public static int getToneNone() {
		return TONE_NONE;
	}

	public static int getToneTelphone() {
		return TONE_TELPHONE;
	}

	public static String[] getTypeString() {
		return TYPE_STRING;
	}

	public String getArea() {
		return area;
	}

	public String getCorp() {
		return corp;
	}

	public String getDisplayPhone() {
		if (displayPhone == null) {
			if (tone == TONE_MOBILE) {
				// A mobile number is split 3-4-4, so 13812345678 displays as "138 1234 5678".
				displayPhone = String.format("%s %s %s", phone.substring(0, 3),
						phone.substring(3, 7), phone.subSequence(7, 11));
			} else if (tone == TONE_TELPHONE) {
				// The landline prefix is three characters unless the second character is above
				// '2'. For example, 01012345678 gives "010 12345678" and 05711234567 gives "0571
				// 1234567".
				int index = 3;
				if (phone.charAt(1) > '2') {
					index = 4;
				}
				displayPhone = String.format("%s %s", phone.substring(0, index),
						phone.substring(index));
			} else {
				displayPhone = phone;
			}

		}
		return displayPhone;
	}

	/**
	 * 返回高亮的电话号码
	 */
	public String getHighlightSearchPhone(String highlightText) {
		try {
			if (highlightText != null) {
				// The offsets are taken in the raw number and then shifted past the spaces that
				// getDisplayPhone inserts.
				int index = phone.indexOf(highlightText);
				int index2 = index + highlightText.length();

				if (tone == TONE_MOBILE) {
					// The mobile display has a space after raw positions 3 and 7. Searching "2345"
					// in 13812345678 gives index 4 and index2 8, which shift to 5 and 10, and the
					// result is "234 5" from "138 1234 5678".
					if (index2 > 7) {
						index2 += 2;
					} else if (index2 > 3) {
						++index2;
					}

					if (index > 7) {
						index += 2;
					} else if (index > 3) {
						++index;
					}
				} else if (tone == TONE_TELPHONE) {
					// The landline display has a single space after its 3- or 4-character prefix,
					// so any offset at or past the prefix moves by one.
					int index3 = 3;
					if (phone.charAt(1) > '2') {
						index3 = 4;
					}
					if (index >= index3) {
						index += 1;
					}
					if (index2 >= index3) {
						index2++;
					}
				}
				// The result is a slice of the display text with the spaces inside the match kept.
				highlightText = getDisplayPhone().substring(index, index2);
			}
		} catch (Exception e) {
			// When the text is not found, index is -1 and substring throws. The error is logged
			// here and the argument is returned unchanged.
			AppLog.info("PhoneData", "phone:" + phone + " highlightText:"
					+ highlightText);

			AppLog.error("PhoneData", "getHighlightSearchPhone error:"
					+ e.toString());

		}

		return highlightText;
	}

	public int getIndex() {
		return index;
	}

	public String getPhone() {
		return phone;
	}

	public long getTime() {
		return time;
	}

	public int getTone() {
		return tone;
	}

	public int getType() {
		return type;
	}

	public int get_id() {
		return _id;
	}

	public boolean isInvite() {
		return isInvite;
	}

	public boolean isQueryLocation() {
		return isQueryLocation;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public void setDisplayPhone(String displayPhone) {
		this.displayPhone = displayPhone;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		// The tone is recomputed and the cached display cleared, so the next getDisplayPhone call
		// rebuilds the display for the new number.
		this.tone = getTone(phone);
		this.displayPhone = null;
	}

	public void setQueryLocation(boolean isQueryLocation) {
		this.isQueryLocation = isQueryLocation;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTone(int tone) {
		this.tone = tone;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
