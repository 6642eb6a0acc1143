/*
 * Fills in the UpdateProperty settings: a fixed APK name, the release version type, one update XML
 * path per channel built on CommandHelper.URL_BASE, and the APK download folder.
 */
package itmo.riyou.com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app looks for its update description (an XML on the API server) and where the APK goes.
 */
public class ITMOUpdateProperty extends UpdateProperty {
	private final Context context;

	public ITMOUpdateProperty(Context context) {
		this.context = context;
	}

	@Override
	public int getVersionType() {
		return TYPE_RELEASE;
	}

	@Override
	public String getApkName() {
		return "itmo.apk";
	}

	@Override
	public String getAlphaUpdatePath() {
		return CommandHelper.URL_BASE + "/update/android_alpha.xml";
	}

	@Override
	public String getBateUpdatePath() {
		return CommandHelper.URL_BASE + "/update/android_beta.xml";
	}

	@Override
	public String getReleaseUpdatePath() {
		return CommandHelper.URL_BASE + "/update/android.xml";
	}

	@Override
	public String getSDCardSavePath() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal files folder is used instead; the trailing separator lets callers append a file
		// name.
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + File.separator;
	}
}
