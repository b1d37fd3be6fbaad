/*
 * Hosts the signed-in screens in one content frame. On first creation it fetches the user's
 * vehicles through ServerRequests and stores them in UserLocalStore. Only then does it show
 * LiveTrackingFragment, whether or not the fetch succeeded. Menu picks replace the frame with Live
 * Tracking or App Version through the same showFragment helper.
 */
package com.cyvivo.live.speqta;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/** The signed-in user's home: loads the vehicles, then shows Live Tracking; the options menu switches screens. */
public class HomeActivity extends AppCompatActivity {

    public FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        fab = findViewById(R.id.fab);

        // On recreation the fragment manager restores the shown fragment by itself, so returning
        // here avoids a second fetch and a new fragment replacing the restored one.
        if (savedInstanceState != null)
            return;
        // The vehicles are stored before Live Tracking opens, as every screen reads them from the store.
        final UserLocalStore userLocalStore = new UserLocalStore(this);
        new ServerRequests(this).fetchDevicesInBackground(userLocalStore.getLoggedInUser(), new GetDevicesCallback() {
            @Override
            public void done(String jsonStringDevices) {
                if (jsonStringDevices != null)
                    userLocalStore.setJsonStringDevices(jsonStringDevices);
                // A failed fetch still opens Live Tracking, which then reads whatever list was
                // stored earlier, or the store's empty array.
                showFragment(new LiveTrackingFragment(), false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_live_tracking) {
            // Menu switches join the back stack so Back returns to the previous screen; the first
            // Live Tracking is never added, so the stack starts empty.
            showFragment(new LiveTrackingFragment(), true);
            return true;
        }
        if (item.getItemId() == R.id.nav_app_version) {
            showFragment(new AppVersionFragment(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
