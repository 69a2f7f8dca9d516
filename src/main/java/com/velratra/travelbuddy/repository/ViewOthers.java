/*
 * Shows a list of other users loaded from the database and opens a map for the row the user taps.
 * onCreate reads four journey extras (loggedUser, journeyStarted, journeyNumber, updateStarted),
 * shows a loading spinner, wires the navigation drawer and starts GetOtherCoordinates. That task
 * waits 2 seconds, queries through its own SQLHelper and stores the rows in users. Its
 * onPostExecute runs on the main thread: it hides the spinner, binds users to the list and
 * registers the row click handler. Every screen this activity opens, except the login screen,
 * receives the same four extras so the journey state carries across navigation.
 */
package com.velratra.travelbuddy.repository;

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
import com.velratra.travelbuddy.model.User;

import java.util.List;

public class ViewOthers extends AppCompatActivity {
    /**
     * Written by GetOtherCoordinates on its background thread and read on the main thread in
     * onPostExecute and in row clicks, where a row's list position indexes straight into it.
     */
    private List<User> users;
    private ProgressBar spinner;
    private TextView txtOtherContacts;
    private ListView listViewOthers;
    /**
     * Looked up in onPostExecute with the same view id as listViewOthers, so both fields point at
     * one ListView.
     */
    private ListView contactsListView;
    /**
     * Only assigned in onPostExecute; onCreate uses a local variable of the same name.
     */
    private Toolbar toolbar;
    /**
     * Journey state taken from the launching intent; a missing extra gives null, false, 0 and
     * false respectively.
     */
    private String loggedUser;
    private boolean journeyStarted;
    private int journeyNumber;
    private boolean updateStarted;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    SQLHelper sqlHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_others);

        Intent intent = getIntent();
        loggedUser = intent.getStringExtra("loggedUser");
        journeyStarted=intent.getBooleanExtra("journeyStarted", false);
        journeyNumber = intent.getIntExtra("journeyNumber",0);
        updateStarted= intent.getBooleanExtra("updateStarted",false);

        spinner = (ProgressBar) findViewById(R.id.others_progress);
        txtOtherContacts= (TextView) findViewById(R.id.txtViewOthers);
        listViewOthers=(ListView) findViewById(R.id.listViewOthers);

        // Initial loading state: spinner and status text are visible and the list stays hidden
        // until onPostExecute swaps them.
        spinner.setVisibility(View.VISIBLE);
        txtOtherContacts.setVisibility(View.VISIBLE);
        txtOtherContacts.setText("Loading other's coordinates");
        listViewOthers.setVisibility(View.GONE);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setDrawingCacheBackgroundColor(Color.WHITE);

        //creating instance of helper
        sqlHelper =new SQLHelper(loggedUser);

        // The query runs off the main thread, so onCreate returns at once and the list is filled
        // in later.
        GetOtherCoordinates getOtherCoordinates = new GetOtherCoordinates();
        getOtherCoordinates.execute((Void) null);

        //listener for navigation view
        navigationView=(NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the tapped item's checked state on every selection.
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);
                // drawerLayout is only assigned further down in onCreate, but this listener runs
                // on user taps after onCreate has finished, so the field is set by then.
                drawerLayout.closeDrawers();
                Intent intent;
                switch (menuItem.getItemId()) {

                    case R.id.home:
                        intent = new Intent(getBaseContext(), MainActivity.class);
                        intent.putExtra("loggedUser", loggedUser);
                        intent.putExtra("journeyStarted",journeyStarted);
                        intent.putExtra("journeyNumber",journeyNumber);
                        intent.putExtra("updateStarted",updateStarted);
                        startActivity(intent);
                        break;
                    case R.id.map:
                        intent = new Intent(getBaseContext(), History.class);
                        intent.putExtra("loggedUser", loggedUser);
                        intent.putExtra("journeyStarted",journeyStarted);
                        intent.putExtra("journeyNumber",journeyNumber);
                        intent.putExtra("updateStarted",updateStarted);
                        startActivity(intent);

                        break;
                    case R.id.contacts:
                        intent = new Intent(getBaseContext(), ContactManager.class);
                        intent.putExtra("loggedUser", loggedUser);
                        intent.putExtra("journeyStarted",journeyStarted);
                        intent.putExtra("journeyNumber",journeyNumber);
                        intent.putExtra("updateStarted",updateStarted);
                        startActivity(intent);
                        break;

                    case R.id.location:
                        intent = new Intent(getBaseContext(), MyLocation.class);
                        intent.putExtra("journeyStarted", journeyStarted);
                        intent.putExtra("loggedUser", loggedUser);
                        intent.putExtra("journeyNumber",journeyNumber);
                        intent.putExtra("updateStarted",updateStarted);
                        startActivity(intent);

                        break;
                    // Starts a new instance of this same activity, which loads the list again from
                    // scratch.
                    case R.id.people:
                        intent = new Intent(getBaseContext(), ViewOthers.class);
                        intent.putExtra("journeyStarted", journeyStarted);
                        intent.putExtra("loggedUser", loggedUser);
                        intent.putExtra("journeyNumber",journeyNumber);
                        intent.putExtra("updateStarted",updateStarted);
                        startActivity(intent);

                        break;

                    // Only this target gets no extras, so the journey state is not passed to the
                    // login screen.
                    case R.id.logout:
                        intent = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        break;

                }

                // Returning true marks the selection as handled.
                return true;
            }
        });

        //loading drawer layout in view others class
        drawerLayout=(DrawerLayout) findViewById(R.id.drawer);
        // Links the drawer to the toolbar's navigation button; the open and close callbacks only
        // defer to the base class.
        ActionBarDrawerToggle actionBarDrawerToggle= new ActionBarDrawerToggle(
                this,drawerLayout,toolbar,R.string.openDrawer,R.string.closeDrawer){
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }
            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }

        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Opens DisplayContact with id 0 in a bundle plus the four journey extras.
            case R.id.item1:
                //create bundle instance
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("id",0);
                Intent intent = new Intent(getApplicationContext(),DisplayContact.class);
                intent.putExtras(dataBundle);
                intent.putExtra("loggedUser", loggedUser);
                intent.putExtra("journeyStarted",journeyStarted);
                intent.putExtra("journeyNumber",journeyNumber);
                intent.putExtra("updateStarted",updateStarted);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //exit app after back press
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        if(keycode==KeyEvent.KEYCODE_BACK){
            // Back moves the whole task to the background instead of returning to a previous
            // screen.
            moveTaskToBack(true);
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly.
     */
    public class GetOtherCoordinates extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // short delay before loading
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupted wait ends the task with false before any query is made.
                return false;
            }
            //new SQLHelper for this task
            SQLHelper sqlHelper =new SQLHelper();
            sqlHelper.makeConnection();

            //get other coordinate alone
            // here loggedUser comes from the intent
            users=sqlHelper.getContactsSelectTheCurrentUser(loggedUser);
            sqlHelper.closeConnection();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Swap the loading state for the list.
            spinner.setVisibility(View.GONE);
            txtOtherContacts.setVisibility(View.GONE);
            listViewOthers.setVisibility(View.VISIBLE);
            // An empty result shows the status text again with an explanatory message while the
            // empty list stays visible.
            if(users.size()==0){
                txtOtherContacts.setVisibility(View.VISIBLE);
                txtOtherContacts.setText("You are still not in any other's contact list");
            }
            //Creating an adapter for the list view
            CustomOtherContactsAdaptor adapter =new CustomOtherContactsAdaptor(ViewOthers.this,users);
            contactsListView=(ListView)findViewById(R.id.listViewOthers);

            //assign adapter to the list
            contactsListView.setAdapter(adapter);

            //Register an onclickListener to handle click events from the List view
            contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are numbered from 1 here, so the third row (position 2) sends id 3.
                    int id_To_Search=position+1;

                    // Read from the same position the adapter displays, so the tapped row and the
                    // name match.
                    String username=users.get(position).getUsername();

                    //Create a bundle object
                    Bundle dataBundle = new Bundle();

                    //Add the strings to bundle as name/value pairs
                    dataBundle.putInt("id",id_To_Search);

                    //Intent object with the current Activity
                    Intent intent = new Intent(getApplicationContext(),ViewMap.class);


                    // The tapped user's name travels as "userName", separate from the logged-in
                    // user.
                    intent.putExtra("userName",username);
                    intent.putExtra("loggedUser", loggedUser);
                    intent.putExtra("journeyStarted",journeyStarted);
                    intent.putExtra("journeyNumber",journeyNumber);
                    intent.putExtra("updateStarted",updateStarted);

                    //Add the bundle to the intent
                    intent.putExtras(dataBundle);

                    //Start the ViewMap Activity
                    startActivity(intent);
                }

            });


            //For toolbar

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

        }

        @Override
        protected void onCancelled() {

        }
    }
}
