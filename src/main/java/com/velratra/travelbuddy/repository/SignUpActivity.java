/*
 * Creates an account from a username, email, password, repeated password and password hint.
 * attemptSignUp marks every empty field, an email without "@" and a password that differs from its
 * repeat, and it focuses the first field in error. With no errors and a connection, it hides the
 * form behind a progress view and runs SignUpTask. The task refuses a username that is already
 * taken, ignoring case, and otherwise creates the user. Either way the form comes back, and on
 * success the sign-in screen opens with the new username filled in.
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

import java.util.ArrayList;

public class SignUpActivity extends Activity {
    private EditText usernameTextView;
    private EditText emailTextView;
    private EditText passwordTextView;
    private EditText passwordRepeatTextView;
    private EditText pwdHint;
    private View signupFormView;
    /**
     * Shown in place of the form while SignUpTask runs.
     */
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        usernameTextView = (EditText) findViewById(R.id.txtUsernameSignUp);
        emailTextView = (EditText) findViewById(R.id.txtEmailSignUp);
        passwordTextView = (EditText) findViewById(R.id.txtPwdSignUp);
        passwordRepeatTextView = (EditText) findViewById(R.id.txtPwdSignUpRepeat);
        pwdHint = (EditText) findViewById(R.id.txtPwdHintSignUp);
        signupFormView = findViewById(R.id.signup_form);
        progressView = findViewById(R.id.signup_progress);

        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignUp();
            }
        });
    }

    // true, with the error on the field, when the field is empty
    private boolean isMissing(EditText field) {
        // Clearing first removes an error left from an earlier attempt once the field has been
        // filled.
        field.setError(null);
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(getString(R.string.field_required));
            return true;
        }
        return false;
    }

    public void attemptSignUp() {
        String email = emailTextView.getText().toString();
        String password = passwordTextView.getText().toString();

        // the first field in error gets the focus
        View focusView = null;
        // The array order sets which field gets the focus: with the username and the password both
        // empty, both get errors but the username takes the focus.
        EditText[] fields = {usernameTextView, emailTextView, passwordTextView, passwordRepeatTextView, pwdHint};
        for (EditText field : fields) {
            if (isMissing(field) && focusView == null) {
                focusView = field;
            }
        }
        // Skipped when the email already has the required error, so an empty email shows one
        // message, not two.
        if (emailTextView.getError() == null && !email.contains("@")) {
            emailTextView.setError(getString(R.string.invalid_email));
            if (focusView == null) {
                focusView = emailTextView;
            }
        }
        // Two empty passwords count as equal here and are left to the required errors above; "abc"
        // against "abd" marks the password field.
        if (!password.equals(passwordRepeatTextView.getText().toString())) {
            passwordTextView.setError(getString(R.string.password_mismatch));
            if (focusView == null) {
                focusView = passwordTextView;
            }
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else if (ConnectivityChecker.getConnectivityStatus(getBaseContext()) != 0) {
            // The form stays hidden until onPostExecute brings it back, whatever the result.
            signupFormView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            SignUpTask signUpTask = new SignUpTask(usernameTextView.getText().toString(), email, password,
                    pwdHint.getText().toString());
            signUpTask.execute((Void) null);
        } else {
            AlertDialogBox.connectivityAlert(SignUpActivity.this).create().show();
        }
    }

    /**
     * Represents an asynchronous task that creates the user, if the username is free.
     */
    public class SignUpTask extends AsyncTask<Void, Void, Boolean> {

        private final String usernameStr;
        private final String emailStr;
        private final String passwordStr;
        private final String pwdHintStr;
        private String errorMessage;

        SignUpTask(String username, String email, String password, String hint) {
            usernameStr = username;
            emailStr = email;
            passwordStr = password;
            pwdHintStr = hint;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLHelper sqlHelper = new SQLHelper();
            sqlHelper.makeConnection();
            ArrayList<String> usernames = sqlHelper.getUsernames();
            for (String username : usernames) {
                // Case is ignored: "Alice" is refused when "alice" already exists.
                if (username.equalsIgnoreCase(usernameStr)) {
                    errorMessage = getString(R.string.username_taken);
                    return false;
                }
            }

            sqlHelper.makeConnection();
            try {
                sqlHelper.createUser(usernameStr, emailStr, passwordStr, pwdHintStr);
            } catch (Exception e) {
                // The message is shown on the username field in onPostExecute.
                errorMessage = e.getMessage();
                return false;
            } finally {
                // The finally block closes the connection whether the insert succeeded or threw.
                sqlHelper.closeConnection();
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            signupFormView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            if (success) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // The sign-in screen reads this extra to fill in its username field.
                intent.putExtra("loggedUser", usernameStr);
                startActivity(intent);
            } else {
                usernameTextView.setError(errorMessage);
                usernameTextView.requestFocus();
            }
        }
    }
}
