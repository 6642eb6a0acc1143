package itmo.riyou.com.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import itmo.riyou.com.appliaction.SimpleAppliaction;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommonUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static String uuid;

	/** The device id sent to the server: made once, then kept in the app's preferences. */
	public static synchronized String getUUID() {
		if (uuid == null) {
			SharedPreferences sp = SimpleAppliaction.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
			uuid = sp.getString("uuid", null);
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				sp.edit().putString("uuid", uuid).commit();
			}
		}
		return uuid;
	}

	/** Stores the system language (e.g. zh_CN) as the one the requests send, when it changed, and returns it. */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (locale.getCountry().length() > 0) {
			language += "_" + locale.getCountry();
		}
		if (!language.equals(PreferencesUtil.getLanguage())) {
			PreferencesUtil.setLanguage(language);
		}
		return language;
	}

	public static int getWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/** True for a mainland mobile number of 11 digits. */
	public static boolean isMobile(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	/** True when the active network is a mobile WAP access point, which needs the carrier proxy. */
	public static boolean isWap() {
		ConnectivityManager cm = (ConnectivityManager) SimpleAppliaction.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase(Locale.US).contains("wap");
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" time, or of a Unix time in seconds; 0 if unreadable. */
	public static long dateToTime(String date) {
		if (date == null) {
			return 0;
		}
		date = date.trim();
		if (date.matches("\\d{9,10}")) {
			return Long.parseLong(date) * 1000;
		}
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
			} catch (ParseException e) {
				// try the next format
			}
		}
		return 0;
	}

	/** Starts the installed app of that package; false when it is not installed. */
	public static boolean startApk(Context context, String packageName) {
		Intent intent = packageName == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static boolean isExistDataCache(String cachefile) {
		return CommandHelper.isExistDataCache(cachefile);
	}

	public static boolean saveObject(Serializable ser, String file) {
		return CommandHelper.saveObject(ser, file);
	}

	public static Serializable readObject(String file) {
		return CommandHelper.readObject(file);
	}
}
