/*
 * Checks the home screen's side menu: opening and closing it, and which screen or page each entry
 * starts. Each test resets the home screen first and gets the activity from HomeScreenTest.home.
 * open clicks an entry and returns the activity started next. The logged-out and logged-in tests
 * show that the same name and collection entries lead either to a login or to the account screens,
 * depending on the session registerAndLogin creates.
 */
package itmo.riyou.com;

import static itmo.riyou.com.HomeScreenTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import itmo.riyou.com.activity.GiftActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.SafetyActivity;
import itmo.riyou.com.activity.SearchActivity;
import itmo.riyou.com.activity.UserAdminActivity;
import itmo.riyou.com.activity.UserCollectActivity;
import itmo.riyou.com.activity.WebViewActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;

/** The home screen's side menu and what its entries open. */
public class SideMenuTest extends AppTestBase {

    @Before
    public void reset() {
        resetHomeScreen();
    }

    /**
     * Returns what next(home) gives for the activity the click started, so callers can check its
     * class and intent.
     */
    private static Activity open(MainActivity home, int entry) throws Exception {
        home.findViewById(entry).performClick();
        return next(home);
    }

    @Test
    public void theUserButtonOpensTheMenuAndTheShadeClosesIt() throws Exception {
        MainActivity home = home();
        View menu = home.findViewById(R.id.activity_main_mune);
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.activity_main_user).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Running the main looper over two seconds of fake time lets any delayed work of the
        // opening finish before the shade is tapped. The second idle does the same for the closing
        // before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.activity_main_mune2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void forumGameZoneMobileSiteAndWeiboOpenTheirPages() throws Exception {
        MainActivity home = home();
        // entries and urls pair up by index. Each click must start WebViewActivity with the
        // matching url extra.
        int[] entries = {R.id.activity_main_menu_luntang, R.id.activity_main_menu_game,
                R.id.activity_main_menu_itmo, R.id.activity_main_menu_weibo};
        String[] urls = {"http://bbs.app.example/", "http://www.app.example/wiki/", "http://m.app.example/",
                "http://weibo.com/u/0000000000"};
        for (int i = 0; i < entries.length; i++) {
            Activity page = open(home, entries[i]);
            assertTrue(page instanceof WebViewActivity);
            assertEquals(urls[i], page.getIntent().getStringExtra("url"));
        }
    }

    @Test
    public void weChatCopiesItsAccountName() throws Exception {
        home().findViewById(R.id.activity_main_menu_weixin).performClick();
        // This entry starts no screen. Its result is read from the first item of the clipboard's
        // primary clip.
        ClipboardManager clip = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sampleaccount", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchSettingsAndTheGiftCentreOpenTheirScreens() throws Exception {
        MainActivity home = home();
        assertTrue(open(home, R.id.activity_main_menu_search) instanceof SearchActivity);
        assertTrue(open(home, R.id.activity_main_menu_setting) instanceof UserAdminActivity);
        Activity gifts = open(home, R.id.activity_main_menu_gift);
        assertTrue(gifts instanceof GiftActivity);
        // The gift centre is also checked by its title text, not only by its class.
        assertEquals("礼包中心", ((TextView) gifts.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loggedOutTheUserAndCollectionEntriesAskForALogin() throws Exception {
        MainActivity home = home();
        // Logged out, the name field shows the login prompt, and both the login row and the
        // collection entry start LoginActivity.
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.activity_main_menu_name)).getText().toString());
        assertTrue(open(home, R.id.activity_main_mune_loging) instanceof LoginActivity);
        assertTrue(open(home, R.id.activity_main_menu_collect) instanceof LoginActivity);
    }

    @Test
    public void loggedInTheMenuShowsTheUserAndOpensTheAccountAndCollection() throws Exception {
        registerAndLogin("secret1");
        MainActivity home = home();
        // The menu's name must equal the username SimpleAppliaction.userModel holds after the
        // login.
        assertEquals(SimpleAppliaction.userModel.getUsername(),
                ((TextView) home.findViewById(R.id.activity_main_menu_name)).getText().toString());
        // Once logged in, the same row that opened LoginActivity above now starts SafetyActivity.
        home.findViewById(R.id.activity_main_mune_loging).performClick();
        assertTrue(next(home) instanceof SafetyActivity);
        assertTrue(open(home, R.id.activity_main_menu_collect) instanceof UserCollectActivity);
    }
}
