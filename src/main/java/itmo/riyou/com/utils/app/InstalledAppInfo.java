package itmo.riyou.com.utils.app;

/**
 * One installed app: label, package and version.
 */
public class InstalledAppInfo {
	private String name;
	private String packageName;
	private String version;
	private int versionCode;

	public InstalledAppInfo(String name, String packageName, String version, int versionCode) {
		this.name = name;
		this.packageName = packageName;
		this.version = version;
		this.versionCode = versionCode;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
