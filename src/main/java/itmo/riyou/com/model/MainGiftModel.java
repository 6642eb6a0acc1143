package itmo.riyou.com.model;

import java.io.Serializable;

/** 首页 礼包 */
public class MainGiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String android_app_id;
	private String gamename;
	private String icon;
	private String description;
	private String surplus;

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getAndroid_app_id() {
		return android_app_id;
	}

	public void setAndroid_app_id(String android_app_id) {
		this.android_app_id = android_app_id;
	}
}
