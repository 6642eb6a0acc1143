package itmo.riyou.com.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed on the device, read through PackageManager.
 */
public class AppManager {

	/** The user-installed apps (system apps left out), this app included. */
	public static List<InstalledAppInfo> getInstalledAppList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo app = info.applicationInfo;
			if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				continue;
			}
			list.add(new InstalledAppInfo(pm, info));
		}
		return list;
	}
}
