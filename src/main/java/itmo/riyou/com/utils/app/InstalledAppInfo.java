package itmo.riyou.com.utils.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * One installed app: label, package and version. The label is loaded only when asked for.
 */
public class InstalledAppInfo {
	private final PackageManager pm;
	private final PackageInfo info;

	public InstalledAppInfo(PackageManager pm, PackageInfo info) {
		this.pm = pm;
		this.info = info;
	}

	public String getName() {
		return info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm));
	}

	public String getPackageName() {
		return info.packageName;
	}

	public String getVersion() {
		return info.versionName;
	}

	public int getVersionCode() {
		return info.versionCode;
	}
}
