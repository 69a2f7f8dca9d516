/*
 * Drives the location services through Robolectric and checks the rows they write to the
 * Coordinates table, plus the home screen's journey button that starts and stops
 * InsertCoordinateService. setUp resets Db, grants fine location and feeds the shadow
 * LocationManager one fix at 51.5, -0.125, which is why every expected row carries those values.
 * The journey helper supplies the extras the services read, so recorded rows end in journey number
 * 3. Services that write in the background are awaited with Db.waitFor before any row is checked.
 */
package com.velratra.travelbuddy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.repository.AlertDialogBox;
import com.velratra.travelbuddy.repository.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 4, 5 and 13: journeys from home, and the services as Android starts them, recording the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The Robolectric application is used for intents, shadows, system services and string
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Db.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.125);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private Intent journey(Class<?> service) {
        // Journey number 3 and the user alice reappear in every expected row string.
        return new Intent(app, service).putExtra("loggedUser", "alice").putExtra("journeyNumber", 3)
                .putExtra("journeyStarted", true);
    }

    private static String recorded() throws Exception {
        // GROUP_CONCAT joins all rows with commas, so the result equals "alice 51.5 -0.125 3" only
        // when exactly one such row exists.
        return Db.query("SELECT GROUP_CONCAT(CONCAT_WS(' ', Username, Latitude, Longitude, JourneyNumber)) FROM Coordinates");
    }

    private static String count() throws Exception {
        // The count comes back as text, so tests compare it with "1", "2" or "3".
        return Db.query("SELECT COUNT(*) FROM Coordinates");
    }

    @Test
    public void homeStartsAJourneyThatRecordsTheLocationEveryMinuteUntilStopped() throws Exception {
        // This seeded row of journey 2 makes the count start at 1, and the journey the button
        // starts is checked as number 3.
        Db.coordinate("alice", 1000, 40.4, -3.7, 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("loggedUser", "alice")).setup().get();
        Button journey = (Button) home.findViewById(R.id.btnJourney);
        assertEquals(app.getString(R.string.start_journey), journey.getText().toString());
        journey.performClick();
        // The click's service start is awaited, since the test reads the started service right
        // after.
        Db.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent recorder = shadowOf(app).getNextStartedService();
        assertEquals(InsertCoordinateService.class.getName(), recorder.getComponent().getClassName());
        assertEquals(app.getString(R.string.stop_journey), journey.getText().toString());

        // as Android starts it
        ServiceController<InsertCoordinateService> service =
                Robolectric.buildService(InsertCoordinateService.class, recorder).create().startCommand(0, 1);
        // Two rows means the seeded one plus the first recorded point.
        Db.waitFor(() -> "2".equals(count()));
        assertEquals("alice 51.5 -0.125 3", Db.query("SELECT CONCAT_WS(' ', Username, Latitude, Longitude, JourneyNumber) FROM Coordinates WHERE JourneyNumber = 3"));
        // Advancing the main looper one minute lets the next recording run, raising the count to
        // 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Db.waitFor(() -> "3".equals(count()));

        // A second click stops the service and restores the start label; destroy then ends the
        // controller's instance.
        journey.performClick();
        assertEquals(InsertCoordinateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.start_journey), journey.getText().toString());
        service.destroy();
    }

    @Test
    public void insertCoordinateServiceShowsTheAlertWhenOffline() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(InsertCoordinateService.class, journey(InsertCoordinateService.class)).create().startCommand(0, 1);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogBox.class.getName(), alert.getComponent().getClassName());
        // The bit mask checks that FLAG_ACTIVITY_NEW_TASK is set whatever other flags are present,
        // which Android requires for starting an activity from a service.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void updateMapServiceRecordsTheLocation() throws Exception {
        Robolectric.buildService(UpdateMapService.class, journey(UpdateMapService.class)).create().startCommand(0, 1);
        Db.waitFor(() -> "1".equals(count()));
        assertEquals("alice 51.5 -0.125 3", recorded());
    }

    @Test
    public void updateLocationServiceInsertsOnceAndNothingWithoutPermission() throws Exception {
        // No wait is needed here, since the row is already there when startCommand returns.
        Robolectric.buildService(UpdateLocationService.class, journey(UpdateLocationService.class)).create().startCommand(0, 1);
        assertEquals("alice 51.5 -0.125 3", recorded());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(UpdateLocationService.class, journey(UpdateLocationService.class)).create().startCommand(0, 1);
        // With the permission denied, the second start adds no row, so the count stays at 1.
        assertEquals("1", count());
    }

    @Test
    public void fetchDataServiceToastsAndRepeatsItselfEveryMinute() throws Exception {
        // The baseline is taken after Db.settle; an equal count after the run shows the service
        // closed the connection it opened.
        String connections = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE User = 'trackme'";
        Db.settle();
        String before = Db.query(connections);
        ServiceController<FetchDataService> service = Robolectric.buildService(FetchDataService.class).create().startCommand(0, 1);
        assertEquals("service starting", ShadowToast.getTextOfLatestToast());
        assertEquals("each run closes its connection", before, Db.query(connections));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 60000 ms is the one-minute repeat interval of the scheduled alarm.
        assertEquals(60000, alarms.getNextScheduledAlarm().getIntervalMs());

        service.destroy();
        assertEquals("service stopped", ShadowToast.getTextOfLatestToast());
        // Destroying the service cancels the alarm, so none stays scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
