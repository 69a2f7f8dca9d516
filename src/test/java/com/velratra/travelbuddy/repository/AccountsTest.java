/*
 * Robolectric tests of the sign-in, sign-up and forgot-password screens against the real database
 * that Db empties before each test. Each test starts with one user, alice, whose password is
 * secret and whose hint is cat. Form checks show their errors at once on click, but database work
 * runs in background tasks. So tests that need a task's result poll with Db.waitFor or
 * Db.nextStartedActivity, which idle the main looper until the error appears or a screen is
 * opened, failing after twenty seconds.
 */
package com.velratra.travelbuddy.repository;

import static com.velratra.travelbuddy.Db.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velratra.travelbuddy.Db;
import com.velratra.travelbuddy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 to 3: sign in, sign up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Used to resolve the string resources that the screens show as field errors, so the tests
     * compare against the same text.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Empties Users, Contacts and Coordinates so no row from an earlier test changes a count
        // or a lookup.
        Db.reset();
        Db.user("alice", "secret", "cat");
    }

    /**
     * Sets the text directly, without key events. It is package-visible and static so ContactsTest
     * can reuse it.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field shows no error, which lets tests assert that a fixed field has been
        // cleared.
        return error == null ? null : error.toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void signInOpensHomeWithTheExtras() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtUsername, "alice");
        type(login, R.id.txtPassword, "secret");
        // The credential check runs in a background task, so the result is read through
        // nextStartedActivity, which waits for the opened screen.
        login.findViewById(R.id.btnSignIn).performClick();

        Intent home = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("alice", home.getStringExtra("loggedUser"));
        // Each default is the opposite of the expected value, so a missing extra fails. For
        // example, an absent journeyStarted returns true and assertFalse fails.
        assertFalse(home.getBooleanExtra("journeyStarted", true));
        assertEquals(0, home.getIntExtra("journeyNumber", -1));
        assertFalse(home.getBooleanExtra("updateStarted", true));
        // Besides the extra, sign-in leaves the name in LoginActivity's static LOGGED_USER.
        assertEquals("alice", LoginActivity.LOGGED_USER);
    }

    @Test
    public void signInRefusesEmptyFieldsAWrongPasswordAndOfflineDevice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignIn).performClick();
        // Empty fields are refused before any task starts, so both errors are readable right after
        // the click.
        assertEquals(string(R.string.field_required), error(login, R.id.txtUsername));
        assertEquals(string(R.string.field_required), error(login, R.id.txtPassword));

        type(login, R.id.txtUsername, "alice");
        type(login, R.id.txtPassword, "wrong");
        login.findViewById(R.id.btnSignIn).performClick();
        // A wrong password is only found by the background check, so the test waits for the error
        // instead of reading it at once.
        Db.waitFor(() -> error(login, R.id.txtPassword) != null);
        assertEquals(string(R.string.incorrect_password), error(login, R.id.txtPassword));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With no active network the screen shows the offline alert at once on click; it is read
        // straight after, with no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.txtPassword, "secret");
        login.findViewById(R.id.btnSignIn).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The device is not connected to the internet", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void signInLinksToSignUpAndForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSignUp).performClick();
        // Both links open their screens directly on click, so the shadow's started-activity queue
        // is read without waiting.
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.txtForgotPwd).performClick();
        assertEquals(ForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpCreatesTheUserThenSignInShowsIt() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.txtUsernameSignUp, "bob");
        type(signUp, R.id.txtEmailSignUp, "bob@mail.test");
        type(signUp, R.id.txtPwdSignUp, "pw1");
        type(signUp, R.id.txtPwdSignUpRepeat, "pw1");
        type(signUp, R.id.txtPwdHintSignUp, "dog");
        signUp.findViewById(R.id.btnSignUp).performClick();

        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The expected hash comes from the database's own MD5. The stored value is looked up by
        // username, email and hint together, so a wrong value in any of the three gives null and
        // fails the check.
        assertEquals(Db.query("SELECT MD5('pw1')"), Db.query("SELECT Password FROM Users WHERE Username = ? AND Email = ? AND PasswordHint = ?", "bob", "bob@mail.test", "dog"));
        // The login screen built from the intent that sign-up opened shows the new username, so
        // that intent carries the name.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("bob", ((EditText) loginActivity.findViewById(R.id.txtUsername)).getText().toString());
    }

    @Test
    public void signUpChecksTheFormAndATakenUsername() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.btnSignUp).performClick();
        for (int id : new int[] {R.id.txtUsernameSignUp, R.id.txtEmailSignUp, R.id.txtPwdSignUp, R.id.txtPwdSignUpRepeat, R.id.txtPwdHintSignUp}) {
            assertEquals(string(R.string.field_required), error(signUp, id));
        }

        // Upper case on purpose: the taken-username check must still match the stored alice.
        type(signUp, R.id.txtUsernameSignUp, "ALICE");
        // No at sign, so the email is refused. The two passwords differ, so both errors come in
        // one click.
        type(signUp, R.id.txtEmailSignUp, "alice");
        type(signUp, R.id.txtPwdSignUp, "pw1");
        type(signUp, R.id.txtPwdSignUpRepeat, "pw2");
        type(signUp, R.id.txtPwdHintSignUp, "dog");
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals(string(R.string.invalid_email), error(signUp, R.id.txtEmailSignUp));
        assertEquals(string(R.string.password_mismatch), error(signUp, R.id.txtPwdSignUp));

        type(signUp, R.id.txtEmailSignUp, "alice@mail.test");
        type(signUp, R.id.txtPwdSignUpRepeat, "pw1");
        signUp.findViewById(R.id.btnSignUp).performClick();
        Db.waitFor(() -> error(signUp, R.id.txtUsernameSignUp) != null);
        assertEquals(string(R.string.username_taken), error(signUp, R.id.txtUsernameSignUp));
        // A refused sign-up adds no row; only alice is left.
        assertEquals("1", Db.query("SELECT COUNT(*) FROM Users"));
    }

    /**
     * Fills the form with alice's real username and email and the new password "new" twice. The
     * hint is the only thing that varies, and the method returns without waiting for the
     * background update.
     */
    private ForgotPassword submitForgotPassword(String hint) {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.txtUsenameForgotPwd, "alice");
        type(forgot, R.id.txtEmailForgotPwd, "alice@mail.test");
        type(forgot, R.id.txtPwdForgotPwd, "new");
        type(forgot, R.id.txtPwdForgotPwdRepeat, "new");
        type(forgot, R.id.txtPasswordHint, hint);
        forgot.findViewById(R.id.btnUpdatePwd).performClick();
        return forgot;
    }

    @Test
    public void forgotPasswordUpdatesOnlyWhenTheHintMatches() throws Exception {
        // Wrong hint: the form reopens with the error as an extra, and alice's hash is still that
        // of secret. The table has only alice's row, so the unfiltered query reads her password.
        submitForgotPassword("dog");
        Intent again = nextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), again.getComponent().getClassName());
        assertEquals(string(R.string.wrong_username_or_hint), again.getStringExtra("errorMessage"));
        assertEquals(Db.query("SELECT MD5('secret')"), Db.query("SELECT Password FROM Users"));

        // Right hint: sign-in opens for alice, and the stored hash is now that of new.
        submitForgotPassword("cat");
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("alice", login.getStringExtra("loggedUser"));
        assertEquals(Db.query("SELECT MD5('new')"), Db.query("SELECT Password FROM Users"));
    }

    @Test
    public void forgotPasswordShowsTheErrorOfAFailedUpdateOnANewForm() throws Exception {
        // Hiding the Users table makes the password update fail inside the background task.
        Db.exec("RENAME TABLE Users TO Users_away");
        Intent again;
        try {
            submitForgotPassword("cat");
            again = nextStartedActivity();
        } finally {
            // Restored in finally, so a timeout still leaves the table in place for later tests.
            Db.exec("RENAME TABLE Users_away TO Users");
        }
        assertEquals(ForgotPassword.class.getName(), again.getComponent().getClassName());
        // A form built from the returned intent shows its errorMessage as the username field's
        // error.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, again).setup().get();
        assertEquals(again.getStringExtra("errorMessage"), error(forgot, R.id.txtUsenameForgotPwd));
        // The message is the database's missing-table error, passed on to the form.
        assertTrue(again.getStringExtra("errorMessage").contains("doesn't exist"));
    }

    @Test
    public void forgotPasswordChecksTheForm() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        forgot.findViewById(R.id.btnUpdatePwd).performClick();
        // Empty required fields each get the required error at once; no task is started.
        assertEquals(string(R.string.field_required), error(forgot, R.id.txtPwdForgotPwd));
        assertEquals(string(R.string.field_required), error(forgot, R.id.txtPasswordHint));
        assertEquals(string(R.string.field_required), error(forgot, R.id.txtEmailForgotPwd));

        // An email without an at sign and two different passwords each give their own error, and
        // no screen is opened.
        type(forgot, R.id.txtEmailForgotPwd, "alice");
        type(forgot, R.id.txtPwdForgotPwd, "a");
        type(forgot, R.id.txtPwdForgotPwdRepeat, "b");
        forgot.findViewById(R.id.btnUpdatePwd).performClick();
        assertEquals(string(R.string.invalid_email), error(forgot, R.id.txtEmailForgotPwd));
        assertEquals(string(R.string.password_mismatch), error(forgot, R.id.txtPwdForgotPwd));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
