/*
 * Exercises the search screens and the results screen against the test server. Keys are entered
 * through the title box, by Enter or by the search button, and each start is checked to happen
 * only once. The history list is read back after the screen is reopened or home is rebuilt. The
 * results screen holds a ViewPager of two list fragments, posts at 0 and gifts at 1, which are
 * found by their pager tags, and their row counts are checked against the count labels. The last
 * test calls CommandHelper directly and checks the request parameters through the server's reply.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.SearchActivity;
import itmo.riyou.com.activity.SearchActivity2;
import itmo.riyou.com.activity.SearchResultActivity;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.utils.CommandHelper;

/** Search from the side menu: the search screen with its history, and the results for posts and gifts. */
public class SearchTest extends AppTestBase {

    /**
     * Clicks home's side-menu search entry and returns the activity that click started.
     */
    private static SearchActivity openSearch(Activity home) throws Exception {
        home.findViewById(R.id.activity_main_menu_search).performClick();
        return next(home);
    }

    /** Types the text into the screen's box and presses Enter (key down, then key up). */
    private static void enter(Activity screen, String text) {
        // The box is made the focused view before the key events are sent; down and up are both
        // sent, and the tests check that the pair starts only one search.
        EditText box = screen.findViewById(R.id.et_main_title_search);
        box.setText(text);
        shadowOf(screen).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static SearchResultActivity results(SearchActivity search, String key) throws Exception {
        // Returns only after the results screen's loading view is gone, so the callers read filled
        // lists.
        enter(search, key);
        SearchResultActivity res = next(search);
        waitFor(() -> res.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
        return res;
    }

    /** The list of the result page (0 posts, 1 gifts). */
    private static ListView page(SearchResultActivity res, int position) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the page's fragment without going through the adapter.
        return (ListView) res.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_search_result + ":" + position)
                .getView().findViewById(R.id.xlv_home_list);
    }

    private static int rows(ListView list) {
        // The lists carry header or footer views, so the wrapped adapter's count gives the data
        // rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String history(SearchActivity search) {
        // Returns an empty string when the history section is hidden, else the history list's
        // visible text, one key per line.
        return search.findViewById(R.id.sl_search_history).getVisibility() == View.VISIBLE
                ? visibleText(search.findViewById(R.id.lv_search_history)) : "";
    }

    @Test
    public void searchScreenSearchesOncePerKeyAndKeepsNewKeysInItsHistory() throws Exception {
        Activity home = HomeScreenTest.home();
        SearchActivity search = openSearch(home);
        assertEquals("", history(search));
        enter(search, "星之拼图");
        // Enter starts one results screen with the key in the search extra; a second look finds
        // nothing more queued.
        assertEquals("星之拼图", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        assertNull("Enter searches once", shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_main_title_search)).setText("剑之物语 ");
        // The search button also opens results, here with a key that has a trailing space.
        search.findViewById(R.id.iv_title_search).performClick();
        assertEquals(SearchResultActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        enter(search, "星之拼图");
        search.finish();

        SearchActivity again = openSearch(home);
        // Reopened, the history lists the newest key first, stores the key without its trailing
        // space, and keeps the repeated key only once and in its old place.
        assertEquals("剑之物语\n星之拼图\n", history(again));
        ListView list = again.findViewById(R.id.lv_search_history);
        // Position 1 is the second history row, the older key.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent row = shadowOf(again).getNextStartedActivity();
        assertEquals("星之拼图", row.getStringExtra("search"));
        assertTrue(row.hasExtra("type"));

        // Clearing hides the history, and it stays empty when the screen is opened again.
        again.findViewById(R.id.ll_search_clear).performClick();
        assertEquals("", history(again));
        again.finish();
        assertEquals("", history(openSearch(home)));
    }

    @Test
    public void theSecondSearchScreenSearchesOncePerEnter() throws Exception {
        // SearchActivity2 is built directly; it must also start exactly one search per Enter, and
        // with an empty box its search button shows the hint toast.
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class).setup().get();
        enter(search, "星之拼图");
        assertEquals("星之拼图", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        assertNull("Enter searches once", shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_main_title_search)).setText("");
        search.findViewById(R.id.iv_title_search).performClick(); // no game named: no hint either
        assertEquals(search.getString(R.string.search_title_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsShowPostsAndGiftsAndOpenThem() throws Exception {
        SearchActivity search = openSearch(HomeScreenTest.home());
        SearchResultActivity res = results(search, "星之拼图");
        ListView posts = page(res, 0), gifts = page(res, 1);
        // Both pages must have rows, and the two count labels must match the data row counts
        // exactly.
        assertTrue(rows(posts) > 0 && rows(gifts) > 0);
        assertEquals(String.valueOf(rows(posts)), ((TextView) res.findViewById(R.id.tv_search_result_game_num)).getText());
        assertEquals(String.valueOf(rows(gifts)), ((TextView) res.findViewById(R.id.tv_search_result_gift_num)).getText());
        assertTrue(visibleText(posts).contains("星之拼图今日开测"));

        // Item positions count the header views while the id is the data index, so the first data
        // row is at position first with id first minus 1.
        int first = posts.getHeaderViewsCount();
        posts.performItemClick(posts.getChildAt(first), first, first - 1);
        Intent post = shadowOf(res).getNextStartedActivity();
        assertEquals(WebViewVideoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1001", post.getStringExtra("post_id"));

        // Switching to the gift tab moves the pager to page 1 and rewrites the summary line with
        // the gift count.
        res.findViewById(R.id.ll_search_result_gift).performClick();
        assertEquals(1, ((ViewPager) res.findViewById(R.id.vp_search_result)).getCurrentItem());
        assertEquals("共找到" + rows(gifts) + "个相关礼包", ((TextView) res.findViewById(R.id.tv_search_result_num)).getText().toString());
        // The gift row is opened by clicking its inner ll_item view, and the detail screen must
        // receive the gift id extra.
        gifts.getChildAt(gifts.getHeaderViewsCount()).findViewById(R.id.ll_item).performClick();
        Intent gift = shadowOf(res).getNextStartedActivity();
        assertEquals(GiftListDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getStringExtra(GiftListDetailActivity.GIFT_ID) != null);

        // Searching again from the results screen must finish both it and the search screen and
        // start one fresh results screen.
        enter(res, "剑之物语");
        assertTrue(res.isFinishing() && search.isFinishing());
        SearchResultActivity res2 = next(res);
        assertNull("Enter searches once", shadowOf(res).getNextStartedActivity());
        waitFor(() -> res2.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
        assertTrue(visibleText(page(res2, 0)).contains("剑之物语公测定档"));
        // The title back button closes the results screen.
        res2.findViewById(R.id.iv_main_title_back).performClick();
        assertTrue(res2.isFinishing());
    }

    @Test
    public void backFromResultsLeavesTheSearchScreenToo() throws Exception {
        SearchActivity search = openSearch(HomeScreenTest.home());
        SearchResultActivity res = results(search, "极速赛车");
        res.findViewById(R.id.iv_main_title_back).performClick();
        // Back from results finishes the search screen as well, so the user returns past it.
        assertTrue(res.isFinishing() && search.isFinishing());
    }

    @Test
    public void anEmptyKeywordAsksForOneAndAKeyWithNoResultsShowsNoData() throws Exception {
        SearchActivity search = openSearch(HomeScreenTest.home());
        // An empty key starts no search, whether by Enter or the button, and the button shows the
        // hint toast.
        enter(search, "");
        search.findViewById(R.id.iv_title_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(search.getString(R.string.search_title_hint), ShadowToast.getTextOfLatestToast());

        // A key with no matches hides both count labels, leaves the summary empty and shows the
        // no-data view beside each page's list.
        SearchResultActivity res = results(search, "没有这个词");
        assertEquals(View.GONE, res.findViewById(R.id.tv_search_result_game_num).getVisibility());
        assertEquals(View.GONE, res.findViewById(R.id.tv_search_result_gift_num).getVisibility());
        assertEquals("", ((TextView) res.findViewById(R.id.tv_search_result_num)).getText().toString());
        res.findViewById(R.id.ll_search_result_gift).performClick();
        for (int i = 0; i < 2; i++) {
            // The no-data view sits in the list's parent, not in the list itself.
            assertEquals(View.VISIBLE, ((View) page(res, i).getParent()).findViewById(R.id.rl_no_data).getVisibility());
        }
    }

    @Test
    public void historyIsKeptAcrossARestart() throws Exception {
        Activity home = HomeScreenTest.home();
        SearchActivity search = openSearch(home);
        enter(search, "评测");
        search.finish();
        // Home is finished and built again, so the history must come from storage rather than from
        // memory.
        home.finish();
        assertEquals("评测\n", history(openSearch(HomeScreenTest.home())));
    }

    @Test
    public void searchRequestsSendPageSizeAndPageIndexUnderTheirNames() throws Exception {
        AQuery aq = new AQuery(context());
        Replies replies = new Replies();
        // Both calls pass 2 and 3 as their last two arguments, and each reply is checked the same
        // way: its postList must hold postNum minus 3 entries.
        CommandHelper.getSearchAll(aq, replies, "星之拼图", "", 2, 3);
        CommandHelper.getSearch(aq, replies, "星之拼图", "", 2, 3);
        // Waits for both replies, since the two requests answer asynchronously and may come back
        // in either order.
        waitFor(() -> replies.all.size() == 2);
        for (Object[] reply : replies.all) {
            JSONObject list = ((JSONObject) reply[1]).getJSONObject("data").getJSONObject("dataList");
            assertEquals(list.getInt("postNum") - 3, list.getJSONArray("postList").length());
        }
    }
}
