package com.cyvivo.live.speqta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import server.TrackingServer;

/**
 * The base of the tests that use the tracking server's stand-in on loopback, and the waiting
 * that the app's background calls need.
 */
abstract class TestSupport {

    /**
     * Lives under target and is overwritten from stubs/server before every test, so edits never
     * reach the sample data itself.
     */
    static final Path DATA = Paths.get("target/test-server/data.json");

    /** Restores the stand-in's sample data, starting it once for the test run and pointing the app at it. */
    @Before
    public void startServer() throws Exception {
        // Also creates target/test-server, the parent of logos; folders that already exist are
        // left as they are.
        Files.createDirectories(DATA.resolveSibling("logos"));
        // REPLACE_EXISTING discards whatever an earlier test wrote through edit.
        Files.copy(Paths.get("stubs/server/data.json"), DATA, StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/server/logos/2.png"), DATA.resolveSibling("logos/2.png"), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("speqta.server") == null)
            System.setProperty("speqta.server", "http://127.0.0.1:" + TrackingServer.start(0, DATA.toFile()).getAddress().getPort());
    }

    /**
     * Reads and parses the whole file on every call, so it always reflects the latest edit.
     */
    private static JsonObject data() throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Sets fields, in pairs of name and value, of the stand-in's items in a list ("users", "devices") whose key has that value. */
    static void edit(String list, String key, String value, Object... namesAndValues) throws Exception {
        // Every matching item is changed, not just the first. Each value goes through Gson, so
        // edit("devices", "imei", "356307042441021", "speed", 40) stores the number 40, not a
        // string. An item without the key throws NullPointerException. An odd count of names and
        // values throws ArrayIndexOutOfBoundsException on the last name.
        JsonObject data = data();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                for (int i = 0; i < namesAndValues.length; i += 2)
                    item.getAsJsonObject().add((String) namesAndValues[i], new Gson().toJsonTree(namesAndValues[i + 1]));
            }
        }
        // The whole document is written back in compact form, even when nothing matched.
        Files.write(DATA, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the stand-in's user with that mobile as the signed-in one, as sign-in does. */
    static void signIn(String mobile) throws Exception {
        // If no user has that mobile, nothing is stored, and the app sees no signed-in user.
        for (JsonElement user : data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile))
                new UserLocalStore(RuntimeEnvironment.getApplication()).storeUserData(new Gson().fromJson(user, User.class));
        }
    }

    /** Runs the main looper until the condition holds, while the background calls run on their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 1000 rounds: about 10 s of sleeping, plus the time the looper work takes.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks posted to the main thread, such as the callbacks of finished
            // background calls; without it their results would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // The sleep leaves time for the background threads to make progress between checks.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Static because openHome is static; it holds one Home at a time, and a second openHome
     * replaces the first without destroying it.
     */
    static ActivityController<HomeActivity> home;

    /** Opens Home, which loads the vehicles and shows Live Tracking, and waits for the first fix's details. */
    static HomeActivity openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Checks for the fragment first, because content_frame is filled only after Home has
        // loaded the vehicles.
        waitFor(() -> liveTracking(home.get()) != null && liveTracking(home.get()).tvStatus.length() > 0);
        return home.get();
    }

    /** Destroys the opened Home, which stops Live Tracking's Timer. */
    @After
    public void close() {
        // Runs after every test, even a failing one; home stays null in tests that built their
        // activities by hand.
        if (home != null)
            home.pause().stop().destroy();
        // Clearing it keeps the next test from destroying the same controller again.
        home = null;
    }

    static LiveTrackingFragment liveTracking(HomeActivity home) {
        // Gives null when content_frame holds another fragment or none.
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment instanceof LiveTrackingFragment ? (LiveTrackingFragment) fragment : null;
    }

    /** Fetches the vehicle's position as the fragment's Timer does every 30 s, and waits for the answer. */
    static void poll(LiveTrackingFragment fragment) throws Exception {
        // The method is private, so it is reached through reflection; renaming it makes this throw
        // NoSuchMethodException.
        Method update = LiveTrackingFragment.class.getDeclaredMethod("updateLiveVehicleData", String.class);
        update.setAccessible(true);
        update.invoke(fragment, fragment.imei);
        // A progress bar that is not VISIBLE (GONE or INVISIBLE) marks the answer as handled.
        // getView() is null, and this throws, if the fragment has no view.
        waitFor(() -> fragment.getView().findViewById(R.id.progressBar_cyclic).getVisibility() != android.view.View.VISIBLE);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
