package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;

import apistub.ApiServer;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.MenuGiftListActivity;
import itmo.riyou.com.activity.MyGiftActivity;
import itmo.riyou.com.activity.UserActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.PreferencesUtil;

/** The gift lists: all (the side menu's gift centre), installed games, mine; error view and retry. */
public class GiftListTest extends AppTestBase {

    @Before
    public void loggedOut() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.SetGuidance(false);
    }

    static MenuGiftListActivity giftCentre() throws Exception {
        Activity home = AppStartTest.launch();
        home.findViewById(R.id.activity_main_menu_gift).performClick();
        return next(home);
    }

    /** Idles until no request has been running for a while and every reply is handled. */
    static void settle() throws Exception {
        for (int quiet = 0; quiet < 10; quiet = AjaxCallback.getActiveCount() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String shown(Activity a) {
        return visibleText(a.getWindow().getDecorView());
    }

    @Test
    public void giftCentreListsEveryGameWithGiftsAndPages() throws Exception {
        MenuGiftListActivity list = giftCentre();
        ListView rows = (ListView) list.findViewById(R.id.xlv_classify_gift_list);
        waitFor(() -> shown(list).contains("剑之物语"));
        assertTrue(shown(list).startsWith("所有礼包"));
        assertTrue(shown(list).contains("星之拼图\n礼包种类：2"));
        assertTrue(!shown(list).contains("极速赛车"));
        int count = rows.getAdapter().getCount();
        int[] replies = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        list.onLoadMore();
        waitFor(() -> replies[0] == 1);
        assertEquals(count, rows.getAdapter().getCount());
        list.onRefresh();
        waitFor(() -> replies[0] == 2);
        assertEquals(count, rows.getAdapter().getCount());
    }

    @Test
    public void installedListShowsOnlyTheInstalledGames() throws Exception {
        PackageInfo rpg = new PackageInfo();
        rpg.packageName = "com.example.rpg";
        shadowOf(context().getPackageManager()).installPackage(rpg);
        MenuGiftListActivity list = Robolectric.buildActivity(MenuGiftListActivity.class,
                new Intent(context(), MenuGiftListActivity.class).putExtra("type", "install")).setup().get();
        waitFor(() -> shown(list).contains("剑之物语"));
        assertTrue(shown(list).startsWith("已安装的游戏礼包"));
        assertTrue(!shown(list).contains("星之拼图"));
    }

    @Test
    public void myGiftsFromTheUserCentre() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = GiftClaimTest.openGame(1);
        GiftClaimTest.answer(GiftClaimTest.giftRow(game, 0).findViewById(R.id.tv_getGift), true);
        waitFor(() -> GiftClaimTest.clip() != null);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        GridView grid = (GridView) user.findViewById(R.id.gridview);
        grid.getChildAt(4).findViewById(R.id.rl_gridView).performClick();
        MyGiftActivity mine = next(user);
        waitFor(() -> shown(mine).contains("剑之物语"));
        assertTrue(!shown(mine).contains("星之拼图"));
    }

    @Test
    public void myGiftsLoggedOutOfferLoginThenList() throws Exception {
        String phone = registerAndLogin("pw1234");
        GiftListDetailActivity game = GiftClaimTest.openGame(1);
        GiftClaimTest.answer(GiftClaimTest.giftRow(game, 0).findViewById(R.id.tv_getGift), true);
        waitFor(() -> GiftClaimTest.clip() != null);
        SimpleAppliaction.userModel = null;
        PreferencesUtil.setCookies(null);
        ActivityController<MyGiftActivity> screen = Robolectric.buildActivity(MyGiftActivity.class).setup();
        MyGiftActivity mine = screen.get();
        settle();
        assertTrue(!shown(mine).contains("剑之物语"));
        mine.findViewById(R.id.rl_login).performClick();
        screen.pause().stop();
        GiftClaimTest.loginThrough(next(mine), phone, "pw1234");
        screen.restart().resume();
        waitFor(() -> shown(mine).contains("剑之物语"));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_login).getVisibility());
    }

    /** The stand-in is stopped, then started afresh (seed state) on the same port. */
    @Test
    public void errorViewsRetryOnceTheServerAnswers() throws Exception {
        int port = server.port();
        Activity home = AppStartTest.launch();
        server.stop();
        home.findViewById(R.id.activity_main_menu_gift).performClick();
        MenuGiftListActivity list = next(home);
        View error = list.findViewById(R.id.rl_netword_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        server = ApiServer.start(port);
        list.findViewById(R.id.tv_netword_error_refresh).performClick();
        waitFor(() -> shown(list).contains("剑之物语"));
        // a reply the app can't read hides the game's header; a retry that succeeds shows it again
        ListView rows = (ListView) list.findViewById(R.id.xlv_classify_gift_list);
        server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("busy".getBytes());
            ex.close();
        });
        busy.start();
        rows.getChildAt(1).findViewById(R.id.ll_item).performClick();
        GiftListDetailActivity game = next(list);
        View header = game.findViewById(R.id.rl_giftList_detail);
        waitFor(() -> game.findViewById(R.id.rl_netword_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, header.getVisibility());
        busy.stop(0);
        server = ApiServer.start(port);
        game.findViewById(R.id.tv_netword_error_refresh).performClick();
        waitFor(() -> shown(game).contains("新手礼包"));
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}
