/*
 * Tests the gift centre opened from the home screen's side menu. The tests cover its three pager
 * tabs, paging and refresh of the all-games list, the mine tab's login prompt, and the network
 * error views with their retry. Static helpers open the centre and find a tab's fragment by the
 * tag its pager adapter gives it. settle idles the main looper until network calls go quiet, and
 * HomeScreenTest reuses it. Each test starts logged out with guidance off, so the launch reaches
 * the home screen.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;

import itmo.riyou.com.activity.GiftActivity;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.MenuGiftListActivity;
import itmo.riyou.com.activity.MyGiftActivity;
import itmo.riyou.com.activity.UserActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.GiftListFragment;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.xlistview.XListView;

/** The side menu's gift centre tabs: installed games, all, mine; error view and retry; mine from the user centre. */
public class GiftListTest extends AppTestBase {

    /**
     * The user lives in a static field that outlives a single test, so it is cleared before each
     * one. Guidance is switched off so that AppStartTest.launch lands on the home screen.
     */
    @Before
    public void loggedOut() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.SetGuidance(false);
    }

    /**
     * Robolectric does not start the next activity by itself, so the intent that home started is
     * taken from its shadow and built here. setup runs create through resume. The controller is
     * returned so a test can later drive pause, stop and restart.
     */
    static ActivityController<GiftActivity> giftCentre() throws Exception {
        Activity home = AppStartTest.launch();
        home.findViewById(R.id.activity_main_menu_gift).performClick();
        return Robolectric.buildActivity(GiftActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The gift list fragment of tab i (0 installed, 1 all, 2 mine). */
    static GiftListFragment tab(GiftActivity gifts, int i) {
        // The fragment in realtabcontent hosts the pager, and the pages live in its child fragment
        // manager under the "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter
        // gives them. A page is found only once the adapter has added it.
        Fragment tabs = gifts.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return (GiftListFragment) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_gift + ":" + i);
    }

    static ListView rows(GiftActivity gifts, int i) {
        // The fragment's view must already exist; before onCreateView, getView returns null and
        // this line throws.
        return (ListView) tab(gifts, i).getView().findViewById(R.id.lv_gift_list);
    }

    /** Idles until no request has been running for a while and every reply is handled. */
    static void settle() throws Exception {
        // quiet counts consecutive passes with no active AjaxCallback request, and any active
        // request resets it to zero. The loop therefore ends only after 10 quiet passes in a row,
        // at least about 200 ms of sleep. Each pass runs the posted main-looper work that delivers
        // the replies.
        for (int quiet = 0; quiet < 10; quiet = AjaxCallback.getActiveCount() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the action while a stand-in on the port records the request and answers 404; the request's address. */
    static String requested(int port, Runnable action) throws Exception {
        // A one-element array lets the handler lambda store the request path it sees.
        String[] uri = {null};
        // The bind on loopback needs a free port. In the test below this runs inside
        // withServerDown, where the usual port is not in use.
        HttpServer once = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        once.createContext("/", ex -> {
            uri[0] = ex.getRequestURI().toString();
            // Status 404 with length -1 sends no body, so the app gets a failed request.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        once.start();
        try {
            action.run();
            // First wait until the handler has recorded a path. Then settle, so the app's failure
            // callback runs before the server goes away.
            waitFor(() -> uri[0] != null);
            settle();
        } finally {
            // Stopping in finally frees the port even when the action or a wait throws, so the
            // port can be bound again afterwards.
            once.stop(0);
        }
        // The path and query as the app sent them, for example a string containing "pageIndex=2&".
        return uri[0];
    }

    static String shown(Activity a) {
        // The decor view covers the whole window, including the title bar text.
        return visibleText(a.getWindow().getDecorView());
    }

    @Test
    public void giftCentreListsEveryGameWithGiftsAndPages() throws Exception {
        GiftActivity gifts = giftCentre().get();
        // The centre opens on the middle tab, position 1, which lists all games.
        assertEquals(1, ((ViewPager) gifts.findViewById(R.id.vp_gift)).getCurrentItem());
        GiftListFragment list = tab(gifts, 1);
        ListView rows = rows(gifts, 1);
        waitFor(() -> visibleText(rows).contains("剑之物语"));
        assertTrue(shown(gifts).startsWith("礼包中心\n已安装\n全部\n我的礼包"));
        assertTrue(visibleText(rows).contains("星之拼图\n礼包种类：2"));
        assertTrue(!visibleText(rows).contains("极速赛车"));
        // The row count is taken before paging and refreshing; both must leave it unchanged.
        int count = rows.getAdapter().getCount();
        int[] replies = {0};
        // This counts the adapter's change notifications. The refresh reply can then be detected
        // even though the row count stays the same.
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        // The next page holds no rows. The only effect seen is the footer dropping its click
        // listener.
        list.onLoadMore();
        // the page after the last ends paging: the footer loads no more
        waitFor(() -> !((XListView) rows).getFooterView().hasOnClickListeners());
        assertEquals(count, rows.getAdapter().getCount());
        // Refresh reloads page 1. One change notification with the same count shows the rows were
        // replaced, not appended.
        list.onRefresh();
        waitFor(() -> replies[0] == 1);
        assertEquals(count, rows.getAdapter().getCount());
        // no installed game has gifts: the installed tab shows its no-gift view
        waitFor(() -> tab(gifts, 0).getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void installedListShowsOnlyTheInstalledGames() throws Exception {
        // The package is registered with the shadow PackageManager before the centre is built, so
        // the installed tab's first load already sees it.
        PackageInfo rpg = new PackageInfo();
        rpg.packageName = "com.example.rpg";
        shadowOf(context().getPackageManager()).installPackage(rpg);
        GiftActivity gifts = giftCentre().get();
        View tabs = gifts.findViewById(R.id.realtabcontent);
        // Tapping the first tab header moves the pager to page 0 and shows that header's highlight
        // image.
        tabs.findViewById(R.id.tv_item1).performClick();
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.vp_gift)).getCurrentItem());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.img_item1).getVisibility());
        ListView rows = rows(gifts, 0);
        waitFor(() -> visibleText(rows).contains("剑之物语"));
        // The installed tab lists only the game whose package is installed, and leaves out the
        // others the all tab shows.
        assertTrue(!visibleText(rows).contains("星之拼图"));
    }

    @Test
    public void myGiftsFromTheUserCentre() throws Exception {
        // A gift of game 1 is claimed while logged in. A non-null GiftClaimTest.clip() marks the
        // claim as done.
        registerAndLogin("pw1234");
        GiftListDetailActivity game = GiftClaimTest.openGame(1);
        GiftClaimTest.answer(GiftClaimTest.giftRow(game, 0).findViewById(R.id.tv_getGift), true);
        waitFor(() -> GiftClaimTest.clip() != null);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        GridView grid = (GridView) user.findViewById(R.id.gridview);
        // Cell 4 of the user-centre grid must open MyGiftActivity; otherwise the assignment from
        // next(user) fails with a ClassCastException.
        grid.getChildAt(4).findViewById(R.id.rl_gridView).performClick();
        MyGiftActivity mine = next(user);
        waitFor(() -> shown(mine).contains("剑之物语"));
        // Only games with a claimed gift appear under my gifts.
        assertTrue(!shown(mine).contains("星之拼图"));
    }

    @Test
    public void myTabLoggedOutOffersLoginThenLists() throws Exception {
        // The gift is claimed while logged in. forget() then drops the user and cookie, so the
        // centre opens logged out while the server still holds the claim.
        String phone = registerAndLogin("pw1234");
        GiftListDetailActivity game = GiftClaimTest.openGame(1);
        GiftClaimTest.answer(GiftClaimTest.giftRow(game, 0).findViewById(R.id.tv_getGift), true);
        waitFor(() -> GiftClaimTest.clip() != null);
        LoginTest.forget();
        ActivityController<GiftActivity> screen = giftCentre();
        GiftActivity gifts = screen.get();
        View tabs = gifts.findViewById(R.id.realtabcontent);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.vp_gift);
        // a swipe to the left brings the third tab and its highlight
        pager.beginFakeDrag();
        // A negative drag moves the content left. Going past half a page width makes endFakeDrag
        // settle on the next page, so position 1 becomes 2. settle then runs the scroll on the
        // looper.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.img_item3).getVisibility());
        View mine = tab(gifts, 2).getView();
        // While logged out, the mine tab shows the login prompt in place of the claimed gifts.
        assertTrue(!visibleText(mine).contains("剑之物语"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login).getVisibility());
        mine.findViewById(R.id.rl_login).performClick();
        // The centre is paused and stopped as if the login screen covered it. The restart and
        // resume below are what make the mine tab load again after login.
        screen.pause().stop();
        GiftClaimTest.loginThrough(next(gifts), phone, "pw1234");
        screen.restart().resume();
        waitFor(() -> visibleText(mine).contains("剑之物语"));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_login).getVisibility());
    }

    /** The stand-in is stopped, then started afresh (seed state) on the same port. */
    @Test
    public void errorViewsRetryOnceTheServerAnswers() throws Exception {
        Activity home = AppStartTest.launch();
        // The first load fails while the server is down, so tab 1 shows its network error view.
        // withServerDown returns the screen built inside it.
        GiftActivity gifts = withServerDown(() -> {
            home.findViewById(R.id.activity_main_menu_gift).performClick();
            GiftActivity failed = next(home);
            View error = tab(failed, 1).getView().findViewById(R.id.rl_netword_error);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            return failed;
        });
        // Outside the block the server answers again, so the retry below loads the list.
        View list = tab(gifts, 1).getView();
        list.findViewById(R.id.tv_netword_error_refresh).performClick();
        waitFor(() -> visibleText(list).contains("剑之物语"));
        // a reply the app can't read hides the game's header; a retry that succeeds shows it again
        ListView rows = rows(gifts, 1);
        GiftListDetailActivity game = withUnreadableReplies(() -> {
            rows.getChildAt(1).findViewById(R.id.ll_item).performClick();
            GiftListDetailActivity unreadable = next(gifts);
            waitFor(() -> unreadable.findViewById(R.id.rl_netword_error).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, unreadable.findViewById(R.id.rl_giftList_detail).getVisibility());
            return unreadable;
        });
        View header = game.findViewById(R.id.rl_giftList_detail);
        // This retry runs with normal replies. It must bring back the gift list and make the
        // header visible again.
        game.findViewById(R.id.tv_netword_error_refresh).performClick();
        waitFor(() -> shown(game).contains("新手礼包"));
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void giftListAsksAgainForAFailedPageAndHidesTheNoGiftViewOnceGiftsCome() throws Exception {
        // The port is read before the server goes down, so requested can bind the same port.
        int port = server.port();
        MenuGiftListActivity all = Robolectric.buildActivity(MenuGiftListActivity.class).setup().get();
        XListView rows = (XListView) all.findViewById(R.id.xlv_classify_gift_list);
        waitFor(() -> visibleText(rows).contains("剑之物语"));
        withServerDown(() -> {
            // This first footer tap fails with the server down, and settle lets the failure be
            // handled. The request from the second tap must still ask for page 2, which shows a
            // failed page does not advance the page index.
            rows.getFooterView().performClick();
            settle();
            assertTrue(requested(port, rows.getFooterView()::performClick).contains("pageIndex=2&"));
            return null;
        });

        registerAndLogin("pw1234");
        // The "myself" type extra makes this screen list the logged-in user's gifts, not all
        // games.
        Intent mineIntent = new Intent(context(), MenuGiftListActivity.class).putExtra("type", "myself");
        MenuGiftListActivity mine = Robolectric.buildActivity(MenuGiftListActivity.class, mineIntent).setup().get();
        View none = mine.findViewById(R.id.rl_no_data);
        // A freshly registered user has no gifts, so the no-gift view shows first.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Gift "201" is claimed directly through CommandHelper. onRefresh then has to pick it up
        // and hide the no-gift view.
        call(r -> CommandHelper.getGift(new AQuery(context()), r, "201", context()));
        mine.onRefresh();
        waitFor(() -> visibleText(mine.findViewById(R.id.xlv_classify_gift_list)).contains("剑之物语"));
        assertEquals(View.GONE, none.getVisibility());
    }
}
