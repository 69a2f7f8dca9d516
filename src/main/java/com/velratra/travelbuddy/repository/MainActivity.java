/*
 * Home screen that starts and stops the recording of a journey. When no journey is running, the
 * button runs StartJourney, which takes the next journey number from the database and then starts
 * InsertCoordinateService with Navigation's extras. When a journey is running, the button stops
 * that service. The running flag lives in the shared Navigation, so it reaches other screens only
 * through the extras passed on to them.
 */
package com.velratra.travelbuddy.repository;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.service.InsertCoordinateService;

public class MainActivity extends AppCompatActivity {
    private Navigation navigation;
    private Button journeyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigation = new Navigation(this);
        navigation.setUpDrawer();

        journeyButton = (Button) findViewById(R.id.btnJourney);
        // The label follows journeyStarted as received in the extras, so a screen opened during a
        // journey shows the stop label.
        showJourneyState();
        journeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigation.journeyStarted) {
                    // stop recording the journey
                    stopService(new Intent(getBaseContext(), InsertCoordinateService.class));
                    navigation.journeyStarted = false;
                    showJourneyState();
                } else {
                    StartJourney startJourney = new StartJourney();
                    startJourney.execute((Void) null);
                }
            }
        });
    }

    private void showJourneyState() {
        journeyButton.setText(navigation.journeyStarted ? R.string.stop_journey : R.string.start_journey);
    }

    // task that numbers the new journey and starts recording it
    public class StartJourney extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper(navigation.loggedUser);
            sqlHelper.makeConnection();
            // One past the highest stored number: with journeys 1 to 3 recorded, the new journey
            // is 4.
            int journeyNumber = sqlHelper.getMaxJourneyNumber() + 1;
            sqlHelper.closeConnection();
            return journeyNumber;
        }

        @Override
        protected void onPostExecute(final Integer journeyNumber) {
            // Both fields are set before startService because navigation.intent copies them at the
            // moment it is called; this way the service receives the new number and the started
            // flag.
            navigation.journeyNumber = journeyNumber;
            navigation.journeyStarted = true;
            startService(navigation.intent(InsertCoordinateService.class));
            showJourneyState();
        }
    }
}
