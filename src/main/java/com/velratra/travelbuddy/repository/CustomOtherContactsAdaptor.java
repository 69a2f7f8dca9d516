package com.velratra.travelbuddy.repository;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velratra.travelbuddy.R;
import com.velratra.travelbuddy.model.User;

import java.util.List;

public class CustomOtherContactsAdaptor extends ArrayAdapter<User> {
    private final Activity context;
    List<User> users;

    //this class adapts my list with the custom list view that I have, the constructor
    // is used to pass in the two parameters namely- context and list of users
    public CustomOtherContactsAdaptor(Activity context, List<User> users) {
        super(context, R.layout.custom_other_list, users);
        this.context = context;
        this.users = users;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.custom_other_list, null, true);


        //we declare all the text views
        final TextView txtName = (TextView) rowView.findViewById(R.id.txtContactName);
        TextView txtEmail = (TextView) rowView.findViewById(R.id.txtEmail);

        //here we set the values for the text views
        //depending on the position of the item
        txtName.setText(users.get(position).getUsername());
        txtEmail.setText(users.get(position).getEmail());

        return rowView;
    }



}
