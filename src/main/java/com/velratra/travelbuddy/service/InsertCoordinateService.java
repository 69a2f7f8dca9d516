/*
 * Service that repeatedly stores the device's last known location for a journey. onCreate creates
 * a Handler on the main thread and runs mStatusChecker at once. Each run checks connectivity and
 * either starts an InsertCoordinate task when online or opens AlertDialogBox when offline, then
 * reposts itself after mInterval. onStartCommand copies the user and journey extras into fields
 * that the task reads only after its 2-second delay, not when it is started. The task inserts the
 * location with the journey number, then reads the location again on the main thread to place a
 * marker when a map is set.
 */
package com.velratra.travelbuddy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.repository.AlertDialogBox;
import com.velratra.travelbuddy.repository.ConnectivityChecker;
import com.velratra.travelbuddy.repository.SQLHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class InsertCoordinateService extends Service {
    public static String MESSAGE = "";
    private Handler mHandler;
    /**
     * 1000 × 60 × 1 = 60,000 ms between connectivity checks.
     */
    private int mInterval = 1000 * 60 * 1;
    private boolean currentLocationInserted;
    private LatLng mapCenter;
    GoogleMap googleMap;

    private int journeyNumber;
    private boolean journeyStarted;
    private boolean updateStarted;
    String loggedUser;
    // Acquire a reference to the system Location Manager
    LocationManager locationManager;
    String provider;


    Runnable mStatusChecker = new
            Runnable() {
        @Override
        public void run() {
            try {
                int status = ConnectivityChecker.getConnectivityStatus(getBaseContext());
                // 0 means no connection
                if (status != 0) {
                    //insert the current location
                    InsertCoordinate insertCoordinate=new InsertCoordinate();
                    insertCoordinate.execute((Void) null);
                } else {
                    System.out.println("No Connection");
                    Intent intent1=new Intent(getBaseContext(), AlertDialogBox.class);
                    // Required because this starts an activity from a service, which has no
                    // activity task to join.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);

                }
            }
            finally {
                // 100% guarantee that this always happens, even if your update method throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);

            }
        }
    };

    @Override
    public void onCreate(){
        super.onCreate();
        mHandler= new Handler();
        startRepeatingTask();
    }

    void startRepeatingTask() {
        // Calls run directly, so the first check happens synchronously inside onCreate and later
        // checks come from the handler.
        mStatusChecker.run();
    }
    void stopRepeatingTask() {
        // Removes only the pending repost; a task that has already been started still runs to
        // completion.
        mHandler.removeCallbacks(mStatusChecker);
    }

    @Override
    public void onDestroy(){
        stopRepeatingTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        loggedUser=intent.getStringExtra("loggedUser");
        journeyStarted=intent.getBooleanExtra("journeyStarted", false);
        // Uses the field's current value as the default, so a missing extra keeps the previous
        // value, while the other extras fall back to false or 0.
        updateStarted=intent.getBooleanExtra("updateStarted",updateStarted);
        journeyNumber=intent.getIntExtra("journeyNumber", 0);
        return START_NOT_STICKY;
    }

    public Location getCurrentLocation(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the location provider -> use
        // default
        Criteria criteria = new Criteria();
        // With an empty Criteria and enabledOnly false, the provider is chosen from every
        // provider, enabled or not.
        provider = locationManager.getBestProvider(criteria, false);

        // without any location permission there is no location
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        //get current location
        return locationManager.getLastKnownLocation(provider);
    }

        @Override
        public IBinder onBind(Intent intent){
            return null;
        }


        /**
         * Inner class that reads the service's loggedUser and journeyNumber fields when it runs.
         */
        public class InsertCoordinate extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // short delay before inserting
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return false;
                }

                //get current location
                Location location = getCurrentLocation();
                // No fix means no database work, and the task reports false.
                if (location == null) {
                    return false;
                }

                //SQLHelper
                SQLHelper sqlHelper =new SQLHelper(loggedUser);
                //make connection
                sqlHelper.makeConnection();

                //insert coordinates
                sqlHelper.insertCoordinate(journeyNumber,location.getLatitude(),location.getLongitude());
                sqlHelper.closeConnection();
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                //get current location
                Location location = getCurrentLocation();
                if (location == null) {
                    return;
                }
                mapCenter=new LatLng(location.getLatitude(),location.getLongitude());
                // The marker is added only when a map has been set; it is flat and rotated 245
                // degrees.
                if(googleMap!=null){
                    googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_point))
                            .position(mapCenter)
                            .flat(true)
                            .rotation(245));
                }
            }

            @Override
            protected void onCancelled() {

            }
        }
    }
