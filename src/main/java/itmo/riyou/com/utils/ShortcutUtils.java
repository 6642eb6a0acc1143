/*
 * Asks the launcher for a home-screen shortcut whose intent opens ShortcutsActivity with the
 * IS_SHORTCUTS extra set to true. On API 26 and up it goes through ShortcutManager's pin request;
 * below that it sends the older install-shortcut broadcast instead.
 */
package itmo.riyou.com.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.ShortcutsActivity;

public class ShortcutUtils {

	/** Puts a home-screen shortcut that opens the game shortcuts screen. */
	public static void addGameShortcut(Context context) {
		Intent target = new Intent(context, ShortcutsActivity.class);
		// The same target intent is used on both paths, so ShortcutsActivity receives the extra
		// however the shortcut was created.
		target.setAction(Intent.ACTION_MAIN);
		target.putExtra(ShortcutsActivity.IS_SHORTCUTS, true);
		String name = context.getString(R.string.admin_wo_game_shortcuts);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			// If the launcher cannot pin shortcuts, nothing is added and no broadcast is sent,
			// because the return below is reached either way.
			if (manager != null && manager.isRequestPinShortcutSupported()) {
				// The fixed id makes a repeated request refer to the same shortcut, and the null
				// callback means the caller is not told whether the user accepted.
				manager.requestPinShortcut(new ShortcutInfo.Builder(context, "game_shortcut").setShortLabel(name)
						.setIcon(Icon.createWithResource(context, R.drawable.icon_game_shortcut)).setIntent(target)
						.build(), null);
			}
			return;
		}
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks launchers that honour it not to add a second copy of an existing
		// shortcut.
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon_game_shortcut));
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		context.sendBroadcast(install);
	}
}
