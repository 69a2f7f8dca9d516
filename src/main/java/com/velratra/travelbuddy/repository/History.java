/*
 * Lists the signed-in user's past journeys and can clear them. Both the first load and the clear
 * action run GetHistory, which reads the journeys into the shared journeys field in the
 * background. Its onPostExecute then shows or hides the empty-history text and binds the list.
 * When clearing, the clear runs before the read in the same task, so the list shown afterwards
 * reflects the data after the clear.
 */
package com.velratra.travelbuddy.repository;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Journey;

import java.util.List;

public class History extends AppCompatActivity {
    private Navigation navigation;
    private ListView listView;
    private TextView txtNoHistory;
    /**
     * Written by GetHistory off the UI thread, and read only in its onPostExecute and in the
     * adapter it installs.
     */
    private List<Journey> journeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        navigation = new Navigation(this);
        navigation.setUpDrawer();
        listView = (ListView) findViewById(R.id.listHistory);
        txtNoHistory = (TextView) findViewById(R.id.txtNoHistory);

        GetHistory getHistory = new GetHistory(false);
        getHistory.execute((Void) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clearHistory) {
            // A new task is built each time, because an AsyncTask can be executed only once.
            GetHistory clearHistory = new GetHistory(true);
            clearHistory.execute((Void) null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // task that reads the past journeys, after clearing them if asked to
    public class GetHistory extends AsyncTask<Void, Void, Boolean> {
        private final boolean clear;

        GetHistory(boolean clear) {
            this.clear = clear;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper(navigation.loggedUser);
            // clearCoordinates runs before the read below, so one task both clears the data and
            // refreshes the list.
            if (clear) {
                sqlHelper.makeConnection();
                sqlHelper.clearCoordinates();
            }
            sqlHelper.makeConnection();
            journeys = sqlHelper.getHistoryData();
            sqlHelper.closeConnection();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // An empty list shows the no-history text; any journey hides it.
            txtNoHistory.setVisibility(journeys.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setAdapter(new ArrayAdapter<Journey>(History.this, R.layout.history_row, journeys) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    // Each row is inflated fresh from history_row and filled from the journey at
                    // the same position; journey 3, for example, reads "Journey 3" above its
                    // start, end and total time.
                    View rowView = getLayoutInflater().inflate(R.layout.history_row, parent, false);
                    Journey journey = journeys.get(position);
                    ((TextView) rowView.findViewById(R.id.txtJourneyNumber)).setText("Journey " + journey.getJourneyNumber());
                    ((TextView) rowView.findViewById(R.id.txtStartLocation)).setText("Start: " + journey.getStartLocation());
                    ((TextView) rowView.findViewById(R.id.txtEndLocation)).setText("End: " + journey.getEndLocation());
                    ((TextView) rowView.findViewById(R.id.txtTotalTime)).setText("Total time: " + journey.getTotalTime());
                    return rowView;
                }
            });
        }
    }
}
