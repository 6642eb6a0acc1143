/*
 * Plain holder for one installed app: its package name, version name, numeric version code and
 * display name.
 */
package itmo.riyou.com.model;

/** 已安装应用, 以 JSON 上传给服务器 */
public class AppModel {

	private String packageName;
	private String versionName;
	/**
	 * This is the only numeric field, the integer version code, as opposed to the versionName
	 * text.
	 */
	private int versionCode;
	private String appName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
