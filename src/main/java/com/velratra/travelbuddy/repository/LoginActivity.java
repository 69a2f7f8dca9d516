/*
 * Signs a user in by username and password. attemptLogin checks that both fields are filled and
 * that the device is online. UserLoginTask then fetches the stored credential strings for the
 * username, hashes the typed password and looks for an exact username:hash match. On success it
 * records the user in LOGGED_USER and opens the main screen with the extras Navigation reads,
 * starting with no journey and no map updates; on failure the password field shows the error.
 * Links open the sign-up and forgot-password screens, which can send the user back here with the
 * username filled in.
 */
package com.velratra.travelbuddy.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velratra.travelbuddy.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public class LoginActivity extends Activity {
    // the user who signed in last
    public static String LOGGED_USER;

    private EditText usernameTextView;
    private EditText passwordTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameTextView = (EditText) findViewById(R.id.txtUsername);
        passwordTextView = (EditText) findViewById(R.id.txtPassword);

        // the user whom sign-up or forgot-password send back
        usernameTextView.setText(getIntent().getStringExtra("loggedUser"));

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.txtSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            }
        });
        findViewById(R.id.txtForgotPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
            }
        });
    }

    public void attemptLogin() {
        String username = usernameTextView.getText().toString();
        String password = passwordTextView.getText().toString();

        // Reset errors.
        usernameTextView.setError(null);
        passwordTextView.setError(null);

        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            passwordTextView.setError(getString(R.string.field_required));
            focusView = passwordTextView;
        }
        // The username is checked second, so when both fields are empty the focus goes to the
        // username.
        if (TextUtils.isEmpty(username)) {
            usernameTextView.setError(getString(R.string.field_required));
            focusView = usernameTextView;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else if (ConnectivityChecker.getConnectivityStatus(getBaseContext()) != 0) {
            UserLoginTask userLoginTask = new UserLoginTask(username, password);
            userLoginTask.execute((Void) null);
        } else {
            AlertDialogBox.connectivityAlert(LoginActivity.this).create().show();
        }
    }

    /**
     * Represents an asynchronous task that checks the user's password against Users.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String usernameStr;
        private final String passwordStr;

        UserLoginTask(String username, String password) {
            usernameStr = username;
            passwordStr = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper();
            sqlHelper.makeConnection();
            // The entries are compared below against strings of the form username:hash.
            ArrayList<String> credentials = sqlHelper.getDataStringForUser(usernameStr);

            try {
                // Password holds the MD5 hex of the password
                byte[] digest = MessageDigest.getInstance("MD5").digest(passwordStr.getBytes(StandardCharsets.UTF_8));
                // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x
                // left-pads its hex with zeros to 32 digits, so a digest that starts with the byte
                // 0x00 still gives 32 characters rather than 30.
                String passwordHash = String.format("%032x", new BigInteger(1, digest));
                // The match is exact and case-sensitive on both parts, and a null list counts as a
                // failed sign-in.
                return credentials != null && credentials.contains(usernameStr + ":" + passwordHash);
            } catch (Exception e) {
                // Any exception here, such as a missing digest algorithm, is reported to the user
                // as a wrong password.
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                LOGGED_USER = usernameStr;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("loggedUser", usernameStr);
                // A fresh sign-in starts with no journey recorded, journey number 0 and map
                // updates off.
                intent.putExtra("journeyStarted", false);
                intent.putExtra("journeyNumber", 0);
                intent.putExtra("updateStarted", false);
                startActivity(intent);
            } else {
                passwordTextView.setError(getString(R.string.incorrect_password));
                passwordTextView.requestFocus();
            }
        }
    }
}
