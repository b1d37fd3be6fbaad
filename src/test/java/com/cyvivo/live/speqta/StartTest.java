package com.cyvivo.live.speqta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvivo.live.speqta.models.Device;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    /**
     * Fills both fields and clicks, but does not wait; sign-in answers on a background thread, so
     * each caller waits for the outcome it expects.
     */
    private static LoginActivity signInWith(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = signInWith("9800000005", "ravi@5");
        // Finishing is the sign of success; the method reference serves as the Callable<Boolean>.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // getNextStartedActivity gives the Intent LoginActivity started; if none was started it is
        // null, and this line throws.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A new UserLocalStore reads the same saved state, so this shows that sign-in stored the
        // server's user.
        assertEquals("Ravi Kumar", new UserLocalStore(login).getLoggedInUser().getName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signInWith("9800000005", "wrong");
        // A refused sign-in keeps the activity open, so the toast is the only thing to wait for.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast is expected to carry the server's message unchanged.
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refusal must leave no user stored.
        assertNull(new UserLocalStore(login).getLoggedInUser());
    }

    @Test
    public void aSignedInUserGoesStraightHome() throws Exception {
        // Stores the user directly, with no network call, so LoginActivity sees a signed-in user
        // at once.
        signIn("9800000005");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The redirect happens during setup itself, with no waiting, so it needs no server answer.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeStoresTheVehiclesShowsLiveTrackingAndItsMenuSwitchesScreens() throws Exception {
        signIn("9800000005");
        HomeActivity home = openHome();
        // Home has saved the vehicle list as a JSON array; index 1 is the second vehicle in the
        // sample data.
        Device[] devices = new Gson().fromJson(new UserLocalStore(home).getJsonStringDevices(), Device[].class);
        assertEquals("356307042441021", devices[1].getImei());
        assertEquals("KA01 AB 1234", home.getTitle().toString());

        shadowOf(home).clickMenuItem(R.id.nav_app_version);
        // Fragment transactions commit later on the main looper; without idling, content_frame
        // would still hold the old fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AppVersionFragment);
        shadowOf(home).clickMenuItem(R.id.nav_live_tracking);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching back puts a Live Tracking fragment in content_frame again.
        assertNotNull(liveTracking(home));
    }
}
