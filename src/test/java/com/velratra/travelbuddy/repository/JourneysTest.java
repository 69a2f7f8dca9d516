/*
 * Robolectric tests of the offline alert screen, the list of past journeys and the screen that
 * maps my coordinates. Before each test alice has four coordinates over journeys 1, 2 and 3, and
 * journey 3 is the latest. The tests check that the latest journey is kept out of the history and
 * survives clearing it, and that the map screen starts and stops the map-update service.
 */
package com.velratra.travelbuddy.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.service.UpdateMapService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 5, 10 and 11: the connectivity alert, my location, history. */
@RunWith(RobolectricTestRunner.class)
public class JourneysTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void setUp() throws Exception {
        Db.reset();
        // journeys 1 and 2 are past, 3 the latest
        Db.coordinate("alice", 1000, 51.5, -0.125, 1);
        // 90061000 ms after the first point is 86400000 + 3600000 + 60000 + 1000, so journey 1
        // spans 1 day, 1 hour, 1 minute and 1 second.
        Db.coordinate("alice", 1000 + 90061000, 51.6, -0.2, 1);
        Db.coordinate("alice", 5000, 48.85, 2.35, 2);
        Db.coordinate("alice", 9000, 40.4, -3.7, 3);
    }

    private Intent screen(Class<?> screen) {
        return new Intent(app, screen).putExtra("loggedUser", "alice");
    }

    static String mapText(AppCompatActivity activity) {
        // The map fragment's view is a text view here, so the marks can be read as text.
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView()).getText().toString();
    }

    @Test
    public void alertDialogBoxShowsTheConnectivityAlertAndOkClosesIt() throws Exception {
        AlertDialogBox box = Robolectric.buildActivity(AlertDialogBox.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The device is not connected to the internet", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK button closes the screen; the test waits until it is finishing.
        Db.waitFor(box::isFinishing);
    }

    @Test
    public void historyListsPastJourneysAndClearsThem() throws Exception {
        History history = Robolectric.buildActivity(History.class, screen(History.class)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listHistory);
        Db.waitFor(() -> list.getAdapter() != null);
        // Only journeys 1 and 2 are listed; the latest, 3, is not.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Journey 1", ((TextView) row.findViewById(R.id.txtJourneyNumber)).getText().toString());
        // Built from the two points of journey 1: 90061000 ms gives 1 of each unit.
        assertEquals("Total time: 1 days 1 hours 1 minutes 1 seconds ", ((TextView) row.findViewById(R.id.txtTotalTime)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.txtNoHistory).getVisibility());

        assertTrue(shadowOf(history).clickMenuItem(R.id.clearHistory));
        Db.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.txtNoHistory).getVisibility());
        // Clearing deletes only past journeys, so journey 3's single row is left.
        assertEquals("3", Db.query("SELECT GROUP_CONCAT(JourneyNumber) FROM Coordinates"));
    }

    @Test
    public void myLocationMarksMyCoordinatesAndStartsAndStopsMapUpdates() throws Exception {
        MyLocation myLocation = Robolectric.buildActivity(MyLocation.class, screen(MyLocation.class).putExtra("journeyNumber", 3)).setup().get();
        // Waits until four lines show, as many as alice's coordinates, the first being journey 1's
        // start.
        Db.waitFor(() -> mapText(myLocation).split("\n").length == 4);
        assertTrue(mapText(myLocation).startsWith("51.5, -0.125\n"));

        Button update = (Button) myLocation.findViewById(R.id.btnUpdateMap);
        // The first click starts UpdateMapService with the current journey and switches the label
        // to stop.
        update.performClick();
        Intent updates = shadowApp.getNextStartedService();
        assertEquals(UpdateMapService.class.getName(), updates.getComponent().getClassName());
        assertTrue(updates.getBooleanExtra("updateStarted", false));
        assertEquals(3, updates.getIntExtra("journeyNumber", 0));
        assertEquals(app.getString(R.string.stop_updates), update.getText().toString());

        // The second click stops the service and puts the start label back.
        update.performClick();
        assertEquals(UpdateMapService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.start_updates), update.getText().toString());
    }
}
