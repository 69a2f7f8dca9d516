/*
 * Robolectric tests of the screen listing the people who ticked me as a contact, the map of one
 * such person, and the navigation drawer. Each test starts with users alice and bob, a ticked
 * contact of bob's pointing to alice, and one coordinate of bob's. Loads run in background tasks,
 * so tests wait with Db.waitFor. Intents carry a running journey (number 7, updates on) so the
 * drawer test can check that every screen passes it on.
 */
package com.velratra.travelbuddy.repository;

import static com.velratra.travelbuddy.repository.JourneysTest.mapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8, 9 and 12: the people who follow me, their map, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FollowersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Db.reset();
        Db.user("alice", "a", "a");
        Db.user("bob", "b", "b");
        // bob ticked alice as a contact: alice sees bob among the people who follow her
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "bob", "Alice", "alice@mail.test", "1", 1);
        Db.coordinate("bob", 1700000000000L, 52.37, 4.89, 1);
    }

    private Intent screen(Class<?> screen, String loggedUser) {
        // Every value differs from the default its reader gives, so a lost extra fails.
        return new Intent(app, screen).putExtra("loggedUser", loggedUser).putExtra("journeyStarted", true)
                .putExtra("journeyNumber", 7).putExtra("updateStarted", true);
    }

    @Test
    public void peopleListsWhoTickedMeAndOpensTheirMap() throws Exception {
        ViewOthers others = Robolectric.buildActivity(ViewOthers.class, screen(ViewOthers.class, "alice")).setup().get();
        ListView list = (ListView) others.findViewById(R.id.listViewOthers);
        // The adapter is set once the background load has ended.
        Db.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.txtContactName)).getText().toString());
        assertEquals("bob@mail.test", ((TextView) row.findViewById(R.id.txtEmail)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent map = shadowOf(others).getNextStartedActivity();
        assertEquals(ViewMap.class.getName(), map.getComponent().getClassName());
        assertEquals("bob", map.getStringExtra("userName"));

        // The map screen is built from the intent the list opened, so it loads bob's coordinate.
        ViewMap viewMap = Robolectric.buildActivity(ViewMap.class, map).setup().get();
        Db.waitFor(() -> !mapText(viewMap).isEmpty());
        // The map fragment's view here is text; its first line starts with bob's latitude and
        // longitude.
        assertTrue(mapText(viewMap).startsWith("52.37, 4.89  "));

        others.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(others).isTaskMovedToBack());
    }

    @Test
    public void peopleShowsTheEmptyText() throws Exception {
        // Nobody has ticked bob, so his list stays empty and the text says so.
        ViewOthers others = Robolectric.buildActivity(ViewOthers.class, screen(ViewOthers.class, "bob")).setup().get();
        TextView empty = (TextView) others.findViewById(R.id.txtViewOthers);
        Db.waitFor(() -> empty.getText().toString().equals("You are still not in any other's contact list"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void drawerOnEveryTopLevelScreenOpensEachScreenWithTheExtras() throws Exception {
        Class<?>[] screens = {MainActivity.class, History.class, ContactManager.class, MyLocation.class, ViewOthers.class};
        // Each item's index matches the screen it must open in the array above.
        int[] items = {R.id.home, R.id.map, R.id.contacts, R.id.location, R.id.people};
        for (Class<?> from : screens) {
            // Every top-level screen is opened with the running journey, then each drawer item is
            // tried from it.
            Activity activity = (Activity) Robolectric.buildActivity(from.asSubclass(Activity.class), screen(from, "alice")).setup().get();
            NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
            for (int i = 0; i < items.length; i++) {
                navigation.getMenu().performIdentifierAction(items[i], 0);
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(from + " -> " + screens[i], screens[i].getName(), next.getComponent().getClassName());
                assertEquals("alice", next.getStringExtra("loggedUser"));
                assertTrue(next.getBooleanExtra("journeyStarted", false));
                assertEquals(7, next.getIntExtra("journeyNumber", 0));
                assertTrue(next.getBooleanExtra("updateStarted", false));
            }
            // Logout opens sign-in without passing the logged-in user on.
            navigation.getMenu().performIdentifierAction(R.id.logout, 0);
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertNull(login.getStringExtra("loggedUser"));
            // Lets each screen's background tasks end and deliver before the next screen is built,
            // so their results don't land in the next round.
            Db.settle();
        }

        // back home through the drawer, the running journey shows
        MainActivity home = Robolectric.buildActivity(MainActivity.class, screen(MainActivity.class, "alice")).setup().get();
        // A screen opened with journeyStarted true shows the stop-journey label.
        assertEquals(app.getString(R.string.stop_journey), ((Button) home.findViewById(R.id.btnJourney)).getText().toString());
    }
}
