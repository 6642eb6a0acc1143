/*
 * Tests the channel editor fragment that opens over the home screen. It drags and taps channels
 * between the chosen grid and the spare grid, then closes the editor with the tab button or Back.
 * It checks the rebuilt tabs, including on a new home screen built after finish. The static
 * default lists are shared with the app, so each test copies them and restores them afterwards.
 */
package itmo.riyou.com;

import static itmo.riyou.com.HomeScreenTest.home;
import static itmo.riyou.com.HomeScreenTest.tabNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.fragment.TagFragment;
import itmo.riyou.com.fragment.WebViewFragment;
import itmo.riyou.com.model.ChannelItem;
import itmo.riyou.com.model.ChannelManage;

/** The channel editor over the home screen's tabs: its changes rebuild the tabs and outlive a restart. */
public class ChannelEditorTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so these copies always hold the defaults as they
     * stood before that test.
     */
    private final List<ChannelItem> chosen = new ArrayList<ChannelItem>(ChannelManage.defaultMainChannel);
    private final List<ChannelItem> spare = new ArrayList<ChannelItem>(ChannelManage.defaultMainNotAddChannel);

    @Before
    public void reset() {
        resetHomeScreen();
    }

    /** The home screen takes the default lists themselves as its first tabs: give them back. */
    @After
    public void restoreDefaults() {
        ChannelManage.defaultMainChannel.clear();
        ChannelManage.defaultMainChannel.addAll(chosen);
        ChannelManage.defaultMainNotAddChannel.clear();
        ChannelManage.defaultMainNotAddChannel.addAll(spare);
    }

    private static GridView grid(MainActivity home, int id) {
        return (GridView) home.findViewById(id);
    }

    /**
     * Idling the main looper lets the fragment transaction run, so the editor is in
     * activity_main_root before any grid is touched.
     */
    private static void openEditor(MainActivity home) {
        home.findViewById(R.id.activity_main_ll_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.activity_main_root) instanceof TagFragment);
    }

    /**
     * getLeft and getTop are relative to the grid, so this centre point is already in the grid's
     * own coordinates, which is what dispatchTouchEvent expects.
     */
    private static void touch(View grid, int action, View at) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2f,
                at.getTop() + at.getHeight() / 2f, 0));
    }

    @Test
    public void theTabButtonSavesTheEditWhichRebuildsTheTabsAndOutlivesARestart() throws Exception {
        MainActivity home = home();
        openEditor(home);
        GridView chosenGrid = grid(home, R.id.dragGridView);
        // drag 新游 onto 攻略
        touch(chosenGrid, MotionEvent.ACTION_DOWN, chosenGrid.getChildAt(3));
        // The drag starts only after a long click on the same cell the finger went down on, and
        // the move and the release then land on the centre of cell 2.
        chosenGrid.getOnItemLongClickListener().onItemLongClick(chosenGrid, chosenGrid.getChildAt(3), 3, 3);
        touch(chosenGrid, MotionEvent.ACTION_MOVE, chosenGrid.getChildAt(2));
        touch(chosenGrid, MotionEvent.ACTION_UP, chosenGrid.getChildAt(2));
        // 行业 goes to the spare grid, Pokemon comes from it
        chosenGrid.performItemClick(null, 4, 4);
        grid(home, R.id.GridViews).performItemClick(null, 0, 0);
        home.findViewById(R.id.activity_main_ll_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.activity_main_root));
        String edited = "[首页, 前瞻, 新游, 攻略, 评测, 视频, 2ch, 事前, Pokemon]";
        assertEquals(edited, tabNames(home).toString());
        ViewPager pager = (ViewPager) home.findViewById(R.id.activity_main_mViewPager);
        // Index 8 is the last of the nine tabs, which is the channel just added, and it is backed
        // by a WebViewFragment.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(8) instanceof WebViewFragment);
        home.finish();
        assertEquals(edited, tabNames(home()).toString());
    }

    @Test
    public void backSavesTheEditLikeTheTabButton() throws Exception {
        MainActivity home = home();
        openEditor(home);
        grid(home, R.id.GridViews).performItemClick(null, 0, 0);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.activity_main_root));
        // The nine default tabs plus one spare channel give ten.
        assertEquals(10, tabNames(home).size());
        // the editor opened again shows and edits the saved tags
        openEditor(home);
        grid(home, R.id.GridViews).performItemClick(null, 0, 0);
        // The ten saved tags plus another spare channel give eleven in the chosen grid.
        assertEquals(11, grid(home, R.id.dragGridView).getAdapter().getCount());
        home.onBackPressed();
        home.finish();
        // Index 9 is the tenth tab, the first channel added. It is still there after Back saves
        // the second edit and the screen is rebuilt.
        assertEquals("Pokemon", tabNames(home()).get(9));
    }

    @Test
    public void theEditorsViewMadeAgainShowsItsEdits() throws Exception {
        MainActivity home = home();
        openEditor(home);
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment editor = fm.findFragmentById(R.id.activity_main_root);
        // Detaching and then attaching destroys and recreates the editor's view while the fragment
        // object lives on, and executePendingTransactions runs each step at once.
        fm.beginTransaction().detach(editor).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(editor).commit();
        fm.executePendingTransactions();
        int count = grid(home, R.id.dragGridView).getAdapter().getCount();
        grid(home, R.id.GridViews).performItemClick(null, 0, 0);
        // After the view is recreated, a tapped spare item must still land in the chosen grid.
        assertEquals(count + 1, grid(home, R.id.dragGridView).getAdapter().getCount());
    }
}
