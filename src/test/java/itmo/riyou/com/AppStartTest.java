/*
 * Starts the app the way the launcher would and checks where it lands: first the splash screen,
 * then the guide on a first run, or the home screen once the guide is done. launch reads the
 * launcher intent from the package manager, builds that activity, and waits for it to finish
 * before starting whatever it opened. Native graphics mode lets show draw the reached screen into
 * a PNG and print its visible text.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.NavigationActivity;
import itmo.riyou.com.activity.WelcomeActivity;
import itmo.riyou.com.utils.PreferencesUtil;

/**
 * The app's start, as the launcher does it: splash, first-run guide, home screen. Also the
 * README's run command: it prints the screen the start reaches and writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    static Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // Resolving the class from the launcher intent, rather than naming WelcomeActivity, also
        // checks the manifest's launcher entry.
        Activity splash = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertTrue(splash instanceof WelcomeActivity);
        // Waiting until the splash finishes ensures the activity it hands over to has been
        // started, so next can find it.
        waitFor(() -> splash.isFinishing());
        return next(splash);
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof NavigationActivity);
        ((NavigationActivity) guide).goAPPIndex(null);
        assertTrue(next(guide) instanceof MainActivity);
        // Leaving the guide records it as seen, so later starts skip it.
        assertEquals(false, PreferencesUtil.isGuidance());
    }

    @Test
    public void laterRunsOpenTheHomeScreen() throws Exception {
        PreferencesUtil.SetGuidance(false);
        Activity home = launch();
        assertTrue(home instanceof MainActivity);
        show(home);
    }

    /** Prints the screen's visible text and writes its picture. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----\n" + visibleText(root));
        // Math.max(1, …) keeps the bitmap at least 1×1, since a view not yet laid out can report 0
        // and createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and each call overwrites the same file.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
