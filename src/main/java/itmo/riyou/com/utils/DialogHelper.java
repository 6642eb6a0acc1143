package itmo.riyou.com.utils;

import android.content.Context;

public class DialogHelper {

	/** The Wi-Fi lock switch of the settings screen; starts from the stored value. */
	public static boolean isOpen = PreferencesUtil.getWifiLock();

	public static void showToast(Context context, int resId) {
		ToastUtil.showShort(context, resId);
	}
}
