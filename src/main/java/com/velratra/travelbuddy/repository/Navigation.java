/*
 * Carries the signed-in user and the journey and update state from screen to screen through intent
 * extras, and wires up a screen's toolbar and side drawer. Each screen builds its own Navigation
 * from its own intent, may change the package-level fields, and builds the next intent with
 * intent(), which copies the fields as they are at that moment. setUpDrawer has to run before the
 * drawer is used, because it registers this object as the listener and stores the drawer that the
 * listener closes.
 */
package com.velratra.travelbuddy.repository;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velratra.travelbuddy.R;

/**
 * What the screens hand on to each other as extras (loggedUser, journeyStarted, journeyNumber,
 * updateStarted), the Toolbar as action bar, and the drawer that opens the top-level screens
 */
class Navigation implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Read from the extras by the constructor; missing extras give null, false, 0 and false.
     */
    String loggedUser;
    boolean journeyStarted;
    int journeyNumber;
    boolean updateStarted;
    private final AppCompatActivity activity;
    private DrawerLayout drawerLayout;

    Navigation(AppCompatActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        loggedUser = intent.getStringExtra("loggedUser");
        journeyStarted = intent.getBooleanExtra("journeyStarted", false);
        journeyNumber = intent.getIntExtra("journeyNumber", 0);
        updateStarted = intent.getBooleanExtra("updateStarted", false);
    }

    // an intent for a screen or a service, with the extras
    Intent intent(Class<?> target) {
        // The values are copied into the intent, so later changes to the fields do not reach an
        // intent that is already built.
        Intent intent = new Intent(activity.getBaseContext(), target);
        intent.putExtra("loggedUser", loggedUser);
        intent.putExtra("journeyStarted", journeyStarted);
        intent.putExtra("journeyNumber", journeyNumber);
        intent.putExtra("updateStarted", updateStarted);
        return intent;
    }

    /**
     * Returns the toolbar so that setUpDrawer can attach the drawer toggle to it.
     */
    Toolbar setUpToolbar() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        return toolbar;
    }

    // the Toolbar and the drawer, wired as ContactManager wires them
    void setUpDrawer() {
        Toolbar toolbar = setUpToolbar();
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The item's checked state is flipped before the drawers close and the chosen screen
        // opens.
        menuItem.setChecked(!menuItem.isChecked());
        drawerLayout.closeDrawers();

        switch (menuItem.getItemId()) {
            case R.id.home:
                activity.startActivity(intent(MainActivity.class));
                break;
            case R.id.map:
                activity.startActivity(intent(History.class));
                break;
            case R.id.contacts:
                activity.startActivity(intent(ContactManager.class));
                break;
            case R.id.location:
                activity.startActivity(intent(MyLocation.class));
                break;
            case R.id.people:
                activity.startActivity(intent(ViewOthers.class));
                break;
            case R.id.logout:
                // Logout carries no extras, so the sign-in screen starts without the user or the
                // journey state.
                activity.startActivity(new Intent(activity.getBaseContext(), LoginActivity.class));
                break;
        }
        return true;
    }
}
