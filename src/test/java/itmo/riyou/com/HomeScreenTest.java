/*
 * Tests MainActivity, the app's home screen. The tests cover its nine channel tabs and the screen
 * each row opens, row recycling in two adapters, the banner's automatic paging, paging and pull
 * refresh, the cached first page, and the network error view. They also cover the exit dialog, the
 * keyword-tip handler and the update offer. Helpers tap a tab header and then walk that page's
 * view tree to its XListView. They count data rows net of the list's header and footer views.
 * Timed behaviour is driven by idling the main looper for fixed durations.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import itmo.riyou.com.activity.InformationDetailsActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.model.AppoitmentList;
import itmo.riyou.com.model.MainVideoModel;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.AdvertView;
import itmo.riyou.com.view.ExitDialog;
import itmo.riyou.com.view.xlistview.XListView;

/** The home screen's channel tabs, its exit dialog and its update check, from the app's start. */
public class HomeScreenTest extends AppTestBase {

    @Before
    public void reset() {
        resetHomeScreen();
    }

    /** The launcher's start on a later run: the home screen. */
    static MainActivity home() throws Exception {
        // The cast fails if the launch ends anywhere but MainActivity, which it reaches only with
        // guidance off.
        PreferencesUtil.SetGuidance(false);
        return (MainActivity) AppStartTest.launch();
    }

    static List<String> tabNames(MainActivity home) {
        List<String> names = new ArrayList<String>();
        // The header strip's children come in tab order, and each keeps its title in
        // tv_game_item_tag.
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.activity_main_mRadioGroup_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_game_item_tag)).getText().toString());
        }
        return names;
    }

    /** Taps the tab and returns the list of the page it shows. */
    static XListView openTab(MainActivity home, int tab) {
        ((ViewGroup) home.findViewById(R.id.activity_main_mRadioGroup_content)).getChildAt(tab).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.activity_main_mViewPager);
        // The tap must have switched the pager to that position, or the test fails here.
        assertEquals(tab, pager.getCurrentItem());
        // The adapter's fragment for the position is searched depth-first for its first XListView.
        return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), XListView.class);
    }

    static <T> T find(View view, Class<T> type) {
        // Pre-order search: the view itself first, then its children in index order. The first
        // match wins, and null means no view of that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rows(XListView list) {
        // A list with no adapter yet counts as 0 rows. The list's adapter includes its header and
        // footer views, so 12 items with 1 header and 1 footer give 10 data rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void everyTabListsItsServerRowsAndARowOpensItsDetail() throws Exception {
        MainActivity home = home();
        assertEquals("[首页, 前瞻, 攻略, 新游, 行业, 评测, 视频, 2ch, 事前]", tabNames(home).toString());
        // per tab: rows of the server's first page, the first row's id, the key it travels under
        Object[][] tabs = {{10, "1001", "detail_id"}, {2, "1001", "detail_id"}, {1, "2001", "post_id"},
                {10, "1001", "post_id"}, {1, "5001", "post_id"}, {1, "4001", "post_id"},
                {1, "3001", "post_id"}, {1, "6001", "post_id"}, {1, "7001", "post_id"}};
        // Each tab is opened in turn. The test waits for its expected row count, clicks the first
        // data row and checks the screen started.
        for (int tab = 0; tab < tabs.length; tab++) {
            final XListView list = openTab(home, tab);
            final int expected = (Integer) tabs[tab][0];
            waitFor(() -> rows(list) == expected);
            // The first data row's position comes after the header views.
            int first = list.getHeaderViewsCount();
            // On tab 1 the row view handles its own click. The other tabs go through the list's
            // item click at the header-adjusted position.
            if (tab == 1) {
                list.getAdapter().getView(first, null, list).performClick();
            } else {
                list.performItemClick(null, first, list.getAdapter().getItemId(first));
            }
            Intent detail = shadowOf(home).getNextStartedActivity();
            // Tabs 0 and 1 open InformationDetailsActivity; every other tab opens
            // WebViewVideoActivity.
            assertEquals(tab == 0 || tab == 1 ? InformationDetailsActivity.class.getName()
                    : WebViewVideoActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(tabs[tab][1], detail.getStringExtra((String) tabs[tab][2]));
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnPicturesAndScore() throws Exception {
        MainActivity home = home();
        XListView list = openTab(home, 1);
        waitFor(() -> rows(list) == 2);
        // The wrapped adapter is indexed by data row, with no header offset. Its getView can then
        // be driven directly with a recycled view.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = rows.getView(0, null, list); // content and two pictures, no video: both slots filled
        ImageView video = (ImageView) row.findViewById(R.id.img_appointment_list_video);
        ImageView photo = (ImageView) row.findViewById(R.id.img_appointment_list_photos);
        // The picture loads asynchronously, so the test waits until the slot no longer holds the
        // default drawable.
        waitFor(() -> image(video) != R.drawable.icon_default_itmo_width);
        // Rebinding the same view for item 1, which has no video, must reset the video slot to the
        // default. Otherwise item 0's picture would stay there.
        rows.getView(1, row, list); // one picture, no video
        assertEquals(R.drawable.icon_default_itmo_width, image(video));
        waitFor(() -> image(photo) != R.drawable.icon_default_itmo_width);
        ((AppoitmentList) rows.getItem(1)).getImage().clear();
        rows.getView(1, row, list);
        assertEquals(R.drawable.icon_default_itmo_width, image(photo));

        XListView videos = openTab(home, 6);
        waitFor(() -> rows(videos) == 1);
        ListAdapter posts = ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter();
        MainVideoModel post = (MainVideoModel) posts.getItem(0);
        // The score is bound once, then cleared and rebound into the same view. The score badge
        // must then be hidden.
        post.setScore("8.5");
        View scored = posts.getView(0, null, videos);
        post.setScore(null);
        assertEquals(View.GONE, posts.getView(0, scored, videos).findViewById(R.id.img_classfy_menu_score).getVisibility());
    }

    private static int image(ImageView view) {
        // The shadow records the resource id a drawable was created from, so the default image can
        // be recognised by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBannerPagesOnlyWhileItIsInTheWindowAndStopsWhenTheScreenCloses() throws Exception {
        PreferencesUtil.SetGuidance(false);
        // The screen is built directly so the controller can destroy it later in the test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AdvertView banner = find(openTab(screen.get(), 0), AdvertView.class);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp);
        // The banner pages only after its adapter has data.
        waitFor(() -> pager.getAdapter().getCount() > 0);
        ViewGroup parent = (ViewGroup) banner.getParent();
        // Detached from the window, the banner must not advance in 12 seconds. Once reattached it
        // must move within 6 seconds, and after destroy it must stay still.
        parent.removeView(banner);
        assertEquals(0, pages(pager, 12));
        parent.addView(banner);
        assertTrue(pages(pager, 6) > 0);
        screen.pause().stop().destroy();
        assertEquals(0, pages(pager, 12));
    }

    /** How many pages the pager moves on in the given seconds. */
    private static int pages(ViewPager pager, int seconds) {
        int page = pager.getCurrentItem();
        // idleFor moves the looper's clock forward and runs the tasks due in that time, without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return pager.getCurrentItem() - page;
    }

    @Test
    public void aNewsTabLoadsPage2AndAPullRefreshesPage1() throws Exception {
        MainActivity home = home();
        // A late reply to an earlier test's request may have cached this tab's page in this one;
        // without it the list shows the server's first page before load more is tapped.
        context().deleteFile("newGameFragment");
        final XListView list = openTab(home, 3);
        waitFor(() -> rows(list) == 10);
        // Page 2 of this tab adds one row, so 10 rows become 11.
        list.getFooterView().performClick();
        waitFor(() -> rows(list) == 11);
        // Every event shares time t. The finger goes down at y 10 and moves down in 50 px steps to
        // 560 before lifting. A drag that far pulls down the header and triggers a refresh, which
        // brings the list back to page 1's 10 rows.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 560; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 560, 0));
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void aTabShowsItsCachedFirstPageBeforeTheServerAnswers() throws Exception {
        MainActivity home = home();
        final XListView list = openTab(home, 3);
        // Nothing is cached yet, so no rows show before the reply.
        assertEquals(0, rows(list));
        waitFor(() -> rows(list) == 10);
        // The first screen is finished. A second launch must read the page cached from the first
        // reply.
        home.finish();
        // a later start: the cached page is there at once, before any reply is handled
        assertEquals(10, rows(openTab(home(), 3)));
    }

    @Test
    public void withoutNetworkTheErrorViewShowsAndItsRetryLoadsTheList() throws Exception {
        // The real network info is kept so it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network reads as no connection, so tab 1 shows its error view at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = home();
        final XListView list = openTab(home, 1);
        View page = (View) list.getParent();
        View error = page.findViewById(R.id.rl_netword_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // a reply the app can't read brings the error view back in place of the loading view
        withUnreadableReplies(() -> {
            page.findViewById(R.id.tv_netword_error_refresh).performClick();
            waitFor(() -> page.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
            return null;
        });
        assertEquals(View.VISIBLE, error.getVisibility());
        page.findViewById(R.id.tv_netword_error_refresh).performClick();
        // Tab 1's first page holds 2 rows. Loading them hides the error view.
        waitFor(() -> rows(list) == 2);
        assertEquals(View.GONE, error.getVisibility());
        // a refresh without network keeps the listed rows in view
        shadowOf(cm).setActiveNetworkInfo(null);
        ((XListView.IXListViewListener) tab(home, 1)).onRefresh();
        // Both checks run right after the refresh call, with no waiting.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, rows(list));
        // Shadow state persists, so the network is restored for later code.
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    static Fragment tab(MainActivity home, int tab) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.activity_main_mViewPager);
        // The fragment at the tab's position, taken from the pager's adapter, whether or not its
        // view exists.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    @Test
    public void aFailedLoadMoreStopsItsSpinnerAndTheNextAsksForThatPageAgain() throws Exception {
        MainActivity home = home();
        // The cached page is deleted, as in the page-2 test, so the list starts from the server's
        // first page.
        context().deleteFile("newGameFragment");
        final XListView list = openTab(home, 3);
        waitFor(() -> rows(list) == 10);
        View spinner = list.getFooterView().findViewById(R.id.xlistview_footer_progressbar);
        withServerDown(() -> {
            list.getFooterView().performClick();
            // The footer's spinner shows as soon as the tap is made, before any reply.
            assertEquals(View.VISIBLE, spinner.getVisibility());
            waitFor(() -> spinner.getVisibility() != View.VISIBLE);
            return null;
        });
        // the rows stay in view, and the next load-more brings page 2
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.fragment_newgame_error).getVisibility());
        // The failed request did not advance the page index, so this tap loads page 2 and gives 11
        // rows.
        list.getFooterView().performClick();
        waitFor(() -> rows(list) == 11);
        // the page's view, made again on the way back, loads page 1 in place of the rows
        openTab(home, 0);
        // Leaving for tab 0 lets the pager destroy tab 3's view.
        assertNull(tab(home, 3).getView());
        openTab(home, 3);
        // Reopening the tab rebuilds its view, which loads page 1: 10 rows, not the 11 shown
        // before.
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsStayOrExit() throws Exception {
        MainActivity home = home();
        // Back does not finish the screen. It shows an ExitDialog whose no button dismisses it and
        // whose yes button finishes.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.iv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialog.findViewById(R.id.iv_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theKeywordTipRepeatsOnTheScreensLooperUntilTheScreenCloses() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        GiftListTest.settle(); // the keywords have come
        // The private "handler" field is read by reflection so its pending messages can be
        // inspected.
        Field field = MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler tips = (Handler) field.get(screen.get());
        // Six seconds of looper time let the tip cycle run, and afterwards a message with what 2
        // is queued for the next tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(tips.hasMessages(2)); // the next tip waits there, with no thread of its own
        screen.pause().stop().destroy();
        // Destroying the screen must remove the queued tip message.
        assertFalse(tips.hasMessages(2));
    }

    @Test
    public void theUpdateCheckOffersTheServersNewerVersionAndFetchesIt() throws Exception {
        MainActivity home = home();
        // The update check starts with the home screen. Its dialog appears once the server's
        // version reply is handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // The title ends with the server's version, and the message is the server's change note.
        assertTrue(shadowOf(offer).getTitle().toString().endsWith("1.1"));
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the APK goes to the SD card
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the download, the app starts an install intent. Its data must point to a non-empty
        // file, with the APK MIME type.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
