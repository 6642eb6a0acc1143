/*
 * Tests the settings screen reached from home's side menu and the about screen it opens. One test
 * clears a planted cache file, toggles the Wi-Fi lock and checks that a rebuilt screen shows the
 * stored state. The same test then runs the update check, pins the shortcut and opens feedback.
 * The other test checks the about screen's version text and what each tested grid tile does. Login
 * and icon are cleared before each test.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import itmo.riyou.com.activity.ShortcutsActivity;
import itmo.riyou.com.activity.SuggestionsActivity;
import itmo.riyou.com.utils.PreferencesUtil;

/** Settings from the side menu, and the about screen they open. */
public class SettingsTest extends AppTestBase {

    @Before
    public void loggedOut() {
        forgetUserAndIcon();
    }

    static Activity settings() throws Exception {
        // Starts the app through AppStartTest.launch and returns the activity that the side menu's
        // settings entry started.
        Activity home = AppStartTest.launch();
        home.findViewById(R.id.activity_main_menu_setting).performClick();
        return next(home);
    }

    @Test
    public void clearsTheCacheSwitchesTheWifiLockChecksForUpdatesAndPutsTheShortcut() throws Exception {
        Activity settings = settings();
        File cached = new File(settings.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 1,048,576 bytes, so the toast after clearing must read 1.0M and the file must
            // be gone.
            out.write(new byte[1024 * 1024]);
        }
        settings.findViewById(R.id.lay_data_clean).performClick();
        assertFalse(cached.exists());
        assertTrue(ShadowToast.showedToast("清除了1.0M缓存"));

        boolean lock = PreferencesUtil.getWifiLock();
        settings.findViewById(R.id.ll_locks).performClick();
        assertEquals(!lock, PreferencesUtil.getWifiLock());
        // Which label changes depends on the old state: turning the lock off updates tv_offs with
        // the off text, and turning it on updates tv_opens with the open text.
        assertEquals(settings.getString(lock ? R.string.off : R.string.open),
                ((TextView) settings.findViewById(lock ? R.id.tv_offs : R.id.tv_opens)).getText().toString());
        // reopened, the switch shows the stored state
        Activity again = Robolectric.buildActivity(settings.getClass(), settings.getIntent()).setup().get();
        assertEquals(settings.getString(lock ? R.string.off : R.string.open), text(again, lock ? R.id.tv_offs : R.id.tv_opens));

        // The previous alert is kept so the wait can tell that a new one appeared; the wait also
        // needs the progress dialog closed, and the title must carry version 1.1 after three
        // spaces.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.lay_linear_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(settings.getString(R.string.update_version) + "   1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        settings.findViewById(R.id.lay_linear_shortcut).performClick();
        // Confirming the dialog must pin exactly one shortcut, and its intent must open
        // ShortcutsActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShortcutManager shortcuts = context().getSystemService(ShortcutManager.class);
        waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(ShortcutsActivity.class.getName(), shortcut.getComponent().getClassName());

        settings.findViewById(R.id.lay_linear_feedback).performClick();
        assertEquals(SuggestionsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndChannelOpensTheSiteCopiesTheNamesAndShares() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.lay_linear_about).performClick();
        Activity about = next(settings);
        assertEquals("版本号：1.0 itmo", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        GridView grid = (GridView) about.findViewById(R.id.gridview);

        // Tiles are tested by index: 0 opens the site, 1 copies a name to the clipboard, 3 opens
        // the social page, and 4 opens the share chooser, whose first item must end in the success
        // toast.
        grid.getChildAt(0).performClick();
        assertEquals("http://m.appsite.example/", shadowOf(about).getNextStartedActivity().getDataString());
        grid.getChildAt(1).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("examplegame", clip.getText().toString());
        grid.getChildAt(3).performClick();
        assertEquals("http://weibo.com/u/1000000000", shadowOf(about).getNextStartedActivity().getDataString());
        grid.getChildAt(4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
