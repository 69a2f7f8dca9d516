package com.velratra.travelbuddy.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.model.Contact;
import com.velratra.travelbuddy.model.Coordinate;
import com.velratra.travelbuddy.model.Journey;
import com.velratra.travelbuddy.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 14: SQLHelper's public calls against the database, grouped. */
@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Before
    public void setUp() throws Exception {
        Db.reset();
    }

    private static SQLHelper connected(String loggedUser) {
        SQLHelper sqlHelper = new SQLHelper(loggedUser);
        sqlHelper.makeConnection();
        return sqlHelper;
    }

    @Test
    public void accounts() throws Exception {
        connected(null).createUser("bob", "bob@mail.test", "pw", "dog");
        String hash = Db.query("SELECT MD5('pw')");
        assertEquals(Arrays.asList("bob"), connected(null).getUsernames());
        assertEquals(Arrays.asList("bob:" + hash), connected(null).getDataString());
        assertEquals(Arrays.asList("bob:" + hash), connected(null).getDataStringForUser("bob"));
        assertTrue(connected(null).getDataStringForUser("carol").isEmpty());

        SQLHelper sqlHelper = new SQLHelper();
        assertTrue(sqlHelper.checkUserExistence("bob"));
        assertFalse(sqlHelper.checkUserExistence("carol"));
        assertTrue(sqlHelper.checkPwdHint("bob", "dog"));
        assertFalse(sqlHelper.checkPwdHint("bob", "cat"));
        assertTrue(sqlHelper.updateUser("bob", "new"));
        assertEquals(Db.query("SELECT MD5('new')"), Db.query("SELECT Password FROM Users"));
        sqlHelper.closeConnection();
    }

    @Test
    public void contacts() throws Exception {
        connected("alice").createContact("alice", "Bob", "bob@mail.test", "555");
        connected("alice").createContact("alice", "Carol", "carol@mail.test", "777");
        connected("dave").createContact("dave", "Eve", "eve@mail.test", "999");

        SQLHelper sqlHelper = connected("alice");
        List<Contact> contacts = sqlHelper.getAllContacts("alice");
        assertEquals(2, contacts.size());
        assertEquals("Bob bob@mail.test 555 1", contacts.get(0).getName() + " " + contacts.get(0).getEmail() + " "
                + contacts.get(0).getPhone() + " " + contacts.get(0).getSelected());
        assertTrue(sqlHelper.uncheckContact("Bob"));
        assertEquals(1, sqlHelper.getSelectedContactsCount());
        assertTrue(sqlHelper.checkContact("Bob"));
        assertEquals(2, sqlHelper.getSelectedContactsCount());
        assertTrue(sqlHelper.updateContact("Carol", "c@mail.test", "000"));
        assertEquals("c@mail.test", sqlHelper.getContact("Carol").get(0).getEmail());
        sqlHelper.deleteContact("Bob");

        sqlHelper = connected("alice");
        assertEquals(1, sqlHelper.getContactsCount());
        LoginActivity.LOGGED_USER = "alice";
        assertEquals(Arrays.asList("Carol", "c@mail.test", "000"), sqlHelper.getContactsData());
    }

    @Test
    public void coordinatesAndJourneys() throws Exception {
        SQLHelper sqlHelper = connected("alice");
        // the recorders pass (journeyNumber, latitude, longitude)
        sqlHelper.insertCoordinate(1, 51.5, -0.125);
        sqlHelper.insertCoordinate(2, 48.85, 2.35);
        Db.coordinate("alice", 0, 40.4, -3.7, 1);
        Coordinate first = sqlHelper.getCoordinatesOfUser("alice").get(0);
        assertEquals(51.5, first.getLatitude(), 0);
        assertEquals(-0.125, first.getLongitude(), 0);
        assertEquals(3, sqlHelper.getAllCoordinates().size());
        assertEquals(2, sqlHelper.getMaxJourneyNumber());

        // the latest journey is the running one: history and clearing leave it
        List<Journey> journeys = sqlHelper.getHistoryData();
        assertEquals(1, journeys.size());
        assertEquals("-3.7 , 40.4", journeys.get(0).getStartLocation());
        assertEquals("-0.125 , 51.5", journeys.get(0).getEndLocation());
        Db.exec("UPDATE Coordinates SET LocationTime = ? WHERE LocationTime > 0 AND JourneyNumber = 1", 3723000);
        assertEquals("0 days 1 hours 2 minutes 3 seconds ", sqlHelper.getTotalSpentTime(1));
        sqlHelper.clearCoordinates();
        assertEquals("2", Db.query("SELECT GROUP_CONCAT(JourneyNumber) FROM Coordinates"));
    }

    @Test
    public void followersAreTheUsersWhoTickedMe() throws Exception {
        Db.user("alice", "a", "a");
        Db.user("bob", "b", "b");
        Db.user("carol", "c", "c");
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "bob", "Alice", "alice@mail.test", "1", 1);
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "carol", "Alice", "alice@mail.test", "1", 0);

        List<User> followers = connected("alice").getContactsSelectTheCurrentUser("alice");
        assertEquals(1, followers.size());
        assertEquals("bob bob@mail.test", followers.get(0).getUsername() + " " + followers.get(0).getEmail());
    }
}
