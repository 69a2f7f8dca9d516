package com.velratra.travelbuddy.repository;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.Contact;

import java.util.List;

public class CustomAdaptor extends ArrayAdapter<Contact> {
    private final Activity context;
    private String contactName;
    List<Contact> contacts;
    private String loggedUser;

    //this class adapts my list with the custom list view that I have, the constructor
    // is used to pass in the three parameters namely- context, list of contacts and the
    // name of the logged in user
    public CustomAdaptor(Activity context, List<Contact> contacts, String loggedUser) {
        super(context, R.layout.custom_list, contacts);
        this.context = context;
        this.contacts = contacts;
        this.loggedUser = loggedUser;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.custom_list, null, true);

        contactName = contacts.get(position).getName();
        // name of the contact shown in this row
        final String rowContactName = contactName;

        //we declare all the text views and the checkbox
        final TextView txtName = (TextView) rowView.findViewById(R.id.txtContactName);
        TextView txtEmail = (TextView) rowView.findViewById(R.id.txtEmail);
        TextView txtPhone = (TextView) rowView.findViewById(R.id.txtNumber);
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.chkSelected);
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = checkBox.isChecked();
                contacts.get(position).setSelected(isChecked ? 1 : 0);

                if (isChecked == true) {
                    CheckContact checkContact = new CheckContact(rowContactName);
                    checkContact.execute((Void) null);

                } else {

                    UncheckContact uncheckContact = new UncheckContact(rowContactName);
                    uncheckContact.execute((Void) null);

                }

            }
        });



        //here we set the values for all the views (i.e., the text views and the checkbox)
        //depending on the position of the item clicked
        txtName.setText(contacts.get(position).getName());
        txtEmail.setText(contacts.get(position).getEmail());
        txtPhone.setText(contacts.get(position).getPhone());
        if (contacts.get(position).getSelected() != 0)
            checkBox.setChecked(true);
        return rowView;
    }


    //task to uncheck a contact
    public class UncheckContact extends AsyncTask<Void, Void, Boolean> {
        private String contact;

        public UncheckContact(){

        }
        public UncheckContact(String contactName) {
            contact = contactName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }

            SQLHelper sqlHelper = new SQLHelper(loggedUser);
            sqlHelper.makeConnection();
            sqlHelper.uncheckContact(contact);
            sqlHelper.closeConnection();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

        }

        @Override
        protected void onCancelled() {

        }
    }

    //task to check a contact
    public class CheckContact extends AsyncTask<Void, Void, Boolean> {
        private String contact;

        public CheckContact(){

        }
        public CheckContact(String contactName) {
            contact = contactName;}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }

            SQLHelper sqlHelper = new SQLHelper(loggedUser);
            sqlHelper.makeConnection();
            sqlHelper.checkContact(contact);
            sqlHelper.closeConnection();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

        }

        @Override
        protected void onCancelled() {

        }
    }


}
