/*
 * Edits one contact of the signed-in user in one of two modes, chosen by the isEditUser extra: a
 * blank form that creates a contact, or a form for the contact named by contactName that can be
 * updated or deleted. In edit mode GetContact loads the email and phone in the background.
 * saveContact checks the form before a ChangeContact task writes it, and the options menu offers a
 * delete that runs ChangeContact in delete mode. Each task builds its own SQLHelper for the user
 * held in the shared Navigation, and on success the screen returns to the contact list with the
 * same extras.
 */
package com.velratra.travelbuddy.repository;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Contact;

import java.util.List;

// adds a contact (id 0), or shows, updates and deletes the contact tapped in ContactManager
public class DisplayContact extends AppCompatActivity {
    private Navigation navigation;
    private EditText nameTextView;
    private EditText emailTextView;
    private EditText phoneTextView;
    /**
     * Set once from the intent; it decides the menu, whether the name field is locked and whether
     * ChangeContact updates or creates.
     */
    private boolean isEditUser;
    /**
     * The original name of the contact being edited, and the key for the load, the update and the
     * delete; it is null when adding.
     */
    private String contactName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_contact);
        navigation = new Navigation(this);
        navigation.setUpToolbar();
        nameTextView = (EditText) findViewById(R.id.editContactName);
        emailTextView = (EditText) findViewById(R.id.editContactEmail);
        phoneTextView = (EditText) findViewById(R.id.editContactPhone);

        isEditUser = getIntent().getBooleanExtra("isEditUser", false);
        contactName = getIntent().getStringExtra("contactName");
        if (isEditUser) {
            // the name keys the contact: it stays as it is
            nameTextView.setText(contactName);
            nameTextView.setEnabled(false);
            GetContact getContact = new GetContact();
            getContact.execute((Void) null);
        }

        findViewById(R.id.btnSaveContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isEditUser) {
            // The delete item is added only in edit mode, so the delete action is offered only for
            // an existing contact.
            getMenuInflater().inflate(R.menu.menu_display_contact, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.deleteContact) {
            ChangeContact deleteContact = new ChangeContact(true);
            deleteContact.execute((Void) null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveContact() {
        String email = emailTextView.getText().toString();
        nameTextView.setError(null);
        emailTextView.setError(null);

        View focusView = null;
        if (TextUtils.isEmpty(email)) {
            emailTextView.setError(getString(R.string.field_required));
            focusView = emailTextView;
        } else if (!email.contains("@")) {
            emailTextView.setError(getString(R.string.invalid_email));
            focusView = emailTextView;
        }
        // The name is checked after the email, so when both fail the focus lands on the name: an
        // empty name with the email "abc" marks both fields and focuses the name.
        if (TextUtils.isEmpty(nameTextView.getText())) {
            nameTextView.setError(getString(R.string.field_required));
            focusView = nameTextView;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // Reached only when neither field carries an error.
            ChangeContact saveContact = new ChangeContact(false);
            saveContact.execute((Void) null);
        }
    }

    // task that fills the form with the contact's details
    public class GetContact extends AsyncTask<Void, Void, List<Contact>> {

        @Override
        protected List<Contact> doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper(navigation.loggedUser);
            sqlHelper.makeConnection();
            // The lookup uses the original name, and only the first match is used below.
            List<Contact> contacts = sqlHelper.getContact(contactName);
            sqlHelper.closeConnection();
            return contacts;
        }

        @Override
        protected void onPostExecute(final List<Contact> contacts) {
            // An empty result leaves the email and phone fields blank instead of failing.
            if (!contacts.isEmpty()) {
                emailTextView.setText(contacts.get(0).getEmail());
                phoneTextView.setText(contacts.get(0).getPhone());
            }
        }
    }

    // task that saves (creates or updates) or deletes the contact, then goes back to the contacts
    public class ChangeContact extends AsyncTask<Void, Void, Boolean> {
        private final boolean delete;
        /**
         * These initializers run when the task is built on the UI thread, so the background work
         * uses the form text as it was at that moment and does not read the views itself.
         */
        private final String name = nameTextView.getText().toString();
        private final String email = emailTextView.getText().toString();
        private final String phone = phoneTextView.getText().toString();
        private String errorMessage;

        ChangeContact(boolean delete) {
            this.delete = delete;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper(navigation.loggedUser);
            sqlHelper.makeConnection();
            try {
                if (delete) {
                    sqlHelper.deleteContact(contactName);
                } else if (isEditUser) {
                    // The update is keyed by contactName, not by the name field, which is disabled
                    // in this mode anyway.
                    sqlHelper.updateContact(contactName, email, phone);
                    sqlHelper.closeConnection();
                } else {
                    sqlHelper.createContact(navigation.loggedUser, name, email, phone);
                }
            } catch (Exception e) {
                // The message is kept for onPostExecute, which shows it on the name field.
                errorMessage = e.getMessage();
                sqlHelper.closeConnection();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                // navigation.intent carries the user and the journey state on to the contact list.
                startActivity(navigation.intent(ContactManager.class));
            } else {
                nameTextView.setError(errorMessage);
            }
        }
    }
}
