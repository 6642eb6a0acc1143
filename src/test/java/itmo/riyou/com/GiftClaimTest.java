/*
 * Tests claiming gift codes. Helpers open a game's gift list from the gift centre, tap a claim
 * button, wait for the captcha image and type the right answer or a wrong one. The tests then
 * check the copied code, the lowered surplus, the toasts, ended and sold-out gifts, claims made
 * while the server is down, and the login detour for a logged-out user. clip reads the system
 * clipboard, and after a claim the code shown in a row must match it. Each test starts with no
 * user in memory and the guidance flag off.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.GiftDetailActivity;
import itmo.riyou.com.activity.GiftFragmentGiftDataActivity;
import itmo.riyou.com.activity.GiftFragmentItemActivity;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.GiftActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.GetGiftDialog;

import java.util.Collections;
import java.util.HashSet;

/** Claiming a gift code behind the captcha, from a game's gift list. */
public class GiftClaimTest extends AppTestBase {

    @Before
    public void loggedOut() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.SetGuidance(false);
    }

    /** Side menu, gift centre, the game's row: the game's gift list. */
    static GiftListDetailActivity openGame(int row) throws Exception {
        return openGameScreen(row).get();
    }

    static ActivityController<GiftListDetailActivity> openGameScreen(int row) throws Exception {
        GiftActivity list = GiftListTest.giftCentre().get();
        ListView rows = GiftListTest.rows(list, 1);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        // Child row+1 is clicked, so the first child is skipped and row counts games from 0.
        rows.getChildAt(row + 1).findViewById(R.id.ll_item).performClick();
        // The screen is built from the intent the gift centre started, so it gets that launch's
        // extras. The wait ends when the first gift row has been laid out.
        ActivityController<GiftListDetailActivity> screen = Robolectric.buildActivity(
                GiftListDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> giftRow(screen.get(), 0) != null);
        return screen;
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
        // Returns null when the clipboard holds no text, and the tests use that to tell that
        // nothing was copied.
        return t == null ? null : t.toString();
    }

    /** Taps the button, waits for the captcha image in the dialog, answers it. */
    static Dialog answer(View button, boolean right) throws Exception {
        Dialog dialog = captcha(button, right);
        dialog.findViewById(R.id.get_gift_dialog_text).performClick();
        return dialog;
    }

    /** Taps the button, waits for the captcha image in the dialog and types the answer. */
    static Dialog captcha(View button, boolean right) throws Exception {
        button.performClick();
        // Idling the main looper lets the dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.get_gift_dialog_image);
        waitFor(() -> image.getDrawable() != null);
        // The answer comes from printed with this prefix. A wrong answer is the right one with x
        // in front, so it can never match.
        String captcha = printed("captcha: ");
        ((TextView) dialog.findViewById(R.id.get_gift_dialog_edi)).setText(right ? captcha : "x" + captcha);
        return dialog;
    }

    /** Answers the captcha and sends the claim while the server is down: its progress closes with a message. */
    static void failedClaim(View button) throws Exception {
        Dialog dialog = captcha(button, true);
        // Only the send runs with the server down, because the captcha was fetched while the
        // server was up.
        withServerDown(() -> {
            dialog.findViewById(R.id.get_gift_dialog_text).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitFor(() -> !progress.isShowing());
            return null;
        });
        // The toast is checked once the progress dialog has closed and the server is back.
        assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedClaimClosesItsProgressAndKeepsTheGameList() throws Exception {
        // This screen lists one game's gifts by its app_id extra, without going through the gift
        // centre.
        Intent intent = new Intent(context(), GiftFragmentItemActivity.class).putExtra("app_id", "com.example.rpg");
        GiftFragmentItemActivity game = Robolectric.buildActivity(GiftFragmentItemActivity.class, intent).setup().get();
        ListView gifts = (ListView) game.findViewById(R.id.activity_giftfragmentitem_lv_gift_list);
        waitFor(() -> visibleText(gifts).contains("公测礼包"));
        failedClaim(gifts.getChildAt(0).findViewById(R.id.activity_giftdata_tv_getGift));
        // The failure leaves the game's error panel hidden, so the list stays on screen.
        assertEquals(View.GONE, game.findViewById(R.id.activity_gift_error).getVisibility());

        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        GiftFragmentGiftDataActivity gift = next(game);
        failedClaim(gift.findViewById(R.id.activity_fragment_giftdata_tv_getGift));
    }

    /** Logs in on the login screen as a user would. */
    static void loginThrough(LoginActivity login, String phone, String password) throws Exception {
        LoginTest.loginByPhone(login, phone, password);
        waitFor(login::isFinishing);
    }

    @Test
    public void claimCopiesTheCodeAndLowersTheSurplus() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(0);
        View row = giftRow(game, 0);
        // The surplus reads like 5/, so dropping the slash gives the number, and after a claim it
        // should read 4/.
        int before = Integer.parseInt(text(row, R.id.tv_gift_surpuls).replace("/", ""));
        answer(row.findViewById(R.id.tv_getGift), true);
        // After the claim reply is handled, the code is on the clipboard and also in the row's
        // number field.
        waitFor(() -> clip() != null && text(giftRow(game, 0), R.id.tv_gift_number).equals(clip()));
        assertEquals((before - 1) + "/", text(giftRow(game, 0), R.id.tv_gift_surpuls));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // a repeat claim: the button now copies the same code
        String code = clip();
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        // With the clipboard emptied, a second tap must put the same code back, so the button
        // copies the code already claimed.
        giftRow(game, 0).findViewById(R.id.tv_getGift).performClick();
        assertEquals(code, clip());
    }

    @Test
    public void oneGiftShowsItsDetailsAndClaims() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(1);
        // an ended gift's button says so and claims nothing
        assertEquals("已结束", text(giftRow(game, 1), R.id.tv_getGift));
        // No captcha dialog may open for the ended gift, although another kind of dialog may still
        // be the latest.
        giftRow(game, 1).findViewById(R.id.tv_getGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof GetGiftDialog));
        ListView gifts = (ListView) game.findViewById(R.id.lv_gift_list);
        gifts.performItemClick(giftRow(game, 0), 0, 0);
        GiftDetailActivity gift = next(game);
        // The detail screen's views are found from the decor view, since text() takes any view.
        View root = gift.getWindow().getDecorView();
        int before = Integer.parseInt(text(root, R.id.tv_gift_surpuls).replace("/", ""));
        answer(gift.findViewById(R.id.tv_getGift), true);
        waitFor(() -> clip() != null && text(root, R.id.tv_gift_number).equals(clip()));
        assertEquals((before - 1) + "/", text(root, R.id.tv_gift_surpuls));
    }

    @Test
    public void claimLoggedOutLeadsToLoginAndBackAndOnRestartLogsInAgain() throws Exception {
        String phone = registerAndLogin("pw1234");
        LoginTest.forget();
        ActivityController<GiftListDetailActivity> screen = openGameScreen(0);
        GiftListDetailActivity game = screen.get();
        giftRow(game, 0).findViewById(R.id.tv_getGift).performClick();
        // The alert's positive button leads to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the game screen here means the later restart and resume run its
        // return path in order.
        screen.pause().stop();
        LoginActivity login = next(game);
        loginThrough(login, phone, "pw1234");
        screen.restart();
        // The login screen's result is handed to the game screen before it resumes.
        shadowOf(game).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        screen.resume();
        GiftListTest.settle();
        answer(giftRow(game, 0).findViewById(R.id.tv_getGift), true);
        waitFor(() -> clip() != null && text(giftRow(game, 0), R.id.tv_gift_number).equals(clip()));
        // the session has ended on the server: coming back to the screen logs in again silently
        PreferencesUtil.setCookies(new HashSet<>(Collections.singleton("SID,ended")));
        screen.pause().stop().restart().resume();
        // The wait ends once new cookies are stored, and the user's phone number is then back in
        // memory.
        waitFor(() -> !PreferencesUtil.getCookies().contains("SID,ended"));
        assertEquals(phone, SimpleAppliaction.userModel.getMobile());
    }

    @Test
    public void wrongCaptchaBringsANewOneAndTheServersMessage() throws Exception {
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(0);
        ImageView image = (ImageView) answer(giftRow(game, 0).findViewById(R.id.tv_getGift), false)
                .findViewById(R.id.get_gift_dialog_image);
        Drawable first = image.getDrawable();
        // The new captcha is a different Drawable object, compared by reference.
        waitFor(() -> image.getDrawable() != first);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No code was copied.
        assertEquals(null, clip());
    }

    @Test
    public void soldOutGiftIsRefused() throws Exception {
        registerAndLogin("pw1234");
        // The first user claims the last code of gift 1, which leaves none.
        answer(giftRow(openGame(0), 1).findViewById(R.id.tv_getGift), true);
        GiftListTest.settle();
        registerAndLogin("pw1234");
        GiftListDetailActivity game = openGame(0);
        View row = giftRow(game, 1);
        assertEquals("0/", text(row, R.id.tv_gift_surpuls));
        assertEquals("已结束", text(row, R.id.tv_getGift));
        answer(row.findViewById(R.id.tv_getGift), true);
        // Even with the right answer, the server refuses the sold-out gift, and its message is
        // shown as a toast.
        waitFor(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
