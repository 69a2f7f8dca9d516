/*
 * Shows the logged-in user's contacts in a list, with a navigation drawer that leads to the app's
 * other screens. onCreate reads the user name and journey state from the launching intent. When a
 * connection is present it starts GetContacts, which loads the contacts off the UI thread, then
 * builds the list, hides the loading views and wires up row taps. The journey state fields are
 * only carried along: every drawer target except logout, and both ways of opening DisplayContact,
 * receive the same journey extras, so the next screen keeps them.
 */
package com.velratra.travelbuddy.repository;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Contact;

import java.util.List;

public class ContactManager extends AppCompatActivity {

    private NavigationView navigationView;
    /**
     * Looked up only after the navigation listener is registered, but the listener reads it only
     * when an item is tapped, and onCreate has assigned it by then.
     */
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Journey state from the launching intent, forwarded unchanged to the screens this activity
     * opens, except logout and the sign-up screen opened from the offline dialog.
     */
    private boolean journeyStarted;
    private int journeyNumber;
    private String loggedUser;
    private boolean updateStarted;
    private ProgressBar spinner;
    private TextView txtLoadingContacts;
    /**
     * Filled by GetContacts on its background thread, then read on the UI thread in onPostExecute
     * and in the row click handler, which indexes it by the tapped position.
     */
    private List<Contact> contacts;
    private ListView listView;
    private TextView txtNoContacts;
    /**
     * Set to true on a row tap and sent to DisplayContact; the toolbar's add action does not send
     * it.
     */
    private boolean isEditUser;
    SQLHelper sqlHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);

        Intent intent = getIntent();
        // Missing extras fall back to false, 0 and false; loggedUser stays null when absent.
        loggedUser = intent.getStringExtra("loggedUser");
        journeyStarted = intent.getBooleanExtra("journeyStarted", false);
        journeyNumber = intent.getIntExtra("journeyNumber", 0);
        updateStarted = intent.getBooleanExtra("updateStarted",false);
        spinner = (ProgressBar)findViewById(R.id.contacts_progress);
        // The loading spinner and text are hidden only in GetContacts.onPostExecute, so they stay
        // visible when the device is offline and the task never runs.
        spinner.setVisibility(View.VISIBLE);
        txtLoadingContacts = (TextView)findViewById(R.id.txtLoadingContacts);
        txtLoadingContacts.setVisibility(View.VISIBLE);
        txtNoContacts = (TextView)findViewById(R.id.noContacts);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*setting the toolbar colours*/
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setDrawingCacheBackgroundColor(Color.WHITE);

        sqlHelper = new SQLHelper(loggedUser);
        // get list of all the contacts from the server
        if(ConnectivityChecker.getConnectivityStatus(getBaseContext() ) != 0) {
            // Runs only when the connectivity status is nonzero; a status of zero leads to the
            // offline dialog instead.
            GetContacts getContacts = new GetContacts();
            getContacts.execute((Void) null);
        }else{

            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(ContactManager.this);
            dlgAlert.setMessage("The device is not connected to the internet");
            dlgAlert.setTitle("Connectivity problem");
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.setCancelable(true);

            // This later setPositiveButton replaces the plain OK button set above, so tapping Ok
            // opens the sign-up screen rather than just closing the dialog.
            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                            startActivity(intent);

                        }
                    });
            dlgAlert.create().show();
        }


        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        /*Toggle the checked state of the selected menu item*/
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        /*Now close drawer, this might be having intents to go to that activity*/
                        drawerLayout.closeDrawers();

                        // Every case except logout and default opens its screen with the same four
                        // extras. Choosing contacts starts a new copy of this activity, which
                        // loads the list again.
                        switch (menuItem.getItemId()) {

                            case (R.id.home):
                                /*launch appropriate activity*/
                                Intent intent1 = new Intent(getBaseContext(), MainActivity.class);
                                intent1.putExtra("loggedUser", loggedUser);
                                intent1.putExtra("journeyStarted", journeyStarted);
                                intent1.putExtra("journeyNumber", journeyNumber);
                                intent1.putExtra("updateStarted",updateStarted);
                                startActivity(intent1);
                                break;

                            case (R.id.map):
                                /*launch appropriate activity*/
                                Intent intent3 = new Intent(getBaseContext(), History.class);
                                intent3.putExtra("loggedUser", loggedUser);
                                intent3.putExtra("journeyStarted", journeyStarted);
                                intent3.putExtra("journeyNumber", journeyNumber);
                                intent3.putExtra("updateStarted",updateStarted);

                                startActivity(intent3);

                                break;

                            case (R.id.contacts):
                                /*launch appropriate activity*/
                                Intent intent2 = new Intent(getBaseContext(), ContactManager.class);
                                intent2.putExtra("loggedUser", loggedUser);
                                intent2.putExtra("journeyStarted", journeyStarted);
                                intent2.putExtra("journeyNumber", journeyNumber);
                                intent2.putExtra("updateStarted",updateStarted);
                                startActivity(intent2);

                                break;

                            case (R.id.location):
                                Intent intent4 = new Intent(getBaseContext(), MyLocation.class);
                                intent4.putExtra("journeyStarted", journeyStarted);
                                intent4.putExtra("loggedUser",loggedUser);
                                intent4.putExtra("journeyNumber", journeyNumber);
                                intent4.putExtra("updateStarted",updateStarted);
                                startActivity(intent4);
                                break;

                            case (R.id.people):

                                Intent intent5 = new Intent(getBaseContext(), ViewOthers.class);
                                intent5.putExtra("journeyStarted",journeyStarted);
                                intent5.putExtra("loggedUser",loggedUser);
                                intent5.putExtra("journeyNumber", journeyNumber);
                                intent5.putExtra("updateStarted",updateStarted);
                                startActivity(intent5);
                                break;

                            // Logout passes no extras, so the login screen gets neither the user
                            // name nor the journey state.
                            case(R.id.logout):
                                /*launch appropriate activity*/
                                Intent intent6 = new Intent(getBaseContext(), LoginActivity.class);
                                startActivity(intent6);
                                break;

                            default:
                                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                                break;

                        }


                        return true;
                    }
                });

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        /*setup drawer toggle*/
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer){

            // Called when a drawer has settled in a completely closed state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            // Called when a drawer has settled in a completely open state.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        // Registering the toggle as the drawer listener and calling syncState keeps the toolbar's
        // drawer icon matched to whether the drawer is open or closed.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }



    /**
     * Waits a fixed two seconds on a background thread, then reads the contacts and hands them to
     * the UI thread to build the list. If the pause is interrupted it returns false without
     * querying.
     */
    public class GetContacts extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }
            // Read list of all the contacts from the server
            SQLHelper sqlHelper = new SQLHelper();
            sqlHelper.makeConnection();
            contacts = sqlHelper.getAllContacts(loggedUser);
            sqlHelper.closeConnection();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // An empty result shows the no-contacts text, but the adapter is still attached, so
            // the list simply has no rows.
            if(contacts.size() == 0){
                txtNoContacts.setVisibility(View.VISIBLE);
            }
            // Create a new adaptor and assign it to the current view(screen)
            CustomAdaptor adapter = new CustomAdaptor(ContactManager.this, contacts, loggedUser);
            listView = (ListView) findViewById(R.id.listView1);
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Row positions start at 0, so the id sent is one higher: tapping the third
                    // row (position 2) sends id 3. The contact's name is sent along with it.
                    int id_To_Search = position + 1;

                    String contactname = contacts.get(position).getName();
                    isEditUser = true;

                    Bundle dataBundle = new Bundle();
                    dataBundle.putInt("id", id_To_Search);

                    Intent intent = new Intent(getApplicationContext(), DisplayContact.class);
                    intent.putExtra("contactName",contactname);
                    intent.putExtra("loggedUser",loggedUser);
                    intent.putExtra("isEditUser", isEditUser);
                    intent.putExtra("journeyStarted",journeyStarted);
                    intent.putExtra("journeyNumber",journeyNumber);
                    intent.putExtra("updateStarted",updateStarted);
                    intent.putExtras(dataBundle);

                    startActivity(intent);
                }
            });

            // The loading views are hidden only once the list and its click handler are in place.
            spinner.setVisibility(View.GONE);
            txtLoadingContacts.setVisibility(View.GONE);

            // Attach Toolbar to the view(screen)
            toolbar = (Toolbar)findViewById(R.id.toolbar);
            // Stores the toolbar in the field, which onCreate left unset because it used a local,
            // and sets it as the action bar again.
            setSupportActionBar(toolbar);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Inflates menu_main into the toolbar; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add items(buttons) to the Action bar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch(item.getItemId()){
            // The item1 action opens DisplayContact with id 0 and no contact name or isEditUser
            // flag, unlike a row tap, which sends position + 1 and isEditUser true.
            case R.id.item1:
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("id", 0);
                Intent intent = new Intent(getApplicationContext(), DisplayContact.class);
                intent.putExtras(dataBundle);
                intent.putExtra("loggedUser",loggedUser);
                intent.putExtra("journeyStarted",journeyStarted);
                intent.putExtra("journeyNumber",journeyNumber);
                intent.putExtra("updateStarted",updateStarted);
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The back key sends the whole task to the background instead of returning to the previous
     * screen; the event is still passed to the superclass afterwards.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {

        switch (keycode) {
            // In case that the back button was pressed
            case KeyEvent.KEYCODE_BACK:
                moveTaskToBack(true);
                break;
        }
        return super.onKeyDown(keycode, e);
    }


}
