package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.GiftDetailActivity;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.MenuGiftListActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.PreferencesUtil;

/** Claiming a gift code behind the captcha, from a game's gift list. */
public class GiftClaimTest extends AppTestBase {

    @Before
    public void loggedOut() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.SetGuidance(false);
    }

    /** Side menu, gift centre, the game's row: the game's gift list. */
    static GiftListDetailActivity openGame(int row) throws Exception {
        Activity home = AppStartTest.launch();
        home.findViewById(R.id.activity_main_menu_gift).performClick();
        MenuGiftListActivity list = next(home);
        ListView rows = (ListView) list.findViewById(R.id.xlv_classify_gift_list);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        rows.getChildAt(row + 1).findViewById(R.id.ll_item).performClick();
        GiftListDetailActivity game = next(list);
        waitFor(() -> giftRow(game, 0) != null);
        return game;
    }

    static View giftRow(Activity game, int i) {
        ListView gifts = (ListView) game.findViewById(R.id.lv_gift_list);
        return gifts.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String clip() {
        CharSequence t = ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return t == null ? null : t.toString();
    }

    /** Taps the button, waits for the captcha image in the dialog, answers it. */
    static void answer(View button, boolean right) throws Exception {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.get_gift_dialog_image);
        waitFor(() -> image.getDrawable() != null);
        String captcha = printed("captcha: ");
        ((TextView) dialog.findViewById(R.id.get_gift_dialog_edi)).setText(right ? captcha : "x" + captcha);
        dialog.findViewById(R.id.get_gift_dialog_text).performClick();
    }

    /** Logs in on the login screen as a user would. */
    static void loginThrough(Activity login, String phone, String password) throws Exception {
        ((TextView) login.findViewById(R.id.activity_loging_account)).setText(phone);
        ((TextView) login.findViewById(R.id.activity_loging_password)).setText(password);
        login.findViewById(R.id.activity_loging_loging).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void claimCopiesTheCodeAndLowersTheSurplus() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(0);
        View row = giftRow(game, 0);
        int before = Integer.parseInt(text(row, R.id.tv_gift_surpuls).replace("/", ""));
        answer(row.findViewById(R.id.tv_getGift), true);
        waitFor(() -> clip() != null && text(giftRow(game, 0), R.id.tv_gift_number).equals(clip()));
        assertEquals((before - 1) + "/", text(giftRow(game, 0), R.id.tv_gift_surpuls));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // a repeat claim: the button now copies the same code
        String code = clip();
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        giftRow(game, 0).findViewById(R.id.tv_getGift).performClick();
        assertEquals(code, clip());
    }

    @Test
    public void oneGiftShowsItsDetailsAndClaims() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(1);
        ListView gifts = (ListView) game.findViewById(R.id.lv_gift_list);
        gifts.performItemClick(giftRow(game, 0), 0, 0);
        GiftDetailActivity gift = next(game);
        System.out.println("GIFT: " + visibleText(gift.getWindow().getDecorView()));
        View root = gift.getWindow().getDecorView();
        int before = Integer.parseInt(text(root, R.id.tv_gift_surpuls).replace("/", ""));
        answer(gift.findViewById(R.id.tv_getGift), true);
        waitFor(() -> clip() != null && text(root, R.id.tv_gift_number).equals(clip()));
        System.out.println("GIFT: " + visibleText(gift.getWindow().getDecorView()));
        assertEquals((before - 1) + "/", text(root, R.id.tv_gift_surpuls));
    }
}
