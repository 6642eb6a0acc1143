/*
 * Holds one user's login record as a serializable bean: a type string, phone credentials, and two
 * groups of third-party profile fields prefixed qq_ and weixin_. Every field is a plain String.
 * Fields are filled either by the no-argument constructor plus setters or by the single all-fields
 * constructor. Nothing links type to which group is filled, so readers must check type themselves
 * and expect the other groups to be null.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

public class LogingModel implements Serializable {

	/**
	 * Keeping this fixed lets previously serialized instances still deserialize after compatible
	 * field changes; changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public static final String FILE = "LOGINGMODEL";

	/**
	 * QQ, WEIXIN and PHONE are string constants matching the three field groups; type is never
	 * compared with them here, so any other text or null is stored as given.
	 */
	public static final String QQ = "QQ";
	public static final String WEIXIN = "WEIXIN";
	public static final String PHONE = "PHONE";

	private String type;

	private String phone;
	private String pass;

	private String qq_name;
	private String qq_openid;
	private String qq_gender;
	private String qq_figureurl;
	private String qq_access_token;
	/**
	 * Kept as text; no conversion to a time happens in this class, so whoever compares it with a
	 * clock must parse it first.
	 */
	private String qq_expires_time;
	private String qq_pay_token;

	private String weixin_nickname;
	private String weixin_openid;
	private String weixin_sex;
	private String weixin_language;
	private String weixin_city;
	private String weixin_province;
	private String weixin_country;
	private String weixin_access_token;

	/**
	 * Leaves every field null so the object can be built empty and then filled through the setters
	 * one field at a time.
	 */
	public LogingModel() {

	}

	/**
	 * Assigns all eighteen arguments positionally to the field of the same name. Every parameter
	 * is a String, so swapping two arguments still compiles and silently stores values in the
	 * wrong fields.
	 */
	public LogingModel(String type, String phone, String pass, String qq_name, String qq_openid, String qq_gender,
			String qq_figureurl, String qq_access_token, String qq_expires_time, String qq_pay_token,
			String weixin_nickname, String weixin_openid, String weixin_sex, String weixin_language, String weixin_city,
			String weixin_province, String weixin_country, String weixin_access_token) {
		this.type = type;
		this.phone = phone;
		this.pass = pass;
		this.qq_name = qq_name;
		this.qq_openid = qq_openid;
		this.qq_gender = qq_gender;
		this.qq_figureurl = qq_figureurl;
		this.qq_access_token = qq_access_token;
		this.qq_expires_time = qq_expires_time;
		this.qq_pay_token = qq_pay_token;
		this.weixin_nickname = weixin_nickname;
		this.weixin_openid = weixin_openid;
		this.weixin_sex = weixin_sex;
		this.weixin_language = weixin_language;
		this.weixin_city = weixin_city;
		this.weixin_province = weixin_province;
		this.weixin_country = weixin_country;
		this.weixin_access_token = weixin_access_token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPass() {
		return pass;
	}

	/**
	 * Stores the value exactly as given; no trimming, hashing or validation happens here.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getQq_name() {
		return qq_name;
	}

	public void setQq_name(String qq_name) {
		this.qq_name = qq_name;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public void setQq_openid(String qq_openid) {
		this.qq_openid = qq_openid;
	}

	public String getQq_gender() {
		return qq_gender;
	}

	public void setQq_gender(String qq_gender) {
		this.qq_gender = qq_gender;
	}

	public String getQq_figureurl() {
		return qq_figureurl;
	}

	public void setQq_figureurl(String qq_figureurl) {
		this.qq_figureurl = qq_figureurl;
	}

	public String getQq_access_token() {
		return qq_access_token;
	}

	public void setQq_access_token(String qq_access_token) {
		this.qq_access_token = qq_access_token;
	}

	public String getQq_expires_time() {
		return qq_expires_time;
	}

	public void setQq_expires_time(String qq_expires_time) {
		this.qq_expires_time = qq_expires_time;
	}

	public String getQq_pay_token() {
		return qq_pay_token;
	}

	public void setQq_pay_token(String qq_pay_token) {
		this.qq_pay_token = qq_pay_token;
	}

	public String getWeixin_nickname() {
		return weixin_nickname;
	}

	public void setWeixin_nickname(String weixin_nickname) {
		this.weixin_nickname = weixin_nickname;
	}

	public String getWeixin_openid() {
		return weixin_openid;
	}

	public void setWeixin_openid(String weixin_openid) {
		this.weixin_openid = weixin_openid;
	}

	public String getWeixin_sex() {
		return weixin_sex;
	}

	public void setWeixin_sex(String weixin_sex) {
		this.weixin_sex = weixin_sex;
	}

	public String getWeixin_language() {
		return weixin_language;
	}

	public void setWeixin_language(String weixin_language) {
		this.weixin_language = weixin_language;
	}

	public String getWeixin_city() {
		return weixin_city;
	}

	public void setWeixin_city(String weixin_city) {
		this.weixin_city = weixin_city;
	}

	public String getWeixin_province() {
		return weixin_province;
	}

	public void setWeixin_province(String weixin_province) {
		this.weixin_province = weixin_province;
	}

	public String getWeixin_country() {
		return weixin_country;
	}

	public void setWeixin_country(String weixin_country) {
		this.weixin_country = weixin_country;
	}

	public String getWeixin_access_token() {
		return weixin_access_token;
	}

	public void setWeixin_access_token(String weixin_access_token) {
		this.weixin_access_token = weixin_access_token;
	}

	/**
	 * Concatenates all eighteen fields in declaration order, including pass and both access
	 * tokens, with unset fields appearing as the word null.
	 */
	@Override
	public String toString() {
		return "LogingModel [type=" + type + ", phone=" + phone + ", pass=" + pass + ", qq_name=" + qq_name
				+ ", qq_openid=" + qq_openid + ", qq_gender=" + qq_gender + ", qq_figureurl=" + qq_figureurl
				+ ", qq_access_token=" + qq_access_token + ", qq_expires_time=" + qq_expires_time + ", qq_pay_token="
				+ qq_pay_token + ", weixin_nickname=" + weixin_nickname + ", weixin_openid=" + weixin_openid
				+ ", weixin_sex=" + weixin_sex + ", weixin_language=" + weixin_language + ", weixin_city=" + weixin_city
				+ ", weixin_province=" + weixin_province + ", weixin_country=" + weixin_country
				+ ", weixin_access_token=" + weixin_access_token + "]";
	}

}
