package itmo.riyou.com.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/** Empties the internal and the external cache folders; true when everything in them is gone. */
	public static boolean clearAllCache(Context context) {
		boolean ok = deleteContents(context.getCacheDir());
		if (FileUtil.isExistSDcard()) {
			ok &= deleteContents(context.getExternalCacheDir());
		}
		return ok;
	}

	private static boolean deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return true;
		}
		boolean ok = true;
		for (File child : children) {
			ok &= deleteContents(child) && child.delete();
		}
		return ok;
	}
}
