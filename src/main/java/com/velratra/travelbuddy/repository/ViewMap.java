/*
 * Shows the stored coordinates of one user, named by the "userName" extra, as markers on a Google
 * map. onCreate reads that name and asks the map fragment for its map. The map comes back later
 * through onMapReady, which keeps it and only then starts GetOtherCoordinates. That task loads the
 * user's coordinates into a shared field on a background thread, then adds one marker per
 * coordinate on the main thread, titled with its time.
 */
package com.velratra.travelbuddy.repository;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Coordinate;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

// the map of a user who follows me: a marker at each of that user's coordinates
public class ViewMap extends AppCompatActivity implements OnMapReadyCallback {
    private String userName;
    private GoogleMap googleMap;
    /**
     * Filled by doInBackground and read by onPostExecute; AsyncTask runs the second only after the
     * first has returned, so the list is in place before any marker is made.
     */
    private List<Coordinate> coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_map);
        new Navigation(this).setUpToolbar();
        userName = getIntent().getStringExtra("userName");
        getSupportActionBar().setTitle(userName);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map is not ready on return; it arrives through onMapReady, so no marker can be drawn
        // from onCreate.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The task is started only here, after googleMap is set, because onPostExecute adds its
        // markers to that map.
        GetOtherCoordinates getOtherCoordinates = new GetOtherCoordinates();
        getOtherCoordinates.execute((Void) null);
    }

    public class GetOtherCoordinates extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper();
            sqlHelper.makeConnection();
            // Runs off the main thread, so the database call does not block the screen.
            coordinates = sqlHelper.getCoordinatesOfUser(userName);
            sqlHelper.closeConnection();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            for (Coordinate coordinate : coordinates) {
                // LocationTime holds milliseconds
                Date time = new Date(Long.parseLong(coordinate.getLocationTime()));
                // The marker's title is the parsed time in the device's default date-and-time
                // format.
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
                        .title(DateFormat.getDateTimeInstance().format(time)));
            }
        }
    }
}
