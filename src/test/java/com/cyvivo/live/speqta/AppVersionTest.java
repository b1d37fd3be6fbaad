/*
 * Drives the App Version screen inside HomeActivity against the sample server data. Each test
 * signs in a user, opens the screen from the menu and waits for the brand profile to load. Some
 * tests first change sample rows with edit, which takes a table, a key column and value, then
 * column and value pairs. Button tests check the Intent the activity would start through
 * Robolectric's record of started activities.
 */
package com.cyvivo.live.speqta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest extends TestSupport {

    private HomeActivity home;

    /** Signs in the user with that mobile and opens App Version from Home's menu. */
    private void open(String mobile) throws Exception {
        signIn(mobile);
        home = openHome();
        shadowOf(home).clickMenuItem(R.id.nav_app_version);
        // The screen counts as open once its version view exists; the profile arrives later, and
        // callers wait for it separately.
        waitFor(() -> home.findViewById(R.id.app_version) != null);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the screen for the plain sample user, waits for the brand profile and presses a button. */
    private Intent press(int button) throws Exception {
        open("9800000005");
        // A non-empty mobile means the profile answer has been bound.
        waitFor(() -> text(R.id.mobile).length() > 0);
        home.findViewById(button).performClick();
        // Returns null when the click started nothing, which the permission test relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAndTheManagersBrandProfileAndLogo() throws Exception {
        open("9800000005");
        waitFor(() -> text(R.id.brandName).length() > 0 && ((ImageView) home.findViewById(R.id.brandImage)).getDrawable() != null);
        assertEquals("Version Speqta-4.0", text(R.id.app_version));
        // A plain user sees its manager's brand profile, so the mobile shown is the manager's, not
        // the user's own.
        assertEquals("Speqta Fleet", text(R.id.brandName));
        assertEquals("care@speqta.example", text(R.id.email));
        assertEquals("9800000002", text(R.id.mobile));
        assertEquals("www.speqta.example", text(R.id.brandWebsite));
    }

    @Test
    public void anAdminSeesItsOwnProfileAnEmptyWebsiteIsHiddenAndAServerErrorIsToasted() throws Exception {
        // Clears user 2's website and sets its email before that user, an admin, signs in.
        edit("users", "id", "2", "brandWebsite", "", "email", "admin@speqta.example");
        open("9800000002");
        waitFor(() -> text(R.id.email).length() > 0);
        assertEquals("admin@speqta.example", text(R.id.email));
        // An empty website hides its view.
        assertEquals(View.GONE, home.findViewById(R.id.brandWebsite).getVisibility());
        // The second scenario needs its own Home, so the first one is closed before signing in
        // again.
        close();

        // Pointing user 5 at a manager id with no row makes the profile call fail. The server's
        // message is toasted and the brand name stays empty.
        edit("users", "id", "5", "managerId", "99");
        open("9800000005");
        waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.brandName));
    }

    @Test
    public void whatsAppOpensAChatWithTheBrandMobile() throws Exception {
        Intent intent = press(R.id.whatsapp);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The chat link carries the brand mobile after a fixed prefix, followed by a greeting
        // text.
        assertEquals("https://wa.me/919800000002?text=Hi, ", intent.getDataString());
    }

    @Test
    public void emailOpensAChooserForTheBrandAddress() throws Exception {
        // The email button starts a chooser, so the real email intent is its EXTRA_INTENT; the
        // subject names the signed-in user and their mobile.
        Intent email = press(R.id.send_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"care@speqta.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("GPS Query from Ravi Kumar(9800000005)", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void phoneCallsTheBrandMobileWithThePermission() throws Exception {
        // With CALL_PHONE granted, the call starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = press(R.id.phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000002", call.getDataString());
    }

    @Test
    public void phoneWithoutThePermissionOrANumberOnlyToasts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // With the permission denied, nothing starts and a toast asks for the permission.
        assertNull(press(R.id.phone));
        assertEquals("Set calling permission for app!", ShadowToast.getTextOfLatestToast());
        close();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Second case: the permission is granted but the brand mobile is emptied, which also only
        // toasts.
        edit("users", "id", "2", "mobile", "");
        open("9800000005");
        waitFor(() -> text(R.id.email).length() > 0);
        home.findViewById(R.id.phone).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Empty Phone number! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addContactInsertsTheBrandAsAContact() throws Exception {
        Intent intent = press(R.id.add_contact);
        // Insert-or-edit lets the contacts app create or update an entry from the name, email and
        // phone extras.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, intent.getAction());
        assertEquals("Speqta Fleet", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("care@speqta.example", intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("9800000002", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
