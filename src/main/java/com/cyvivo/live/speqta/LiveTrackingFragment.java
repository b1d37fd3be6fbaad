/*
 * Shows one vehicle's live position on a Google map, with status text in a bottom sheet, and lets
 * the user switch vehicles from a search box in the action bar. The vehicle list comes from JSON
 * in UserLocalStore, and the first vehicle comes from the fragment arguments or else from the head
 * of that list. When the map is ready, a Timer calls updateLiveVehicleData at once and then every
 * LIVE_MAP_REFRESH_INTERVAL. Each reply either places a new marker or moves and turns the existing
 * one through handler-driven animations. Each reply also fills the bottom sheet and may raise an
 * SOS dialog. The Timer task reads the imei field on every run, so choosing another vehicle
 * redirects the polling without a restart.
 */
package com.cyvivo.live.speqta;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvivo.live.speqta.models.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTrackingFragment extends Fragment implements OnMapReadyCallback, View.OnKeyListener {

    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000; //Play Services Resolution Request
    private static final String TAG = "LiveTracking";

    /**
     * Null until onMapReady runs, so handlers that touch it assume the map has loaded.
     */
    private GoogleMap googleMap;
    private long deviceFeatures;
    private ProgressBar progressBar;

    TextView tvStatus;
    TextView tvD1_status;
    TextView tvTimestamp;
    TextView tvAddress;
    TextView tvTodaysOdo;
    MapView mMapView;
    String imei;
    String vehicleName;
    BottomSheetBehavior sheetBehavior;
    /**
     * Set only on the path without arguments, to the first stored device; the poll replies bring
     * their own Device.
     */
    Device device = null;

    UserLocalStore userLocalStore = null;
    private ArrayList<Device> mDeviceList = null;
    private HomeActivity mainActivity;
    private int lastMapType = GoogleMap.MAP_TYPE_NORMAL;

    /**
     * The single vehicle marker on the current map; null means the next update must create one
     * instead of animating.
     */
    private Marker marker = null;
    /**
     * Runs the frames of the move animation on the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Fires the position poll; cancelled and replaced when a new map becomes ready, and cancelled
     * in onDestroy.
     */
    private Timer timer;
    /**
     * Keeps rotateMarker from starting a second turn while one is still in progress.
     */
    private boolean isMarkerRotating = false;
    /**
     * Unix time of the report that first placed the marker; 0 lets the next moving report qualify,
     * as after a vehicle switch.
     */
    private long lastTimestamp = 0;
    private double lastHeading = 0;
    private double tmpLastLat = 0;
    private double tmpLastLng = 0;


    private float cameraZoomLevel = 14.0f;

    private float MIN_HEADING_CHANGE = 45f;
    /**
     * The marker icon is scaled to width + 20 by height + 20, which is 120 by 120 pixels with
     * these values.
     */
    int height = 100;
    int width = 100;
    private int MARKER_ROTATION_DURATION_SECONDS = 500;
    private static int movingDurationBetweenPoint = 20*1000;
    /**
     * Zoom used when the camera first centres on a newly placed marker.
     */
    private static float DEFAULT_ZOMM_LEVEL = 12f;
    /**
     * Upper zoom bound, applied when the map is set up and again after each moving update.
     */
    private static float MAX_ZOOM_LEVEL = 16.5f;

    long featuresAllowed;
    /**
     * The latest move animation, kept so onDestroy can remove its pending frames from the handler.
     */
    private Runnable runnable;
    String reportType = Constants.TODAYS_ODO;
    CharSequence[] values = {"Stop Vehicle", "Start Vehicle"};
    boolean sendSMS = true;
    private float vehicleSpeed = 0f;
    /**
     * Set by a vehicle switch so that the next finished move animation skips recentring the
     * camera, then reset by it.
     */
    boolean isChangeVehicle = false;

    AlertDialog alertDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Live Tracking");
        setHasOptionsMenu(true);
        mainActivity = (HomeActivity)getActivity();

        upateSubTitle();

        userLocalStore = new UserLocalStore(mainActivity);
        lastMapType = userLocalStore.getLastMapType();
        String jsonStringDevices = userLocalStore.getJsonStringDevices();
        // A missing or unparsable JSON string can give null, which is replaced by an empty list so
        // that later size checks and the search list work.
        mDeviceList = new Gson().fromJson(jsonStringDevices, new TypeToken<List<Device>>() {
        }.getType());
        if (mDeviceList == null)
            mDeviceList = new ArrayList<>();

        final Bundle mBundle = getArguments();
        // Arguments take precedence over the stored list; a bundle without "imei" leaves imei
        // null.
        if(mBundle != null && mBundle.size() > 0) {
            imei = mBundle.getString("imei", null);
            vehicleName = mBundle.getString("vehicleName", null);
            featuresAllowed = mBundle.getLong("featuresAllowed", 0);
            if(vehicleName != null) {
                getActivity().setTitle(vehicleName);
            }
        } else {
            // Without arguments the first stored device is tracked; with an empty list imei stays
            // null and the title stays "Live Tracking".
            if(mDeviceList != null && mDeviceList.size() > 0)
                device = mDeviceList.get(0);

            if(device != null) {
                getActivity().setTitle(device.getVehicleName());
                imei = device.getImei();
                vehicleName = device.getVehicleName();
                featuresAllowed = device.getFeaturesAllowed();
            }
        }


        checkPlayServices();

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the map and bottom sheet, forwards lifecycle calls to the MapView and starts
        // polling once the map is ready.
        View view = inflater.inflate(R.layout.fragment_live_tracking, container, false);

        mMapView = view.findViewById(R.id.mapView);

        View bottomSheet = view.findViewById( R.id.bottom_sheet );
        progressBar = bottomSheet.findViewById(R.id.progressBar_cyclic);
        progressBar.setVisibility(View.GONE);
        tvAddress = bottomSheet.findViewById(R.id.address);
        tvStatus = bottomSheet.findViewById(R.id.status);
        tvTimestamp = bottomSheet.findViewById(R.id.timestamp);

        tvD1_status = bottomSheet.findViewById(R.id.d1_status);
        tvD1_status.setVisibility(View.GONE);
        tvTodaysOdo = bottomSheet.findViewById(R.id.todaysOdo);

        Button btnTraffic = bottomSheet.findViewById(R.id.trafficBtn);
        btnTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips traffic display on the map; the click relies on onMapReady having set
                // googleMap.
                if(googleMap.isTrafficEnabled())
                    googleMap.setTrafficEnabled(false);
                else
                    googleMap.setTrafficEnabled(true);
            }
        });
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mMapView.onCreate(savedInstanceState);

        // Called right after onCreate so the map starts drawing before the fragment's own onResume
        // forwards it again.
        mMapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map callback first runs the fragment's own onMapReady setup, then starts the poll,
        // so that googleMap and marker are ready before the first reply.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                LiveTrackingFragment.this.onMapReady(mMap);

                // Poll the vehicle position every 30 seconds while online
                if (Utils.isNetworkAvailable(mainActivity)) {
                    // A retained fragment gets a new view and map on rotation: the old Timer stops.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    // A delay of 0 requests the first position at once, then every
                    // LIVE_MAP_REFRESH_INTERVAL.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            updateLiveVehicleData(imei);
                        }
                    }, 0, Constants.LIVE_MAP_REFRESH_INTERVAL);

                } else
                    Toast.makeText(mainActivity, "No internet connection!", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    /**
     * Requests the latest state of one vehicle and updates the marker, the camera and the bottom
     * sheet from the reply; the Timer and a vehicle switch both call it.
     */
    private void updateLiveVehicleData(String imei) {

        // The caller may be the Timer thread, so the progress bar change is posted to the UI
        // thread.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        ServerRequests serverRequests = new ServerRequests(mainActivity);
        serverRequests.getVehicleData(imei, new DeviceObjCallBack() {
            @Override
            public void done(final Device device) {

                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // A null reply only hides the progress bar; the marker and the text keep their
                // previous values.
                if(device == null)
                    return;

                LatLng markerPosition = new LatLng(device.getLat(), device.getLng());
                // The previous position reported by the server, used as the start point when a
                // moving vehicle first appears.
                LatLng lastMarkerPosition = new LatLng(device.getLastLat(), device.getLastLng());

                boolean accOn = device.getAcc_status() == 1;

                int vehicleIcon = Utils.getLiveTrackingIcon(device.getEquipmentType(), device.isIgnitionOn(), device.getStatus_idx());

                // Read only for the log lines below.
                final float zoom = googleMap.getCameraPosition().zoom;
                if (markerPosition != null) {

                    if (marker == null) {
                        // First placement of a moving vehicle with a newer report: the marker
                        // appears at the previous position and the camera centres there.
                        // animateMarker then slides it to the current position, facing along the
                        // path.
                        if(device.getAcc_status() == 1 && (lastTimestamp == 0 || device.getUnix_timestamp() > lastTimestamp)) {
                            lastTimestamp = device.getUnix_timestamp();
                            tmpLastLat = device.getLat();
                            tmpLastLng = device.getLng();

                            Bitmap markerBitmap = ((BitmapDrawable)mainActivity.getResources().getDrawable(vehicleIcon)).getBitmap();
                            // The scaled bitmap is the marker icon on both placement paths.
                            Bitmap resized = Bitmap.createScaledBitmap(markerBitmap, width + 20, height + 20, false);

                            //add new marker on the map
                            MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(resized))
                                    .position(lastMarkerPosition)
                                    .title(device.getVehicleName())
                                    .anchor(0.5f, 0.5f);
                            marker = googleMap.addMarker(markerOption);
                            // Center the camera on the last position
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(lastMarkerPosition, DEFAULT_ZOMM_LEVEL);
                            googleMap.moveCamera(center);
                            googleMap.setMaxZoomPreference(MAX_ZOOM_LEVEL);
                            Log.d(TAG, "New Device=ACC ON case Valid Lat/Lng/Timestamp, zoom="+zoom);
                            animateMarker(marker, markerPosition, false);

                        } else {
                            // Stopped vehicle, or a report not newer than lastTimestamp: the
                            // marker is placed straight at the current position with the reported
                            // heading and no animation.
                            Log.d(TAG, "New Device=ACC OFF case");

                            Bitmap markerBitmap = ((BitmapDrawable)mainActivity.getResources().getDrawable(vehicleIcon)).getBitmap();
                            Bitmap resized = Bitmap.createScaledBitmap(markerBitmap, width + 20, height + 20, false);

                            //add new marker on the map
                            MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(resized))
                                    .position(markerPosition)
                                    .title(device.getVehicleName())
                                    .anchor(0.5f, 0.5f);
                            marker = googleMap.addMarker(markerOption);

                            // Center the camera on the last position
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(lastMarkerPosition, DEFAULT_ZOMM_LEVEL);
                            googleMap.moveCamera(center);

                            // The heading is applied at once, so no rotation is running and
                            // rotateMarker animates the later turns.
                            isMarkerRotating = false;
                            marker.setRotation((float) device.getHeading());
                        }
                    } else {

                        // Existing marker: it only moves when ignition is on and the speed exceeds
                        // MIN_MOVING_SPEED, so small drift at rest does not move it.
                        if (accOn && device.getSpeed() > Constants.MIN_MOVING_SPEED) {
                            Log.d(TAG, "marker is null add last location, acc="+device.getAcc_status()
                            +", speed="+device.getSpeed()+", zoom="+zoom);
                            animateMarker(marker, markerPosition, false);
                            googleMap.setMaxZoomPreference(MAX_ZOOM_LEVEL);
                        } else {
                            Log.d(TAG, "Ignore animation, marker is null add last location, acc="+device.getAcc_status()
                            +", speed="+device.getSpeed());
                        }
                    }
                    // The bottom sheet is refreshed on every non-null reply, whether or not the
                    // marker moved.
                    setMarkerDetails(device);
                }
            }
        });
    }


    /**
     * Slides the marker in a straight line of latitude and longitude to toPosition over one
     * refresh interval, turning it first toward the new point. At the end it hides or shows the
     * marker and recentres the camera at the current zoom.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition,
                               final boolean hideMarker) {
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        // The start is taken through the screen projection and back, so it is the point under the
        // marker's on-screen position.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        // Using the poll interval as the duration means each move ends about when the next
        // position arrives. Example: at half the interval t is 0.5 and the marker sits at the
        // midpoint.
        final long duration = Constants.LIVE_MAP_REFRESH_INTERVAL;
        PolylineOptions lines = new PolylineOptions().width(5).color(Color.BLACK).geodesic(true);

        final Interpolator interpolator = new LinearInterpolator();
        // The turn uses the bearing from the current position to the target, so the icon faces the
        // way it is about to move.
        rotateMarker(marker, (float) bearingBetweenLocations(marker.getPosition(), toPosition));

        lines.add(startLatLng);

        Log.d(TAG, "animateMarker="+marker.getPosition()+", toPosition="+toPosition);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Calculate progress using interpolator
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend of the two coordinates: t of the target plus 1 − t of the start.
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));
                marker.setFlat(true);

                // Frames repeat every 16 ms, about 60 per second, until t reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                        // After a vehicle switch the camera is left where placement put it, and
                        // the flag is cleared for later moves.
                        if(isChangeVehicle == false) {
                            //move camera to maker current position
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), googleMap.getCameraPosition().zoom);
                            googleMap.moveCamera(center);
                        } else {
                            isChangeVehicle = false;
                        }
                    }
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Returns the initial great-circle bearing from the first point to the second in degrees
     * clockwise from north, in the range 0 to 360. Example: from (0, 0) to (0, 1) dLon is positive
     * and x is 0, so atan2 gives 90, which is east; heading west gives −90, which becomes 270.
     */
    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 gives −180 to 180; adding 360 and taking the remainder maps it to 0 to 360.
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Rotate marker
     * @param marker The marker to rotate
     * @param toRotation The rotation angle
     */
    private void rotateMarker(final Marker marker, final float toRotation) {

        // A request that arrives during a turn is dropped, not queued, so the marker may keep the
        // older target's angle.
        if(!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final float MAX_DURATION_MILLIS = 1000;
            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;

                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Over one second t goes from 0 to 1. Example: from 10° to 90°, after 500 ms
                    // rot is 50°.
                    float t = interpolator.getInterpolation((float) elapsed / MAX_DURATION_MILLIS);

                    float rot = t * toRotation + (1 - t) * startRotation;

                    // When −rot exceeds 180, which is when rot is below −180, half of rot is
                    // applied: −200 becomes −100.
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs the host's lifecycle calls forwarded to draw and release its
        // resources.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Stops the poll and any pending move frames so that no callback touches the map after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if(timer != null)
            timer.cancel();
        if(handler != null)
            handler.removeCallbacks(runnable);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Keeps the map, clears marker, and applies the saved map type, buildings, indoor maps,
     * traffic and the zoom cap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        // A new map (after rotation) holds no marker yet: the next update adds one.
        marker = null;

        this.googleMap.getUiSettings().setMapToolbarEnabled(true);
        this.googleMap.setMapType(lastMapType);

        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setTrafficEnabled(true);
        googleMap.setMaxZoomPreference(MAX_ZOOM_LEVEL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mainActivity.getMenuInflater().inflate(R.menu.livetracking_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Cycles the map type normal, satellite, terrain, hybrid and back to normal, storing each
        // choice so the next visit opens with it. Any other stored type falls to normal.
        if (id == R.id.action_map_type) {
            if (googleMap != null) {
                if (lastMapType == GoogleMap.MAP_TYPE_NORMAL) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    lastMapType = GoogleMap.MAP_TYPE_SATELLITE;
                    if(userLocalStore != null)
                        userLocalStore.setLastMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                else if (lastMapType == GoogleMap.MAP_TYPE_SATELLITE) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    lastMapType = GoogleMap.MAP_TYPE_TERRAIN;
                    if(userLocalStore != null)
                        userLocalStore.setLastMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                else if (lastMapType == GoogleMap.MAP_TYPE_TERRAIN) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    lastMapType = GoogleMap.MAP_TYPE_HYBRID;
                    if(userLocalStore != null)
                        userLocalStore.setLastMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    lastMapType = GoogleMap.MAP_TYPE_NORMAL;
                    if(userLocalStore != null)
                        userLocalStore.setLastMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }

        }

        // Sets up the vehicle search each time the search item is selected: the dropdown lists
        // every stored vehicle name in list order.
        if (id == R.id.livetrack_action_search) {
            SearchView searchView = (SearchView) item.getActionView();

            final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            searchAutoComplete.setTextColor(Color.GREEN);
            searchAutoComplete.setDropDownBackgroundResource(android.R.color.white);

            String strDevices[] = new String[mDeviceList.size()];
            for(int i = 0; i < mDeviceList.size(); i++)
                strDevices[i] = mDeviceList.get(i).getVehicleName();

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity,android.R.layout.simple_dropdown_item_1line, strDevices);
            searchAutoComplete.setAdapter(adapter);

            searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // Picking a name switches tracking to that vehicle, clears the map and asks
                    // for its position at once instead of waiting for the next Timer run.
                    String selection = (String)parent.getItemAtPosition(pos);
                    searchAutoComplete.setText(""+selection);

                    // The position refers to the filtered list, so look the device up by name
                    Device device = mDeviceList.get(pos);
                    // The first device with exactly this name wins, so duplicate names always
                    // resolve to the earliest one in the list.
                    for (Device candidate : mDeviceList) {
                        if (candidate.getVehicleName() != null && candidate.getVehicleName().equals(selection)) {
                            device = candidate;
                            break;
                        }
                    }

                    imei = device.getImei();
                    vehicleName = device.getVehicleName();

                    featuresAllowed = device.getFeaturesAllowed();

                    isChangeVehicle = true;
                    mainActivity.setTitle(vehicleName);
                    item.collapseActionView();
                    googleMap.clear();
                    // Together with clear() and lastTimestamp = 0, this makes the next reply place
                    // a new marker as on first load.
                    marker = null;
                    tmpLastLat = device.getLat();
                    tmpLastLng = device.getLng();
                    lastHeading = device.getHeading();
                    lastTimestamp = 0;

                    updateLiveVehicleData(imei);
                }
            });


            searchAutoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty list there is nothing to show, so a click does not open the
                    // dropdown.
                    if(mDeviceList.size() > 0)
                        searchAutoComplete.showDropDown();
                }
            });

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs a query listener that leaves submit to the default handling and reports every text
     * change as handled.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps the fields, such as the selected imei, across configuration
        // changes; the new view's map gets a new marker and Timer.
        setRetainInstance(true);

        mainActivity.fab.hide();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mainActivity);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(mainActivity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(getResources().getString(R.string.title_play_service_message));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.play_service_message));
                builder.setPositiveButton(getResources().getString(R.string.ok_button), null);
                builder.show();

                mainActivity.finish();
            }
            return false;
        }
        return true;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        Log.i(TAG, "keyCode: " + keyCode);
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                // back button pressed
                Log.i(TAG, "onKey Back in Livetrack!!!");

                getFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                return true;
            }
        }
        return false;
    }


    /**
     * Fills the bottom sheet from one report, with timestamp, today's distance, address, ignition
     * text and colour, and the optional D1 input line, then checks for a recent SOS.
     */
    public void setMarkerDetails(Device device) {
        tvTimestamp.setText(device.getTimestamp());
        tvTodaysOdo.setText("Travelled "+device.getTodaysODO()+" Kms today");
        tvAddress.setText(device.getAddress());
        if(device.getAcc_status() == 1) {
            tvStatus.setText("Moving with Speed " + device.getSpeed() + " Km/h");
            if(mainActivity != null)
                tvStatus.setTextColor(mainActivity.getResources().getColor(R.color.green));
        } else {
            tvStatus.setText("Ignition Off");
            if(mainActivity != null)
                tvStatus.setTextColor(mainActivity.getResources().getColor(R.color.red));
        }

        // The D1 line appears only when the input has a name and both state strings are non-empty.
        // Once shown, it stays visible for later reports of the same view.
        if(device.getD1_name() != null && !(device.getD1_name().isEmpty()) && (!device.getD1_0_on_or_off().isEmpty() && !device.getD1_1_on_or_off().isEmpty())) {

            tvD1_status.setVisibility(View.VISIBLE);

            // A state marked "of" or "on" shows its description; the "on" checks run second, so
            // they win. If neither matches, the previous text stays.
            if (device.getD1_status() == 0 && device.getD1_0_on_or_off().equalsIgnoreCase("of"))
                tvD1_status.setText(device.getD1_0_description());
            else if (device.getD1_status() == 1 && device.getD1_1_on_or_off().equalsIgnoreCase("of"))
                tvD1_status.setText(device.getD1_1_description());

            if (device.getD1_status() == 1 && device.getD1_1_on_or_off().equalsIgnoreCase("on"))
                tvD1_status.setText(device.getD1_1_description());
            else if (device.getD1_status() == 0 && device.getD1_0_on_or_off().equalsIgnoreCase("on"))
                tvD1_status.setText(device.getD1_0_description());
        }

        // Show the SOS alert if help was requested in the last two minutes
        long secondsSinceHelpMe = (System.currentTimeMillis() / 1000) - device.getLastHelpMeTime();
        // Example: 50 seconds after the SOS time the difference is under 120, so the dialog shows.
        // Each report inside that window shows a new one, and a time of 0 never does.
        if(device.getLastHelpMeTime() > 0 && secondsSinceHelpMe < 120) {
            String date = Utils.getDateTime(device.getLastHelpMeTime());
            showMessage("SOS Pressed",
                    "Vehicle "+device.getVehicleName()+" SOS Pressed. Date: "+date+" at "+device.getAddress(), device);
        }
    }

    /**
     * Clears the action bar subtitle when the activity has an action bar.
     */
    public void upateSubTitle() {
        ActionBar ab = mainActivity.getSupportActionBar();
        if(ab != null) {
            ab.setSubtitle("");
        }
    }

    /**
     * Shows a dialog with SHARE and CANCEL. SHARE opens a share chooser with the vehicle name, a
     * map link to its coordinates, the driver when a mobile number is set, and the brand of the
     * logged-in user.
     */
    private void showMessage(String title,String message, final Device device) {
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("SHARE",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                String googleMapUrl = getResources().getString(R.string.google_map_url);
                final String brandWebsite = userLocalStore.getLoggedInUser().getBrandWebsite();
                final String brandName = userLocalStore.getLoggedInUser().getBrandName();

                String strMsg = "Welcome to "+brandName+"\n";
                strMsg += "SOS Vehicle Location ";

                strMsg += " ("+device.getVehicleName()+")";

                // The coordinates are appended to the google_map_url string resource as "lat,lng".
                strMsg += " "+googleMapUrl+device.getLat()+","+device.getLng();

                if(device.getDriverMobile() != null && !device.getDriverMobile().isEmpty()) {
                    strMsg += "\n Driver: "+device.getDriverName()+", mobile: "+device.getDriverMobile();
                }
                strMsg += "\n From: \n ";
                strMsg += brandName+"\n";
                strMsg += brandWebsite;

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "SOS Vehicle Location ");

                share.putExtra(Intent.EXTRA_TEXT, strMsg);

                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_location_title)));
            }
        });

        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }
}
