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

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.repository.AlertDialogBox;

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

/** Jobs 5 and 13: the services as Android starts them, recording the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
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
        return new Intent(app, service).putExtra("loggedUser", "alice").putExtra("journeyNumber", 3)
                .putExtra("journeyStarted", true);
    }

    private static String recorded() throws Exception {
        return Db.query("SELECT GROUP_CONCAT(CONCAT_WS(' ', Username, Latitude, Longitude, JourneyNumber)) FROM Coordinates");
    }

    private static String count() throws Exception {
        return Db.query("SELECT COUNT(*) FROM Coordinates");
    }

    @Test
    public void insertCoordinateServiceRecordsTheLocationEveryMinute() throws Exception {
        ServiceController<InsertCoordinateService> service =
                Robolectric.buildService(InsertCoordinateService.class, journey(InsertCoordinateService.class)).create().startCommand(0, 1);
        Db.waitFor(() -> "1".equals(count()));
        assertEquals("alice 51.5 -0.125 3", recorded());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Db.waitFor(() -> "2".equals(count()));
        service.destroy();
    }

    @Test
    public void insertCoordinateServiceShowsTheAlertWhenOffline() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(InsertCoordinateService.class, journey(InsertCoordinateService.class)).create().startCommand(0, 1);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogBox.class.getName(), alert.getComponent().getClassName());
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
        Robolectric.buildService(UpdateLocationService.class, journey(UpdateLocationService.class)).create().startCommand(0, 1);
        assertEquals("alice 51.5 -0.125 3", recorded());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(UpdateLocationService.class, journey(UpdateLocationService.class)).create().startCommand(0, 1);
        assertEquals("1", count());
    }

    @Test
    public void fetchDataServiceToastsAndRepeatsItselfEveryMinute() {
        ServiceController<FetchDataService> service = Robolectric.buildService(FetchDataService.class).create().startCommand(0, 1);
        assertEquals("service starting", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(60000, alarms.getNextScheduledAlarm().getIntervalMs());

        service.destroy();
        assertEquals("service stopped", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
