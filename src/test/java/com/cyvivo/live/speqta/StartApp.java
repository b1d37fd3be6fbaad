package com.cyvivo.live.speqta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (the README's test command leaves it out): runs the app in its host,
 * Robolectric, against the server that -Dspeqta.server names. It opens the launcher, signs in
 * with -Dmobile and -Dpassword, lets Home load the vehicles and Live Tracking fetch the first
 * one's position, opens App Version, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(System.getProperty("mobile"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password"));
        // The shot is taken before the click, so it shows the filled fields.
        save(login, "1-sign-in");
        login.findViewById(R.id.sign_in).performClick();
        // Both outcomes end the wait: finishing means sign-in passed, a toast means it was
        // refused. If neither happens, waitFor fails with an AssertionError after 1000 rounds of
        // 10 ms.
        TestSupport.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        // A toast while the activity is still open is taken as refusal, and the run stops without
        // the later screens.
        if (!login.isFinishing()) {
            System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Home is built from the exact Intent LoginActivity started, so any extras it put there
        // reach Home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // liveTracking gives null until content_frame holds Live Tracking; a non-empty tvStatus
        // shows that its first answer has been displayed.
        TestSupport.waitFor(() -> TestSupport.liveTracking(home) != null && TestSupport.liveTracking(home).tvStatus.length() > 0);
        save(home, "2-live-tracking");
        shadowOf(home).clickMenuItem(R.id.nav_app_version);
        // Both the brand name and the logo are filled later, so the shot waits for them.
        TestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.brandName)).length() > 0 && ((android.widget.ImageView) home.findViewById(R.id.brandImage)).getDrawable() != null);
        save(home, "3-app-version");
    }

    /**
     * Lays out the decor view at a fixed 480 by 800 pixels, draws it into a bitmap and writes a
     * PNG. The NATIVE graphics mode on the class is what makes Canvas drawing produce real pixels.
     */
    private static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs make the size independent of Robolectric's default display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // ARGB_8888 uses 4 bytes a pixel: 480 × 800 × 4 = 1,536,000 bytes for each shot.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save; it is harmless when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getTitle() + ": " + file);
    }
}
