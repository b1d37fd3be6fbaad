/*
 * Robolectric checks of the list adapters, the cluster renderer and the icon table, each built
 * directly on the application context without an activity. Rows are bound through the adapters'
 * own view-holder and getView paths. The renderer is fed a Device parsed from inline JSON, so the
 * test sets every field it reads.
 */
package com.cyvivo.live.speqta;

import static com.cyvivo.live.speqta.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvivo.live.speqta.models.BottomSheetItem;
import com.cyvivo.live.speqta.models.Device;
import com.cyvivo.live.speqta.models.DeviceReport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dailyReportShowsRowsAndFiltersThemByAnyColumn() throws Exception {
        DailyReportAdapter adapter = new DailyReportAdapter(context, new ArrayList<>(Arrays.asList(
                new DeviceReport("15-12-2026", "38.6 Kms", "KA01 AB 1234"),
                new DeviceReport("16-12-2026", "12.0 Kms", "KA05 MN 4321"))));
        // A bare FrameLayout parent and view type 0 are enough for inflation.
        DailyReportAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding position 1 checks that the second report reaches each of the three text views.
        adapter.onBindViewHolder(row, 1);
        assertEquals("16-12-2026", ((TextView) row.itemView.findViewById(R.id.tv_report_date)).getText().toString());
        assertEquals("12.0 Kms", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("KA05 MN 4321", ((TextView) row.itemView.findViewById(R.id.tv_vehicleName)).getText().toString());

        // Filtering's background half (which Robolectric runs inline in filter()) leaves the shown rows as they are.
        Filter filter = adapter.getFilter();
        // Reflection reaches the protected method, so the background half runs without
        // publishResults.
        Method performFiltering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        performFiltering.invoke(filter, "ka05");
        assertEquals(2, adapter.getItemCount());
        // Each text matches exactly one row through a different column: vehicle, date and value.
        // The lower-case vehicle text shows that matching ignores case, and an empty filter then
        // restores both rows.
        for (String text : new String[]{"ka05", "15-12", "38.6"}) {
            adapter.getFilter().filter(text);
            // filter publishes its result later, so the count is polled instead of read at once.
            waitFor(() -> adapter.getItemCount() == 1);
            adapter.getFilter().filter("");
            waitFor(() -> adapter.getItemCount() == 2);
        }
    }

    @Test
    public void bottomSheetShowsNamedItemsHidesEmptyOnesAndReportsClicks() {
        // Records the position and the extra value that the listener receives.
        final int[] clicked = new int[2];
        BottomSheetAdaptor adaptor = new BottomSheetAdaptor(new ArrayList<>(Arrays.asList(new BottomSheetItem("Share"), new BottomSheetItem(""))),
                context, (position, from) -> {
                    clicked[0] = position;
                    clicked[1] = from;
                }, 7);
        View item = adaptor.getView(0, null, new FrameLayout(context));
        assertEquals("Share", ((TextView) item.findViewById(R.id.textView)).getText().toString());
        item.performClick();
        assertArrayEquals(new int[]{0, 7}, clicked);
        // An item with an empty name is hidden rather than shown blank.
        assertEquals(View.GONE, adaptor.getView(1, null, new FrameLayout(context)).getVisibility());
    }

    @Test
    public void clusterRendererGivesEachVehicleItsIconSnippetAndHeading() {
        GoogleMap map = new GoogleMap();
        CustomClusterRenderer renderer = new CustomClusterRenderer(context, map, new ClusterManager<MyItem>(context, map));
        MarkerOptions options = new MarkerOptions();
        // Bike, ignition on, status 1: the expected bike-moving drawable shows that status 1
        // counts as moving, and the heading of 90 becomes the marker's rotation.
        renderer.onBeforeClusterItemRendered(new MyItem(new Gson().fromJson(
                "{\"equipmentType\":1,\"acc_status\":1,\"status_idx\":1,\"address\":\"MG Road\",\"heading\":90}", Device.class)), options);
        assertEquals(R.drawable.ic_bike_moving, options.getIcon().getResourceId());
        assertEquals("MG Road", options.getSnippet());
        assertEquals(90f, options.getRotation(), 0);
    }

    @Test
    public void liveTrackingIconTellsTheKindAndTheState() {
        // Truck, ignition on, idle status: row 2, column 1.
        assertEquals(R.drawable.ic_truck_idle, Utils.getLiveTrackingIcon(Utils.EQUIPMENT_TRUCK, true, Constants.IDLE_COUNT_BOX));
        // Unknown type 9 falls back to the car row.
        assertEquals(R.drawable.ic_car_moving, Utils.getLiveTrackingIcon(9, true, Constants.MOVING_COUNT_BOX));
        // Ignition off outranks a moving status.
        assertEquals(R.drawable.ic_car_off, Utils.getLiveTrackingIcon(Utils.EQUIPMENT_CAR, false, Constants.MOVING_COUNT_BOX));
        // No GPS outranks ignition on.
        assertEquals(R.drawable.ic_bike_nosignal, Utils.getLiveTrackingIcon(Utils.EQUIPMENT_BIKE, true, Constants.NO_GPS_COUNT_BOX));
        // Inactive stays grey with the ignition off too, as the status check comes first.
        assertEquals(R.drawable.ic_bike_nosignal, Utils.getLiveTrackingIcon(Utils.EQUIPMENT_BIKE, false, Constants.IN_ACTIVE_COUNT_BOX));
    }
}
