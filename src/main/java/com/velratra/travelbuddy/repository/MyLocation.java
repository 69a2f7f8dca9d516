/*
 * Shows the signed-in user's recorded coordinates on a map and turns live map updates on or off.
 * The map fragment loads asynchronously. onMapReady keeps the map and only then runs
 * GetCoordinates, which reads all the coordinates in the background and adds a blue point marker
 * for each one. The button starts or stops UpdateMapService, and the updateStarted flag is kept in
 * the shared Navigation so it travels to other screens in the extras.
 */
package com.velratra.travelbuddy.repository;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Coordinate;
import com.velratra.travelbuddy.service.UpdateMapService;

import java.util.List;

public class MyLocation extends AppCompatActivity implements OnMapReadyCallback {
    private Navigation navigation;
    private Button updateButton;
    private GoogleMap googleMap;
    /**
     * Filled by GetCoordinates in the background and read in its onPostExecute.
     */
    private List<Coordinate> coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_location);
        navigation = new Navigation(this);
        navigation.setUpDrawer();

        updateButton = (Button) findViewById(R.id.btnUpdateMap);
        showUpdateState();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigation.updateStarted) {
                    stopService(new Intent(getBaseContext(), UpdateMapService.class));
                    navigation.updateStarted = false;
                } else {
                    // The flag is set before startService so that the intent built by
                    // navigation.intent carries updateStarted as true.
                    navigation.updateStarted = true;
                    startService(navigation.intent(UpdateMapService.class));
                }
                showUpdateState();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // Coordinates are loaded only after the map is ready, so googleMap is set before any
        // marker is added.
        mapFragment.getMapAsync(this);
    }

    private void showUpdateState() {
        updateButton.setText(navigation.updateStarted ? R.string.stop_updates : R.string.start_updates);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        GetCoordinates getCoordinates = new GetCoordinates();
        getCoordinates.execute((Void) null);
    }

    // task that puts a blue point on the map at each of my recorded coordinates
    public class GetCoordinates extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper(navigation.loggedUser);
            sqlHelper.makeConnection();
            coordinates = sqlHelper.getAllCoordinates();
            sqlHelper.closeConnection();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // An empty list leaves the map without markers.
            for (Coordinate coordinate : coordinates) {
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_point))
                        .position(new LatLng(coordinate.getLatitude(), coordinate.getLongitude())));
            }
        }
    }
}
