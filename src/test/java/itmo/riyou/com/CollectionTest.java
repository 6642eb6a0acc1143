/*
 * Tests the liked-posts screen against the test server. Posts are liked through
 * CommandHelper.SetCollection, and UserCollectActivity then shows them ten per page, opens a row
 * in WebViewVideoActivity and deletes a row in edit mode. A raw HTTP request checks that the
 * server agrees with the deletion. Two more tests hold the server or take it down to check that a
 * cached first page shows at once and survives a failed load. rows unwraps the header adapter, so
 * every count is data rows only.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.UserCollectActivity;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.model.InformationModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.xlistview.XListView;

/** My collection: the liked posts page by page, a row opens the post, edit mode removes one, the cache. */
public class CollectionTest extends AppTestBase {
    /**
     * There are twelve ids: ten fill the first page and two arrive on the second.
     */
    private static final String[] POSTS = {"1001", "2001", "3001", "4001", "5001", "6001", "7001", "1002", "1003",
            "1004", "1005", "1006"};

    @Test
    public void sideMenuCollectionPagesOpensARowAndRemovesOneInEditMode() throws Exception {
        registerAndLogin("secret1");
        for (String id : POSTS) {
            like(id);
        }
        MainActivity home = HomeScreenTest.home();
        home.findViewById(R.id.activity_main_menu_collect).performClick();
        final UserCollectActivity collect = next(home);
        final XListView list = (XListView) collect.findViewById(R.id.activity_user_collect_xlistview);
        // The first request returns a page of ten, and the footer click asks for the remaining
        // two.
        waitFor(() -> rows(list).getCount() == 10);
        list.getFooterView().performClick();
        waitFor(() -> rows(list).getCount() == 12);

        // Position 1 is the first data row after the XListView header. The newest like, 1006,
        // comes first.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        WebViewVideoActivity post = next(collect);
        assertEquals(server.base() + "/news/html?post_id=1006",
                shadowOf((WebView) post.findViewById(R.id.wv_strategy_details)).getLastLoadedUrl());

        collect.findViewById(R.id.tv_download).performClick();
        assertEquals("完成", ((TextView) collect.findViewById(R.id.tv_download)).getText().toString());
        // In edit mode each row shows its delete control, and row 0 here is post 1006.
        View editor = rows(list).getView(0, null, list).findViewById(R.id.tv_editor);
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.performClick();
        waitFor(() -> rows(list).getCount() == 11);
        assertEquals("1005", ((itmo.riyou.com.model.InformationModel) rows(list).getItem(0)).getPost_id());
        // The server now reports 1006 as not collected: the third reply element is 0, where like
        // expects 1.
        assertEquals(0, call(r -> CommandHelper.IsCollection(new AQuery(context()), r, "1006", "post")).last()[2]);

        // This direct request sends the app's saved cookies, so it checks the deletion on the
        // server side without going through the screen.
        HttpURLConnection likes = (HttpURLConnection) new URL(server.base()
                + "/user/likelist?type=post&pageIndex=1&pageSize=10").openConnection();
        for (String cookie : PreferencesUtil.getCookies()) {
            // Cookies are stored as name,value. Replacing the first comma gives the name=value
            // form that a Cookie header needs.
            likes.addRequestProperty("Cookie", cookie.replaceFirst(",", "="));
        }
        List<?> parsed = MyFastJsonUtils.GetUserCollectJTB(
                new String(likes.getInputStream().readAllBytes(), StandardCharsets.UTF_8), InformationModel.class);
        assertEquals("1005", ((InformationModel) parsed.get(0)).getPost_id());
    }

    @Test
    public void theCachedPageShowsAtOnceAndStaysWhenOffline() throws Exception {
        registerAndLogin("secret2");
        like("2001");
        final XListView first = list(Robolectric.buildActivity(UserCollectActivity.class).setup().get());
        waitFor(() -> rows(first).getCount() == 1);
        AQuery aq = new AQuery(context());
        call(r -> CommandHelper.getCollectionList(aq, r, "post", 1, 10));

        synchronized (server) { // the server answers nothing until this ends
            // While the server is held, the single row can only come from the cache, and it is
            // present as soon as setup returns.
            assertEquals(1, rows(list(Robolectric.buildActivity(UserCollectActivity.class).setup().get())).getCount());
        }

        withServerDown(() -> {
            UserCollectActivity offline = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
            final XListView list = list(offline);
            waitFor(() -> !list.getFooterView().hasOnClickListeners()); // the failed request was answered
            assertEquals(1, rows(list).getCount());
            // The empty-list view stays hidden because the cached row is on screen.
            assertEquals(View.GONE, offline.findViewById(R.id.fragment_newgame_nodata).getVisibility());
            // Offline, CommandHelper answers from the cache, and the last reply's first element is
            // the collection-list URL.
            Replies cached = call(r -> CommandHelper.getCollectionList(aq, r, "post", 1, 10));
            assertEquals(1, cached.all.size()); // the cached list alone, no network error after it
            assertEquals(CommandHelper.URL_COLLECTION_LIST, cached.last()[0]);
            return null;
        });
    }

    @Test
    public void aFailedLoadMoreStopsItsSpinnerKeepsTheListAndTheNextAsksForThatPageAgain() throws Exception {
        registerAndLogin("secret3");
        for (String id : POSTS) {
            like(id);
        }
        UserCollectActivity collect = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
        final XListView list = list(collect);
        waitFor(() -> rows(list).getCount() == 10);
        View progress = list.getFooterView().findViewById(R.id.xlistview_footer_progressbar);
        int port = server.port();
        withServerDown(() -> {
            list.getFooterView().performClick();
            // The footer spinner shows while the failed page-2 request is in flight and must hide
            // once that request fails.
            assertEquals(View.VISIBLE, progress.getVisibility());
            waitFor(() -> progress.getVisibility() != View.VISIBLE);
            assertEquals(10, rows(list).getCount()); // the cached first page is not added again
            assertEquals(View.GONE, collect.findViewById(R.id.fragment_newgame_nodata).getVisibility());
            // The next footer click asks for page 2 again, so the failed request did not move the
            // page index on.
            assertTrue(GiftListTest.requested(port, list.getFooterView()::performClick).contains("pageIndex=2&"));
            return null;
        });
    }

    /**
     * Likes one post, and the third element of the last reply must be 1.
     */
    private static void like(String id) throws Exception {
        assertEquals(1, call(r -> CommandHelper.SetCollection(new AQuery(context()), r, id, "post", 0)).last()[2]);
    }

    private static XListView list(UserCollectActivity collect) {
        return (XListView) collect.findViewById(R.id.activity_user_collect_xlistview);
    }

    private static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
