/*
 * Represents a contact with its phone numbers, pinyin-based sort and search keys, invitation
 * status and avatar data, and is Serializable. A search calls isMatch or matchContact, which clear
 * and then refill the match fields, this.phone and the phone found; getSearchPhoneData then
 * returns that phone or falls back to the first number. setName derives pinyin and PY from the
 * name, so the three stay in step only when set through it.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int version;

	public String UserId;

	public String name;

	public String phone;
	public List<PhoneData> phones = new ArrayList<PhoneData>();

	public String pinyin;

	public String alpha;

	public String PY;

	public String sex;

	public String signa_ture;
	/**
	 * 联系人状态 0未邀请，1：已邀请，2：已是我发圈用户，3：已被加为好友 4：已经是圈友，不显示
	 */
	public int statu = 0;

	/**
	 * 0: 联系人为空时使用，1：PY标签必须要显示
	 */
	public int tag = 0;

	public String avatar;

	public boolean isEngilshName;

	public String realName;

	public int contact_id;

	private PhoneData defaultPhoneData;

	private PhoneData searchPhoneData;

	public byte[] headimg;

	// Match Data
	public String matchPhone;

	public String matchPinyin;

	public String matchPY;

	public String matchName;

	public boolean hasEnshrine;
	

	/**
	 * Inserts at the front when the new _id is below the last phone's _id, else appends; only the
	 * last element is compared, so ids 5 and 7 followed by 6 give 6, 5, 7.
	 */
	public void add(PhoneData p) {
		int n = phones.size();
		if (n != 0 && p._id < phones.get(n - 1)._id) {
			phones.add(0, p);
		} else {
			phones.add(p);
		}
	}

	public String getAlpha() {
		return alpha;
	}

	/**
	 * Returns the area of the first phone whose number equals the argument, or a single space when
	 * none does.
	 */
	public String getAreaByPhone(String phone) {
		for (PhoneData pd : phones) {
			if (pd.getPhone().equals(phone)) {
				return pd.area;
			}
		}

		return " ";
	}

	public String getAvatar() {
		return avatar;
	}

	public int getContact_id() {
		return contact_id;
	}

	/**
	 * 获取默认(第一个)号码
	 * 
	 * @return PhoneData
	 */
	public PhoneData getDefaultPhoneData() {
		// The first phone is cached on the first call and kept even if add later puts another
		// phone at the front; with an empty list the result is null, even after
		// setDefaultPhoneData.
		PhoneData result = null;
		if (!phones.isEmpty()) {
			if (defaultPhoneData == null) {
				defaultPhoneData = phones.get(0);
			}
			result = defaultPhoneData;
		}
		return result;
	}

	public byte[] getHeadimg() {
		return headimg;
	}

	public String getMatchName() {
		return matchName;
	}

	public String getMatchPY() {
		return matchPY;
	}

	public String getMatchPhone() {
		return matchPhone;
	}

	public String getMatchPinyin() {
		return matchPinyin;
	}

	public String getName() {
		return name;
	}

	public String getPY() {
		return PY;
	}

	public String getPhone() {
		return phone;
	}

	public List<PhoneData> getPhones() {
		return phones;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getRealName() {
		return realName;
	}

	public PhoneData getSearchPhoneData() {
		// A phone found by the last search wins; otherwise the default phone, or null when there
		// are no phones.
		if(null!=searchPhoneData)
			return searchPhoneData;
		else
			return getDefaultPhoneData();
	}

	public String getSex() {
		return sex;
	}

	public String getSigna_ture() {
		return signa_ture;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getStatu() {
		return statu;
	}

	public int getTag() {
		return tag;
	}

	public String getUserId() {
		return UserId;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * 判断是否全部邀请
	 * 
	 * @return
	 */
	public boolean hasInvite() {
		// An empty phone list counts as fully invited and returns true.
		for (PhoneData pd : phones) {
			if (!pd.isInvite) {
				return false;
			}
		}
		return true;
	}

	public boolean isEngilshName() {
		return isEngilshName;
	}

	public boolean isHasEnshrine() {
		return hasEnshrine;
	}

	/**
	 * name, pinyin and PY must be non-null, since Pattern.matcher throws on null. Name, PY and
	 * each phone number are searched with pattern and pinyin with fuzzyPattern; every search runs,
	 * and the first matching phone also replaces this.phone.
	 */
	public boolean isMatch(Pattern pattern, Pattern fuzzyPattern) {
		boolean match = false;

		searchPhoneData = null;

		Matcher m = pattern.matcher(name);
		Matcher fm = fuzzyPattern.matcher(pinyin);

		Matcher py = pattern.matcher(PY);

		// Cleared before searching so that a contact that no longer matches keeps no parts of the
		// previous query.
		matchPhone = null;
		matchPinyin = null;
		matchPY = null;
		matchName = null;

		if (m.find()) {
			match = true;
			matchName = m.group();
		}
		if (py.find()) {
			match = true;
			matchPY = py.group();
		}

		if (fm.find()) {
			match = true;
			matchPinyin = fm.group();
		}

		for (PhoneData phoneData : phones) {
			Matcher phone = pattern.matcher(phoneData.getPhone());
			if (phone.find()) {
				matchPhone = phone.group();
				this.phone = phoneData.getPhone();
				match = true;
				searchPhoneData = phoneData;
				break;
			}
		}

		return match;
	}

	/**
	 * 匹配联系人，同时找到有效的电话信息
	 * 
	 * @param p
	 * @param fp
	 * @return
	 */
	public boolean matchContact(Pattern p, Pattern fp) {
		boolean match = false;

		searchPhoneData = null;

		Matcher m = p.matcher(name);
		Matcher fm = null;
		if (pinyin != null) {
			fm = fp.matcher(pinyin.toUpperCase());
		}
		Matcher py = null;
		if (PY != null) {
			py = p.matcher(PY);
		}

		matchPhone = null;
		matchPinyin = null;
		matchPY = null;
		matchName = null;

		if (m.find()) {
			match = true;
			matchName = m.group();
		}
		if (py != null && py.find()) {
			match = true;
			matchPY = py.group();
		} else if (fm != null && fm.find()) {
			match = true;
			String pyStr = fm.group();
			// The stored part is a prefix of the original pinyin as long as the found text,
			// keeping its case: fp finding "ZHANG" in the uppercased "zhangsan" stores "zhang".
			matchPinyin = pinyin.substring(0, pyStr.length());
		}

		for (PhoneData phoneData : phones) {
			Matcher phone = p.matcher(phoneData.getPhone());
			if (phone.find()) {
				matchPhone = phone.group();
				this.phone = phoneData.getPhone();
				match = true;
				searchPhoneData = phoneData;
				break;
			}
		}

		return match;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public void setDefaultPhoneData(PhoneData defaultPhoneData) {
		this.defaultPhoneData = defaultPhoneData;
	}

	public void setEngilshName(boolean isEngilshName) {
		this.isEngilshName = isEngilshName;
	}

	public void setHasEnshrine(boolean hasEnshrine) {
		this.hasEnshrine = hasEnshrine;
	}

	public void setHeadimg(byte[] headimg) {
		this.headimg = headimg;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public void setMatchPY(String matchPY) {
		this.matchPY = matchPY;
	}

	public void setMatchPhone(String matchPhone) {
		this.matchPhone = matchPhone;
	}

	public void setMatchPinyin(String matchPinyin) {
		this.matchPinyin = matchPinyin;
	}

	public void setName(String name) {
		this.name = name;
		// pinyin must be non-empty, because substring(0, 1) throws on an empty string; PY is its
		// first letter in upper case, so "li" gives "L".
		pinyin = CommonUtils2.decodeText(App.instance, name);
		PY = pinyin.substring(0, 1).toUpperCase();
	}

	public void setPY(String PY) {
		this.PY = PY;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Stores the caller's list itself, so later changes through either reference are seen by both;
	 * the cached default phone is not reset.
	 */
	public void setPhones(List<PhoneData> phones) {
		this.phones = phones;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSearchPhoneData(PhoneData searchPhoneData) {
		this.searchPhoneData = searchPhoneData;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSigna_ture(String signa_ture) {
		this.signa_ture = signa_ture;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
