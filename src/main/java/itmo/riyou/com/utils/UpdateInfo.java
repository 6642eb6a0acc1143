/*
 * Plain holder with a version code, version name, url and description, each set and read through
 * its own accessor. It does no parsing or checking itself, so any field left unset stays 0 or
 * null.
 */
package itmo.riyou.com.utils;

/**
 * One update description, as read by UpdateHelper.getUpdateInfo from the update XML.
 */
public class UpdateInfo {
	private int versionCode;
	private String versionName;
	private String url;
	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
