/*
 * Robolectric tests of the contacts list and of the form that adds, edits and deletes a contact.
 * Before each test the database holds one unticked contact, Bob, belonging to alice. Screens load
 * and save through background tasks, so tests poll with Db.waitFor or Db.nextStartedActivity until
 * the list, the field or the next screen is there. Every intent carries journeyNumber 4, and the
 * tests check that each screen passes that number on.
 */
package com.velratra.travelbuddy.repository;

import static com.velratra.travelbuddy.Db.nextStartedActivity;
import static com.velratra.travelbuddy.repository.AccountsTest.error;
import static com.velratra.travelbuddy.repository.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6 and 7: the contacts list, ticking, and adding, editing and deleting a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Db.reset();
        // Bob starts unticked (last value 0), so the first tick must turn his Selected column to
        // 1.
        Db.exec("INSERT INTO Contacts VALUES (?, ?, ?, ?, ?)", "alice", "Bob", "bob@mail.test", "555", 0);
    }

    private Intent screen(Class<?> screen, String loggedUser) {
        // The journey number is a value no default would give, so passing it on can be checked.
        return new Intent(app, screen).putExtra("loggedUser", loggedUser).putExtra("journeyNumber", 4);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String selected() throws Exception {
        // Reads Bob's Selected column as text: "0" or "1" while the row exists.
        return Db.query("SELECT Selected FROM Contacts WHERE ContactName = 'Bob'");
    }

    @Test
    public void contactsListsEachContactAndTicksAndUnticksIt() throws Exception {
        ContactManager contacts = Robolectric.buildActivity(ContactManager.class, screen(ContactManager.class, "alice")).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // The adapter is only set once the background load has ended, so its presence marks the
        // load as done.
        Db.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, contacts.findViewById(R.id.noContacts).getVisibility());
        assertEquals(1, list.getAdapter().getCount());

        // Builds the first row straight from the adapter, giving the views that the list would
        // show for Bob.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", text(row, R.id.txtContactName));
        assertEquals("bob@mail.test", text(row, R.id.txtEmail));
        assertEquals("555", text(row, R.id.txtNumber));
        CheckBox tick = (CheckBox) row.findViewById(R.id.chkSelected);
        assertFalse(tick.isChecked());
        // Each tick is saved by a background task, so the test waits for the column to change,
        // first to 1 and then back to 0.
        tick.performClick();
        Db.waitFor(() -> "1".equals(selected()));
        tick.performClick();
        Db.waitFor(() -> "0".equals(selected()));

        // Tapping a row opens the form in edit mode for that contact, passing the journey number
        // on.
        list.performItemClick(row, 0, 0);
        Intent edit = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DisplayContact.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEditUser", false));
        assertEquals("Bob", edit.getStringExtra("contactName"));
        assertEquals(4, edit.getIntExtra("journeyNumber", 0));

        // The add menu item opens the same form with id 0 and the logged-in user.
        shadowOf(contacts).clickMenuItem(R.id.item1);
        Intent add = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DisplayContact.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("id", -1));
        assertEquals("alice", add.getStringExtra("loggedUser"));

        // Back on this screen moves the task to the back instead of closing the screen.
        contacts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(contacts).isTaskMovedToBack());
    }

    @Test
    public void contactsShowsNoContactsTextAndTheOfflineAlert() throws Exception {
        // carol owns no contacts, so once loading ends the no-contacts text shows.
        ContactManager contacts = Robolectric.buildActivity(ContactManager.class, screen(ContactManager.class, "carol")).setup().get();
        Db.waitFor(() -> contacts.findViewById(R.id.noContacts).getVisibility() == View.VISIBLE);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a newly built contacts screen raises the connectivity alert while it is being
        // set up.
        Robolectric.buildActivity(ContactManager.class, screen(ContactManager.class, "alice")).setup();
        assertEquals("Connectivity problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void addContactSavesItAndReturnsToTheContacts() throws Exception {
        // id 0 opens the form for a new contact.
        DisplayContact add = Robolectric.buildActivity(DisplayContact.class, screen(DisplayContact.class, "alice").putExtra("id", 0)).setup().get();
        type(add, R.id.editContactName, "Carol");
        type(add, R.id.editContactEmail, "carol@mail.test");
        type(add, R.id.editContactPhone, "777");
        add.findViewById(R.id.btnSaveContact).performClick();

        Intent contacts = nextStartedActivity();
        assertEquals(ContactManager.class.getName(), contacts.getComponent().getClassName());
        assertEquals("alice", contacts.getStringExtra("loggedUser"));
        assertEquals(4, contacts.getIntExtra("journeyNumber", 0));
        // One CONCAT query checks email and phone of the new row together; a missing row gives
        // null.
        assertEquals("carol@mail.test 777", Db.query("SELECT CONCAT(ContactEmail, ' ', ContactPhone) FROM Contacts WHERE Username = 'alice' AND ContactName = 'Carol'"));
    }

    @Test
    public void editContactShowsUpdatesAndDeletesIt() throws Exception {
        Intent intent = screen(DisplayContact.class, "alice").putExtra("isEditUser", true).putExtra("contactName", "Bob");
        DisplayContact edit = Robolectric.buildActivity(DisplayContact.class, intent).setup().get();
        EditText email = (EditText) edit.findViewById(R.id.editContactEmail);
        // The edit form fills its fields from a background load, so the test waits until the email
        // has text.
        Db.waitFor(() -> email.getText().length() > 0);
        assertEquals("bob@mail.test", email.getText().toString());
        assertEquals("555", ((EditText) edit.findViewById(R.id.editContactPhone)).getText().toString());

        type(edit, R.id.editContactEmail, "robert@mail.test");
        edit.findViewById(R.id.btnSaveContact).performClick();
        // Saving an edit goes back to the contacts screen and updates the same row in place.
        assertEquals(ContactManager.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("robert@mail.test", Db.query("SELECT ContactEmail FROM Contacts WHERE ContactName = 'Bob'"));

        assertTrue(shadowOf(edit).clickMenuItem(R.id.deleteContact));
        assertEquals(ContactManager.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Bob was the only contact, so after the delete the table is empty.
        assertEquals("0", Db.query("SELECT COUNT(*) FROM Contacts"));
    }

    @Test
    public void contactFormChecksNameAndEmail() {
        // No id or edit extras are set here; the checks still run on click.
        DisplayContact add = Robolectric.buildActivity(DisplayContact.class, screen(DisplayContact.class, "alice")).setup().get();
        add.findViewById(R.id.btnSaveContact).performClick();
        assertEquals(app.getString(R.string.field_required), error(add, R.id.editContactName));
        assertEquals(app.getString(R.string.field_required), error(add, R.id.editContactEmail));

        type(add, R.id.editContactName, "Carol");
        type(add, R.id.editContactEmail, "carol");
        add.findViewById(R.id.btnSaveContact).performClick();
        // A fixed field loses its error, while the bad email still has one, and the screen stays
        // open.
        assertNull(error(add, R.id.editContactName));
        assertEquals(app.getString(R.string.invalid_email), error(add, R.id.editContactEmail));
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
