/*
 * Covers sign-up on the register screen along two paths. The SMS-code path starts from the login
 * screen: wrong codes are refused, and success closes login and register and shows the new user on
 * home. The plain path is built without the login screen, and there a camera photo is cropped and
 * uploaded as the avatar. smsCode and takePhoto are shared helpers; takePhoto answers the camera
 * and crop requests itself, since Robolectric only records started activities.
 */
package itmo.riyou.com;

import static itmo.riyou.com.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import itmo.riyou.com.activity.AvatarSettingActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.RegisterActivity;
import itmo.riyou.com.activity.RegisterSuccessActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.PreferencesUtil;

/** Register from the login screen with an SMS code, and the plain registration's avatar step. */
public class RegisterTest extends AppTestBase {

    @Before
    public void loggedOut() {
        LoginTest.forget();
        // Set to false before every test together with clearing the login, so both tests start
        // from the same stored state.
        PreferencesUtil.SetGuidance(false);
    }

    /** Asks for the SMS code and waits for the screen's countdown; the code the server printed. */
    static String smsCode(RegisterActivity reg, String phone) throws Exception {
        type(reg, R.id.activity_register_account, phone);
        reg.findViewById(R.id.activity_register_getcode).performClick();
        // The button text shows a count of seconds once the request is accepted; only then is the
        // code read from what the server printed after the code-for-phone prefix.
        waitFor(() -> visibleText(reg.findViewById(R.id.activity_register_getcode)).contains("秒"));
        return printed("code for " + phone + ": ");
    }

    /** Answers the camera with a picture, then the crop that follows; the picture's uri. */
    static Uri takePhoto(Activity screen) throws Exception {
        // The camera intent's EXTRA_OUTPUT uri is where the screen expects the photo, so a 40x40
        // red PNG is written there before answering.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both results come back with null data, so the screen has to read the picture from the
        // uri it chose; the crop that follows must target that same uri.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        return photo;
    }

    @Test
    public void registerWithTheSmsCodeThenTheSuccessScreenClosesLoginAndRefreshesHome() throws Exception {
        MainActivity home = LoginTest.home();
        LoginActivity login = LoginTest.userEntry(home);
        login.findViewById(R.id.activity_loging_register).performClick();
        RegisterActivity reg = next(login);
        String phone = newPhone();
        String code = smsCode(reg, phone);
        type(reg, R.id.activity_register_password, "secret1");
        // Tries an empty code and the right code with a 1 appended; each must show the wrong-code
        // toast and start nothing, and toasts are reset first so the wait sees this attempt's
        // toast.
        for (String wrong : new String[] {"", code + "1"}) {
            ShadowToast.reset();
            type(reg, R.id.activity_register_code, wrong);
            reg.findViewById(R.id.activity_register_register).performClick();
            waitFor(() -> ShadowToast.showedToast("验证码错误"));
            assertNull(shadowOf(reg).peekNextStartedActivity());
        }
        type(reg, R.id.activity_register_code, code);
        reg.findViewById(R.id.activity_register_register).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        RegisterSuccessActivity success = next(reg);
        assertEquals(phone, PreferencesUtil.getUsername());

        // Confirming on the success screen must finish both the login and register screens and
        // show the new phone number on home.
        success.findViewById(R.id.btn_get_vpn).performClick();
        assertTrue(login.isFinishing() && reg.isFinishing());
        assertEquals(phone, LoginTest.shownName(home));
    }

    @Test
    public void plainRegistrationTakesAnAvatarPhotoAndUploadsIt() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String name = newPhone();
        // The code is requested but never typed: on this path registration goes on to the avatar
        // screen without it.
        smsCode(reg, name);
        type(reg, R.id.activity_register_password, "secret1");
        reg.findViewById(R.id.activity_register_register).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        AvatarSettingActivity avatar = next(reg);
        assertEquals(name, SimpleAppliaction.userModel.getUsername());

        avatar.findViewById(R.id.btn_take_photos).performClick();
        takePhoto(avatar);
        // Upload must move on to the success screen and store an icon address under the server's
        // icon path.
        avatar.findViewById(R.id.btn_upload_pictures).performClick();
        waitFor(() -> shadowOf(avatar).peekNextStartedActivity() != null);
        assertTrue(next(avatar) instanceof RegisterSuccessActivity);
        assertTrue(SimpleAppliaction.userModel.getIcon().startsWith(server.base() + "/icon/"));

        // With the server down, a second upload must end in the server-failure toast.
        withServerDown(() -> { // a failed upload is reported, not left waiting
            avatar.findViewById(R.id.btn_upload_pictures).performClick();
            waitFor(() -> ShadowToast.showedToast(avatar.getString(R.string.get_server_version_fail)));
            return null;
        });
    }
}
