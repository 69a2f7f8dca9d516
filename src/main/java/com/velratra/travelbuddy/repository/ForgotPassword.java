/*
 * Lets a user set a new password after proving who they are with their user name and password
 * hint. initPasswordUpdate validates the form locally and, when a connection is present, runs
 * ForgotPasswordTask, which checks the user and hint on the server and updates the password. The
 * task reports failure through the shared errorMessage field and then reopens this screen with
 * that message, and onCreate shows it on the user name field. Success opens the login screen with
 * the user name.
 */
package com.velratra.travelbuddy.repository;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velratra.travelbuddy.R;

public class ForgotPassword extends Activity {
    private EditText usernameTextView;
    private EditText passwordTextView;
    private EditText passwordRepeatTextView;
    private EditText emailTextView;
    private TextView pwdHint;
    private Button forgotPwdButton;
    private View signupFormView;
    private View progressView;
    private ProgressDialog progressDialog;
    /**
     * Shared between the UI and the task: the task writes it on its background thread, and
     * onPostExecute sends it in the next intent.
     */
    private String errorMessage = "";

    private ForgotPasswordTask forgotPasswordTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpwd);
        emailTextView = (EditText) findViewById(R.id.txtEmailForgotPwd);
        passwordTextView = (EditText) findViewById(R.id.txtPwdForgotPwd);
        passwordRepeatTextView = (EditText) findViewById(R.id.txtPwdForgotPwdRepeat);
        usernameTextView = (EditText) findViewById(R.id.txtUsenameForgotPwd);
        pwdHint = (EditText) findViewById(R.id.txtPasswordHint);

        forgotPwdButton = (Button) findViewById(R.id.btnUpdatePwd);
        signupFormView = findViewById(R.id.signup_form);
        progressView = findViewById(R.id.signup_progress);

        forgotPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPasswordUpdate();
            }
        });

        // Replaced by the extra from the launching intent; it is null when no earlier attempt
        // failed, and then no error is shown.
        errorMessage = getIntent().getStringExtra("errorMessage");

        if(errorMessage != null){
            usernameTextView.setError(errorMessage);
        }
    }

    public void initPasswordUpdate() {
        String username = usernameTextView.getText().toString();
        String email = emailTextView.getText().toString();
        String password = passwordTextView.getText().toString();
        String passwordRepeat = passwordRepeatTextView.getText().toString();
        String passwordHint = pwdHint.getText().toString();



        // Reset errors.
        emailTextView.setError(null);
        passwordTextView.setError(null);
        pwdHint.setError(null);

        // Each failed check sets its error and the focus target, so the last failing check decides
        // the focus. With an empty password, an empty repeat and an email lacking '@', focus ends
        // on email; if the repeat differs from the password, the mismatch check moves focus back
        // to the password. The user name is not checked here; the task checks it on the server.
        boolean cancelUpdate = false;
        View focusView = null;

        // Check for a valid password, if the user entered one
        if (TextUtils.isEmpty(password)) {

            passwordTextView.setError(getString(R.string.field_required));
            focusView = passwordTextView;
            cancelUpdate = true;
        }

        // Check for a password hint, if the user entered one
        if (TextUtils.isEmpty(passwordHint)) {

            pwdHint.setError(getString(R.string.field_required));
            focusView = pwdHint;
            cancelUpdate = true;
        }


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailTextView.setError(getString(R.string.field_required));
            focusView = emailTextView;
            cancelUpdate = true;
        } else if (!isEmailValid(email)) {
            emailTextView.setError(getString(R.string.invalid_email));
            focusView = emailTextView;
            cancelUpdate = true;
        }

        //check if the passwords match, if the passwords do not match report error message and move user back to
        //the form, ask him to recorrect
        if(!password.equals(passwordRepeat)){
            passwordTextView.setError(getString(R.string.password_mismatch));
            focusView = passwordTextView;

            cancelUpdate = true;
        }

        if (cancelUpdate) {
            // There was an error; don't attempt update and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            //show progress dialog here if there are no errors
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Updating password...");
            progressDialog.show();

            // A nonzero status means a connection is present; otherwise a dialog is shown instead
            // of starting the task.
            if(ConnectivityChecker.getConnectivityStatus(getBaseContext() ) != 0) {
                progressDialog.setMessage("Updating password...");
                progressDialog.show();
                forgotPasswordTask = new ForgotPasswordTask(username, email, passwordHint, password, passwordRepeat);
                forgotPasswordTask.execute((Void) null);


            }else{

                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(ForgotPassword.this);
                dlgAlert.setMessage("The device is not connected to the internet");
                dlgAlert.setTitle("Connectivity problem");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);

                // This later setPositiveButton replaces the OK button set above, so Ok starts a
                // new ForgotPassword screen.
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), ForgotPassword.class);
                                startActivity(intent);

                            }
                        });
                dlgAlert.create().show();
            }

        }
    }



    /**
     * Only requires an '@' somewhere: "a@" passes, "abc" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Represents an asynchronous task that updates the password of the user.
     */
    public class ForgotPasswordTask extends AsyncTask<Void, Void, Boolean>{

        boolean login = false;

        private final String usernameStr;
        private final String emailStr;
        private final String passwordStr;
        private final String passwordRepeatStr;
        private final String pwdHint;

        /**
         * The hint and the new password are stored separately; doInBackground uses the user name,
         * the hint and the password.
         */
        ForgotPasswordTask(String username, String email, String hint, String password, String passwordRepeat) {
            usernameStr = username;
            emailStr = email;
            passwordStr = password;
            pwdHint = hint;
            passwordRepeatStr = passwordRepeat;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Simulate network access.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }

            boolean userExists;
            boolean hintMatched;

            // Both checks run before either result is tested. A missing user and a wrong hint give
            // the same message, so the screen does not say which one failed.
            SQLHelper sqlHelper = new SQLHelper();

            try {

                //update the password only if the user exists and the hint matches

                userExists = sqlHelper.checkUserExistence(usernameStr);
                hintMatched = sqlHelper.checkPwdHint(usernameStr, pwdHint);

                if(!userExists || !hintMatched){
                    errorMessage = getString(R.string.wrong_username_or_hint);
                    return false;
                }
                if(!sqlHelper.updateUser(usernameStr, passwordStr)){
                    errorMessage = getString(R.string.password_not_updated);
                    return false;
                }

            }
            catch (Exception e) {

                // The message of any exception from the helper becomes the error shown on the
                // reopened form.
                errorMessage = e.getMessage();
                return false;
            }

                return true;


        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Picks the next screen from the result: true opens LoginActivity, false opens a new
            // ForgotPassword, whose onCreate shows errorMessage on the user name field. Both
            // receive the user name and the current errorMessage.
            progressDialog.hide();
            // on failure the form opens again and shows the error
            Intent intent = new Intent(getApplicationContext(), success ? LoginActivity.class : ForgotPassword.class);
            intent.putExtra("loggedUser", usernameStr);
            intent.putExtra("errorMessage", errorMessage);
            startActivity(intent);

        }

        @Override
        protected void onCancelled() {

        }
    }
}
