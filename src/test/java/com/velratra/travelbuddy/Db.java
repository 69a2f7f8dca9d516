package com.velratra.travelbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The tests' way to the database that .ci/run starts (the same settings as SQLHelper's), and to the app's tasks. */
public final class Db {
    private Db() {
    }

    public static void reset() throws SQLException {
        exec("DELETE FROM Users");
        exec("DELETE FROM Contacts");
        exec("DELETE FROM Coordinates");
    }

    public static void exec(String sql, Object... args) throws SQLException {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, args)) {
            ps.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static String query(String sql, Object... args) throws SQLException {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, args);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void user(String username, String password, String hint) throws SQLException {
        exec("INSERT INTO Users VALUES (?, ?, MD5(?), ?)", username, username + "@mail.test", password, hint);
    }

    public static void coordinate(String username, long time, double latitude, double longitude, int journey)
            throws SQLException {
        exec("INSERT INTO Coordinates VALUES (?, ?, ?, ?, ?)", username, time, latitude, longitude, journey);
    }

    /** Runs the main looper until the app's background tasks have made the condition true. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the app's background tasks have ended and their results are delivered. */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the app opened, once its tasks have opened one. */
    public static Intent nextStartedActivity() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> application.peekNextStartedActivity() != null);
        return application.getNextStartedActivity();
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
                System.getProperty("db.password"));
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }
}
