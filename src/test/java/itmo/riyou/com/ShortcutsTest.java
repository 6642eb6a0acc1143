/*
 * Checks the game folder screen that a pinned home-screen shortcut opens. Each test starts logged
 * out. install registers launchable packages with Robolectric's package manager, folder pins the
 * game shortcut through ShortcutUtils and builds ShortcutsActivity from that shortcut's own
 * intent, and grid finds the game grid. The first test follows the list from loading, through a
 * game removed after it was cached, to a launch. The second covers the speed-up switch and the
 * link back to the home screen.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.ShortcutsActivity;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ShortcutUtils;

/** The desktop game folder, started by the shortcut the settings put on the home screen. */
public class ShortcutsTest extends AppTestBase {

    @Before
    public void loggedOut() {
        forgetUserAndIcon();
    }

    /**
     * Gives the package a main activity named pkg + ".Main" whose filter carries MAIN with
     * LAUNCHER and DEFAULT, so package manager queries for launchable main activities find it as
     * they would an installed game.
     */
    static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    static Activity folder() {
        ShortcutUtils.addGameShortcut(context());
        // get(0) needs addGameShortcut to have pinned at least one shortcut. Building the activity
        // from that shortcut's intent checks the action and extras the shortcut really carries,
        // not a hand-made intent.
        Intent shortcut = context().getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        return Robolectric.buildActivity(ShortcutsActivity.class, shortcut).setup().get();
    }

    static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.gv_shortcuts_game);
    }

    @Test
    public void showsTheInstalledGamesTheServerKnowsAndStartsOne() throws Exception {
        install("com.example.puzzle");
        install("com.example.rpg");
        Activity folder = folder();
        // The grid loads in the background, so the test polls until the adapter holds three
        // entries for the two installed games.
        waitFor(() -> grid(folder) != null && grid(folder).getAdapter().getCount() == 3);
        assertTrue(visibleText(grid(folder)).contains("星之拼图"));
        assertTrue(visibleText(grid(folder)).contains(folder.getString(R.string.shortcuts_install)));

        // the list is cached: the next folder shows it; a removed game is dropped on a tap
        shadowOf(context().getPackageManager()).removePackage("com.example.rpg");
        // Removing the activity as well as the package leaves the game unlaunchable, while the
        // cached list still names it.
        shadowOf(context().getPackageManager()).removeActivity(new ComponentName("com.example.rpg", "com.example.rpg.Main"));
        Activity again = folder();
        waitFor(() -> grid(again) != null && grid(again).getAdapter().getCount() == 3);
        // The test does not fix the order of the two games, so the rpg cell's index comes from the
        // grid's text: 0 if the text starts with its name, otherwise 1.
        int rpg = visibleText(grid(again)).startsWith("剑之物语") ? 0 : 1;
        grid(again).getChildAt(rpg).performClick();
        assertEquals("此游戏已经被卸载", ShadowToast.getTextOfLatestToast());
        // The tap on the uninstalled game drops it from the adapter, taking the count from 3 to 2.
        assertEquals(2, grid(again).getAdapter().getCount());

        // With the rpg gone, cell 0 is the puzzle game. Starting it launches its package and
        // finishes the folder.
        grid(again).getChildAt(0).performClick();
        assertEquals("com.example.puzzle", shadowOf(again).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void moreGamesOpensTheHomeScreenAndTheQuickenSwitchIsKept() throws Exception {
        Activity folder = folder();
        // Reading the stored value first lets the test hold whichever way the preference starts.
        boolean quicken = PreferencesUtil.getGameQuicken();
        folder.findViewById(R.id.ll_shortcuts_game_quicken).performClick();
        // The checkbox sits in the latest popup window, which the click on the quicken row opened.
        CheckBox box = (CheckBox) UserCentreTest.popup().getContentView().findViewById(R.id.cb_game_quicken);
        assertEquals(quicken, box.isChecked());
        box.performClick();
        // Clicking the box writes the preference straight away, with no confirm step.
        assertEquals(!quicken, PreferencesUtil.getGameQuicken());

        folder.findViewById(R.id.ll_shortcuts_more_game).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }
}
