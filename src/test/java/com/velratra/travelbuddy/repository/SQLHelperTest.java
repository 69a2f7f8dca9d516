/*
 * Exercises SQLHelper's read calls against rows seeded through Db before each call: accounts, a
 * user's contacts, journeys built from coordinates, and the users who ticked the logged user as a
 * contact. Every test starts from Db.reset, and each helper is built with its logged user and
 * connected before any query runs.
 */
package com.velratra.travelbuddy.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.model.Journey;
import com.velratra.travelbuddy.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 14: SQLHelper's public calls, grouped, where the screens' tests leave a branch. */
@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Before
    public void setUp() throws Exception {
        Db.reset();
    }

    /**
     * Each call returns a new helper, so the tests in accounts use a separate instance for each
     * assertion.
     */
    private static SQLHelper connected(String loggedUser) {
        SQLHelper sqlHelper = new SQLHelper(loggedUser);
        sqlHelper.makeConnection();
        return sqlHelper;
    }

    @Test
    public void accounts() throws Exception {
        Db.user("bob", "pw", "dog");
        // Each entry is "username:hash"; the expected hash comes from the database's own MD5 of
        // the password, so no digest is written into the test.
        assertEquals(Arrays.asList("bob:" + Db.query("SELECT MD5('pw')")), connected(null).getDataString());
        // An unknown username yields an empty list rather than an error.
        assertTrue(connected(null).getDataStringForUser("carol").isEmpty());
        assertEquals("bob@mail.test", connected("bob").getLoggedUsersEmail("bob").get(0).getEmail());
    }

    @Test
    public void contacts() throws Exception {
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "alice", "Bob", "bob@mail.test", "555", 1);
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "alice", "Carol", "carol@mail.test", "777", 0);
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "dave", "Eve", "eve@mail.test", "999", 1);

        SQLHelper sqlHelper = connected("alice");
        // Only alice's two rows count; dave's row is excluded, and only the row whose last column
        // is 1 counts as selected.
        assertEquals(2, sqlHelper.getContactsCount());
        assertEquals(1, sqlHelper.getSelectedContactsCount());
        // The static is set before getContactsData, whose expected list flattens alice's contacts
        // into name, email, phone triples, Bob before Carol, without dave's Eve.
        LoginActivity.LOGGED_USER = "alice";
        assertEquals(Arrays.asList("Bob", "bob@mail.test", "555", "Carol", "carol@mail.test", "777"), sqlHelper.getContactsData());
    }

    @Test
    public void coordinatesAndJourneys() throws Exception {
        SQLHelper sqlHelper = connected("alice");
        // a user's first journey is number 1
        assertEquals(0, sqlHelper.getMaxJourneyNumber());
        // The second argument is milliseconds: the last point of journey 1 lies 3723000 ms after
        // the first, that is 1 hour (3600000), 2 minutes (120000) and 3 seconds (3000).
        Db.coordinate("alice", 0, 51.5, -0.125, 1);
        Db.coordinate("alice", 1000, 60.1, 24.9, 1);
        Db.coordinate("alice", 3723000, 40.4, -3.7, 1);
        Db.coordinate("alice", 5000000, 48.85, 2.35, 2);

        // start and end are the journey's first and last points
        List<Journey> journeys = sqlHelper.getHistoryData();
        // Only one journey is returned, although the rows carry journey numbers 1 and 2.
        assertEquals(1, journeys.size());
        // Locations read as "longitude , latitude".
        assertEquals("-0.125 , 51.5", journeys.get(0).getStartLocation());
        assertEquals("-3.7 , 40.4", journeys.get(0).getEndLocation());
        assertEquals("0 days 1 hours 2 minutes 3 seconds ", journeys.get(0).getTotalTime());
    }

    @Test
    public void followersAreTheUsersWhoTickedMe() throws Exception {
        Db.user("alice", "a", "a");
        Db.user("bob", "b", "b");
        Db.user("carol", "c", "c");
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "bob", "Alice", "alice@mail.test", "1", 1);
        // Carol's row names alice but has 0 in its last column, so only bob is expected back.
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "carol", "Alice", "alice@mail.test", "1", 0);

        List<User> followers = connected("alice").getContactsSelectTheCurrentUser("alice");
        assertEquals(1, followers.size());
        assertEquals("bob", followers.get(0).getUsername());
    }
}
