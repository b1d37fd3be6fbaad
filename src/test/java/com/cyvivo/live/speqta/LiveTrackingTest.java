/*
 * Drives LiveTrackingFragment through HomeActivity with the sample server data. MOVING is the
 * vehicle shown first and PARKED a second one. Private fragment state such as marker, googleMap
 * and timer is read by reflection. Sample rows are changed with edit, a new fix is fetched with
 * poll, and passTime advances the main looper's clock so posted marker moves finish. Every test
 * signs in the plain sample user first, so each Home opened loads that user's two vehicles.
 */
package com.cyvivo.live.speqta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvivo.live.speqta.models.Device;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest extends TestSupport {

    /**
     * Vehicle ids as the sample server knows them; MOVING is the one Live Tracking opens on.
     */
    private static final String MOVING = "356307042441013";
    private static final String PARKED = "356307042441021";

    @Before
    public void signInThePlainUser() throws Exception {
        signIn("9800000005");
    }

    private static Marker marker(LiveTrackingFragment fragment) throws Exception {
        // The fields are read by name, so renaming these private fields breaks the tests.
        return (Marker) field(fragment, "marker");
    }

    private static GoogleMap map(LiveTrackingFragment fragment) throws Exception {
        return (GoogleMap) field(fragment, "googleMap");
    }

    private static void assertAt(Marker marker, double lat, double lng, double tolerance) {
        assertEquals(lat, marker.getPosition().latitude, tolerance);
        assertEquals(lng, marker.getPosition().longitude, tolerance);
    }

    private static void passTime(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstFixWithAccOnMovesFromTheLastPositionAndFillsTheSheet() throws Exception {
        LiveTrackingFragment fragment = liveTracking(openHome());
        // Right after opening, the marker is still near the previous position, hence the loose
        // tolerance.
        assertAt(marker(fragment), 12.9301, 77.6190, 1e-3);
        passTime(30);
        // Thirty seconds lets the move end exactly on the fix.
        assertAt(marker(fragment), 12.9352, 77.6245, 1e-5);
        assertEquals("16-12-2026 10:40 AM", fragment.tvTimestamp.getText().toString());
        assertEquals("Travelled 38.6 Kms today", fragment.tvTodaysOdo.getText().toString());
        assertEquals("80 Feet Road, Koramangala, Bengaluru", fragment.tvAddress.getText().toString());
        assertEquals("Moving with Speed 42.0 Km/h", fragment.tvStatus.getText().toString());
        // A moving vehicle's status shows in green.
        assertEquals(fragment.getResources().getColor(R.color.green), fragment.tvStatus.getCurrentTextColor());
        assertEquals("AC On", fragment.tvD1_status.getText().toString());
        // No SOS dialog appears, since this vehicle's help-me time is not recent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstFixWithAccOffTurnsAndOnlyAFastFixWithAccOnMovesTheMarker() throws Exception {
        // With the ignition off on the first fix, the marker is placed directly at tolerance 0 and
        // only turned to the heading.
        edit("devices", "imei", MOVING, "acc_status", 0);
        LiveTrackingFragment fragment = liveTracking(openHome());
        assertAt(marker(fragment), 12.9352, 77.6245, 0);
        assertEquals(45f, marker(fragment).getRotation(), 0);
        assertEquals("Ignition Off", fragment.tvStatus.getText().toString());
        assertEquals(fragment.getResources().getColor(R.color.red), fragment.tvStatus.getCurrentTextColor());

        // Ignition on at speed 5 does not move the marker, and neither does speed 50 with the
        // ignition off; the next two polls check both cases.
        edit("devices", "imei", MOVING, "acc_status", 1, "speed", 5, "lat", 13.0);
        poll(fragment);
        edit("devices", "imei", MOVING, "acc_status", 0, "speed", 50);
        poll(fragment);
        passTime(30);
        assertAt(marker(fragment), 12.9352, 77.6245, 0);

        // Ignition on at speed 6 finally moves the marker to the latitude set earlier. Only the
        // latitude changed, so the rotation is about 0 degrees.
        edit("devices", "imei", MOVING, "acc_status", 1, "speed", 6);
        poll(fragment);
        passTime(30);
        assertAt(marker(fragment), 13.0, 77.6245, 1e-5);
        assertEquals(0f, marker(fragment).getRotation(), 1);
        assertEquals("Moving with Speed 6.0 Km/h", fragment.tvStatus.getText().toString());
    }

    @Test
    public void rotationStopsTheOldTimerAndShowsTheVehicleOnTheNewMap() throws Exception {
        LiveTrackingFragment fragment = liveTracking(openHome());
        Timer oldTimer = (Timer) field(fragment, "timer");
        // recreate runs a configuration change; assertSame shows that the fragment instance
        // survives it.
        HomeActivity rotated = TestSupport.home.recreate().get();
        assertSame(fragment, liveTracking(rotated));
        // The new map must receive the existing marker object.
        waitFor(() -> ((List<?>) field(map(fragment), "markers")).contains(marker(fragment)));
        // java.util.Timer refuses new tasks once cancelled, so the throw proves the old timer was
        // stopped.
        assertThrows(IllegalStateException.class, () -> oldTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void aFailedAnswerLeavesAllAsItWas() throws Exception {
        LiveTrackingFragment fragment = liveTracking(openHome());
        passTime(30);
        // Renaming MOVING's imei leaves the fragment polling an imei the server no longer knows,
        // so the answer fails and the new address must not appear.
        edit("devices", "imei", MOVING, "imei", "unknown", "address", "Elsewhere");
        poll(fragment);
        passTime(30);
        assertAt(marker(fragment), 12.9352, 77.6245, 1e-5);
        assertEquals("80 Feet Road, Koramangala, Bengaluru", fragment.tvAddress.getText().toString());
        assertEquals("Moving with Speed 42.0 Km/h", fragment.tvStatus.getText().toString());
    }

    @Test
    public void d1TextIsTheDescriptionOfTheStatusWhenItsLabelIsOnOrOff() throws Exception {
        LiveTrackingFragment fragment = liveTracking(openHome());
        String d1 = "\"d1_name\":\"AC\",\"d1_0_description\":\"AC Off\",\"d1_1_description\":\"AC On\"";
        // The first call switches the earlier text to the state-0 description.
        fragment.setMarkerDetails(new Gson().fromJson("{" + d1 + ",\"d1_status\":0,\"d1_0_on_or_off\":\"OF\",\"d1_1_on_or_off\":\"on\"}", Device.class));
        assertEquals("AC Off", fragment.tvD1_status.getText().toString());
        // Status 1 with a label that is neither on nor off leaves the text unchanged.
        fragment.setMarkerDetails(new Gson().fromJson("{" + d1 + ",\"d1_status\":1,\"d1_0_on_or_off\":\"off\",\"d1_1_on_or_off\":\"x\"}", Device.class));
        assertEquals("AC Off", fragment.tvD1_status.getText().toString());
        // An empty D1 name also leaves the text as it was.
        fragment.setMarkerDetails(new Gson().fromJson("{\"d1_name\":\"\",\"d1_status\":1}", Device.class));
        assertEquals("AC Off", fragment.tvD1_status.getText().toString());
    }

    @Test
    public void trafficButtonTogglesTheTrafficLayer() throws Exception {
        LiveTrackingFragment fragment = liveTracking(openHome());
        // Traffic starts enabled, and each click flips it.
        assertTrue(map(fragment).isTrafficEnabled());
        fragment.getView().findViewById(R.id.trafficBtn).performClick();
        assertFalse(map(fragment).isTrafficEnabled());
        fragment.getView().findViewById(R.id.trafficBtn).performClick();
        assertTrue(map(fragment).isTrafficEnabled());
    }

    @Test
    public void mapTypeCyclesIsSavedAndOpensTheMapNextTime() throws Exception {
        UserLocalStore store = new UserLocalStore(org.robolectric.RuntimeEnvironment.getApplication());
        // Stored before Home opens, so the map is created with this type.
        store.setLastMapType(GoogleMap.MAP_TYPE_TERRAIN);
        HomeActivity home = openHome();
        GoogleMap map = map(liveTracking(home));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        // The menu's cycle order starting after terrain; each step is also saved to the store.
        int[] expected = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN};
        for (int type : expected) {
            shadowOf(home).clickMenuItem(R.id.action_map_type);
            assertEquals(type, map.getMapType());
            assertEquals(type, store.getLastMapType());
        }
    }

    @Test
    public void searchDropDownListsTheVehiclesAndSwitchesToThePickedOne() throws Exception {
        HomeActivity home = openHome();
        LiveTrackingFragment fragment = liveTracking(home);
        home.findViewById(R.id.livetrack_action_search).performClick();
        // Lets the search view expand before its text field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.SearchView.SearchAutoComplete search = home.findViewById(R.id.search_src_text);
        // One entry per stored vehicle, in stored order.
        assertEquals(2, search.getAdapter().getCount());
        assertEquals("KA05 MN 4321", search.getAdapter().getItem(1));

        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isPopupShowing());
        // AutoCompleteTextView keeps its popup in a private field; clicking through it runs the
        // same item-click path as a tap.
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((android.widget.ListPopupWindow) popup.get(search)).performItemClick(1);
        // The marker is awaited because the switch fetches the picked vehicle first.
        waitFor(() -> marker(fragment) != null);
        assertEquals("KA05 MN 4321", home.getTitle().toString());
        assertEquals(PARKED, fragment.imei);
        // Placed exactly, with no move from the old vehicle's position.
        assertAt(marker(fragment), 12.9716, 77.5946, 0);
        assertEquals("MG Road, Bengaluru", fragment.tvAddress.getText().toString());
    }

    @Test
    public void sosWithinTwoMinutesRaisesTheDialogWhoseShareSendsTheMapLink() throws Exception {
        // A help-me time 30 seconds ago, in Unix seconds, falls inside the two-minute window.
        edit("devices", "imei", MOVING, "lastHelpMeTime", System.currentTimeMillis() / 1000 - 30);
        HomeActivity home = openHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SOS Pressed", shadowOf(dialog).getTitle().toString());
        // The positive button opens a share chooser. Its text has a welcome line, the vehicle name
        // with a map link at its fix, the driver's contact, and the brand name and website.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Welcome to Speqta Fleet\n"));
        assertTrue(text, text.contains(" (KA01 AB 1234) https://maps.google.com/?q=12.9352,77.6245\n Driver: Suresh, mobile: 9800000011"));
        assertTrue(text, text.endsWith("Speqta Fleet\nwww.speqta.example"));
    }

    @Test
    public void backKeyPopsTheWholeBackStack() throws Exception {
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.nav_app_version);
        shadowOf(home).clickMenuItem(R.id.nav_live_tracking);
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries: the first Live Tracking was not added, but both menu picks were.
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        // A single Back key clears both entries.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withPlayServicesAvailableTheMapOpens() throws Exception {
        HomeActivity home = openHome();
        // The activity keeps running, and the map is ready with its progress indicator hidden.
        assertFalse(home.isFinishing());
        assertNotNull(map(liveTracking(home)));
        assertEquals(View.GONE, liveTracking(home).getView().findViewById(R.id.progressBar_cyclic).getVisibility());
    }
}
