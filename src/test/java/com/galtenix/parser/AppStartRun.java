/*
 * Drives the app from its launcher activity through the first screens a user meets, and saves a
 * PNG of each. The run reads a config file, serves it through StartSupport.configServer, builds
 * the manifest's launcher activity, then pumps the main looper until either another activity has
 * been started or a dialog has appeared. A dialog ends the run after its picture is saved.
 * Otherwise MainActivity is built from the started intent and given two seconds of looper time for
 * an announcement, then switched to its tools and mine tabs. The two save overloads for activities
 * and dialogs both hand off to the View one, which measures, lays out and draws off screen.
 */
package com.galtenix.parser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

import com.galtenix.parser.view.MainActivity;

/**
 * The start command: {@code mvn -B test -Dtest=AppStartRun [-Dconfig=path/to/config.json]}.
 * Serves the config file on 127.0.0.1, starts the launcher activity from the manifest (Robolectric
 * creates the Application from it, as a phone would), follows the app to the screens it reaches and
 * writes a PNG of each into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    /**
     * Relative to the working directory of the test run, and created by run before the first save.
     */
    static final File SCREENS = new File("target/screens");

    @Test
    public void run() throws Exception {
        // The -Dconfig property overrides the bundled sample; a missing file makes readAllBytes
        // throw before any server starts.
        String configPath = System.getProperty("config", "src/test/resources/start/config.json");
        String config = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        SCREENS.mkdirs();
        // configServer also clears ConfigManager.config and points ConfigManager.configUrl at this
        // server, so the splash fetches this file's content.
        MockWebServer server = StartSupport.configServer(StartSupport.json(config));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class is resolved by name from the launcher intent, so the run follows whatever
            // the manifest declares; setup() takes it through create, start and resume.
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            save(splash, "1-splash");
            // Either outcome ends the wait: a started activity means the splash moved on, and a
            // dialog means it stopped to show one. waitFor fails after ten seconds.
            StartSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
            // A dialog here stands between the splash and the main screen, so the run stops with
            // two pictures.
            if (ShadowDialog.getLatestDialog() != null) {
                save(ShadowDialog.getLatestDialog(), "2-update-dialog");
                return;
            }
            // Unlike the peek in the wait, getNextStartedActivity removes the intent from the
            // queue.
            Intent next = shadowOf(app).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            save(main, "2-main-home");
            // Moves the looper clock two seconds so that delayed posts, such as the announcement
            // dialog, get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Dialog announcement = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that is already closed, hence the isShowing
            // check; dismissing it keeps it from covering the tab pictures.
            if (announcement != null && announcement.isShowing()) {
                save(announcement, "3-announcement");
                announcement.dismiss();
            }
            // Each tab picture is taken right after its click, with no looper time in between.
            main.findViewById(R.id.nav_tools).performClick();
            save(main, "4-main-tools");
            main.findViewById(R.id.nav_mine).performClick();
            save(main, "5-main-mine");
        } finally {
            server.shutdown();
        }
    }

    /**
     * Activity windows are laid out at exactly the screen height.
     */
    static void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY, name);
    }

    /**
     * AT_MOST lets a dialog window stay shorter than the screen, so the picture is cut to the
     * dialog's own height.
     */
    static void save(Dialog dialog, String name) throws IOException {
        save(dialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST, name);
    }

    /** Lays the view out at the screen's width (and height, or less), draws it and writes target/screens/NAME.png. */
    static void save(View root, int heightMode, String name) throws IOException {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, heightMode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects; a view
        // that measures 0 high gives a 1-pixel-high image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Drawing real pixels relies on the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
