/*
 * Service that, on each start command, reads the journey number and user from the intent, takes
 * the device's last known location and inserts it as one coordinate for that journey. It runs once
 * per start and keeps no timer, and the work happens directly in onStartCommand. START_NOT_STICKY
 * is returned whether or not a point was stored.
 */
package com.velratra.travelbuddy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.velratra.travelbuddy.repository.SQLHelper;

public class UpdateLocationService extends Service {
    private LocationManager locationManager;
    private String provider;

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){

        //get data transmitted from the service
        int journeyNumber = intent.getIntExtra("journeyNumber",0);
        String loggedUser =intent.getStringExtra("loggedUser");

        //get current location
        Location location = getCurrentLocation();
        // Without location permission or a cached fix, the service returns before touching the
        // database.
        if (location == null) {
            return START_NOT_STICKY;
        }

        //SQLHelper
        SQLHelper sqlHelper =new SQLHelper(loggedUser);
        //make connection
        sqlHelper.makeConnection();

        //insert coordinates
        sqlHelper.insertCoordinate(journeyNumber,location.getLatitude(),location.getLongitude());
        System.out.println("Location inserted");
        //close connection
        sqlHelper.closeConnection();
        return START_NOT_STICKY;

    }
    public Location getCurrentLocation(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the location provider -> use
        // default
        Criteria criteria = new Criteria();
        // With enabledOnly false, the provider is picked from all providers, even disabled ones.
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

}
