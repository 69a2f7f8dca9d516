package com.velratra.travelbuddy.repository;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

// the connectivity alert, as its own screen for the services that find the device offline
public class AlertDialogBox extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder dlgAlert = connectivityAlert(AlertDialogBox.this);
        dlgAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dlgAlert.create().show();
    }

    // the alert that the screens show when the device is not connected to the internet
    static AlertDialog.Builder connectivityAlert(Context context) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setMessage("The device is not connected to the internet");
        dlgAlert.setTitle("Connectivity problem");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        return dlgAlert;
    }
}
