/*
 * Plain holder for a contact: id, name, phone number and a large avatar URL.
 */
package itmo.riyou.com.model;

/** 邀请好友的联系人 (通讯录或微博) */
public class Contact {

	private String id;
	private String name;
	private String phone;
	/**
	 * The field name keeps the underscore so that it matches its data key.
	 */
	private String avatar_large;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}
}
