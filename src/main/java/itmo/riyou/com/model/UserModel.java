/*
 * Mutable bean for the logged-in user, where each private field has a plain getter and setter that
 * store and return the value unchanged, with no checks. Unset fields keep Java defaults: null for
 * the strings, 0 for the two ints and false for bindState.
 */
package itmo.riyou.com.model;

/** 登录用户 */
public class UserModel {

	private String uid;
	private String user_id;
	private String username;
	private String icon;
	private String mobile;
	/**
	 * is_edit and isqq are kept as raw ints, and nothing here limits their range.
	 */
	private int is_edit;
	private int isqq;
	private boolean bindState;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIs_edit() {
		return is_edit;
	}

	public void setIs_edit(int is_edit) {
		this.is_edit = is_edit;
	}

	public int getIsqq() {
		return isqq;
	}

	public void setIsqq(int isqq) {
		this.isqq = isqq;
	}

	public boolean isBindState() {
		return bindState;
	}

	public void setBindState(boolean bindState) {
		this.bindState = bindState;
	}
}
