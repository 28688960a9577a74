/*
 * Plain profile record of eighteen String fields, each with a getter and a setter that store and
 * return the value exactly as given. Nothing is trimmed, validated or converted, and every field
 * starts null, so callers cannot tell an unset field from one set to null.
 */
package lww.wecircle.net.data;

public class ProfileFields {
    
	private String userName; // 昵称
	/**
	 * Free text as well; no fixed set of values is checked here.
	 */
	private String gender; // 性别
	/**
	 * Kept as free text rather than a date type, so no format is enforced, and an empty or
	 * malformed string is accepted as is.
	 */
	private String birthday; // 生日
	private String hometown; // 家乡
	private String school; // 学校
	private String company; // 公司
	private String job; // 工作
	private String signature; // 签名
	private String email; // 电子信箱
	/**
	 * A String, not a number, so leading zeros and symbols such as a plus sign are kept exactly.
	 */
	private String phone; // 手机号码
	private String website; // 个人网站
	private String qq; // QQ
	private String weixin; // 微信号
	/**
	 * Province, city and country are independent fields; setting one never changes or checks the
	 * others.
	 */
	private String province; // 省
	private String city; // 市
	private String country; // 国
	private String education; // 教育情况
	private String hobby; // 兴趣爱好
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
}
