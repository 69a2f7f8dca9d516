/*
 * Gives the app JDBC access to a MySQL database of users, their contacts and timed coordinates
 * grouped into numbered journeys. One SQLHelper holds a single Connection in conn, opened by
 * makeConnection. Each query method prepares its statement on that connection and keeps the latest
 * one in stmt, so closeConnection can release it. Several methods close the connection when they
 * finish (the three user listings, createContact, deleteContact, getContactsData and
 * clearCoordinates), so a caller must call makeConnection again before the next query; updateUser,
 * checkUserExistence and checkPwdHint open it themselves. Most contact and coordinate queries are
 * scoped to the user name given to the constructor, and most SQL errors are printed and turned
 * into null, false, 0 or an empty string.
 */
package com.velratra.travelbuddy.repository;

import com.velratra.travelbuddy.model.Contact;
import com.velratra.travelbuddy.model.Coordinate;
import com.velratra.travelbuddy.model.Journey;
import com.velratra.travelbuddy.model.User;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SQLHelper {
	// JDBC driver name and database URL (the setting db.url, else the given server)
	static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
	/**
	 * The system property db.url, when set, replaces the built-in URL; this and the credential
	 * properties are read once, when the class loads.
	 */
	static final String DB_URL = System.getProperty("db.url", "jdbc:mysql://203.0.113.10/trackme_db");

	// Database credentials (the settings db.user and db.password)
	static final String USERNAME = System.getProperty("db.user", "<DB_USERNAME>");
	static final String PASSWORD = System.getProperty("db.password", "<DB_PASSWORD>");
	/**
	 * Shared by every query method and null until makeConnection succeeds; the methods that close
	 * it leave the field set, so reuse needs another makeConnection.
	 */
	Connection conn = null;
	/**
	 * Holds whichever statement was prepared last, because each method overwrites it;
	 * closeConnection therefore closes only that one.
	 */
	Statement stmt = null;
	/**
	 * Used only by getHistoryData for its journey-number query, which must stay open while
	 * getTotalSpentTime reassigns stmt.
	 */
	Statement stmt2 = null;
	/**
	 * User name bound into the WHERE clause of most contact and coordinate queries; with the
	 * no-argument constructor it stays null, and Username = NULL matches no row.
	 */
	String loggedUser;
	int journeyNumber;

	public SQLHelper() {
	}

	public SQLHelper(String loggedUser) {
		this.loggedUser = loggedUser;
	}

	/**
	 * Loads the MySQL driver class by name and opens a new connection into conn; a missing driver
	 * or a failed login surfaces as an unchecked IllegalStateException, even from methods that
	 * otherwise return false or null on failure.
	 */
	public void makeConnection() {
		try { // Register JDBC driver
			Class.forName(JDBC_DRIVER);

			// Open a connection
			System.out.println("Connecting to database...");
			conn = DriverManager.getConnection(DB_URL, USERNAME, PASSWORD);

		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// get the users' credentials
	public ArrayList<String> getDataString() {
		// Builds one "username:password" entry per user, where the password column holds what
		// createUser or updateUser stored, the database MD5 of the plain text; returns null on an
		// SQL error and closes the connection on success.
		ArrayList<String> results = new ArrayList<String>();
		try {
			System.out.println("Creating statement...");
			stmt = conn.createStatement();
			String sql = "SELECT Username, Email, Password FROM Users";
			ResultSet rs = stmt.executeQuery(sql);

			// Extract data from result set
			while (rs.next()) {
				String user = rs.getString("Username");
				String password = rs.getString("Password");

				String dataString = user + ":" + password;
				results.add(dataString);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
			results = null;
		}

		return results;

	}

	/**
	 * Same format as getDataString but bound to one user name, so an unknown user yields an empty
	 * list rather than null.
	 */
	public ArrayList<String> getDataStringForUser(String user) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT Username, Email, Password FROM Users WHERE Username = ?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, user);
			// Stored in stmt so the close below and closeConnection reach this statement.
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				String username = rs.getString("Username");
				String password = rs.getString("Password");

				String dataString = username + ":" + password;
				results.add(dataString);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
			results = null;
		}

		return results;

	}

	/**
	 * Lists every user name; like the two methods above, it closes the connection after reading
	 * and returns null instead of a partial list if any SQL step fails.
	 */
	public ArrayList<String> getUsernames() {
		ArrayList<String> results = new ArrayList<String>();
		try {
			System.out.println("Creating statement...");
			stmt = conn.createStatement();
			String sql = "SELECT Username FROM Users";
			ResultSet rs = stmt.executeQuery(sql);

			// Extract data from result set
			while (rs.next()) {
				// Retrieve by column name
				String username = rs.getString("Username");
				results.add(username);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
			results = null;
		}

		return results;
	}

	/**
	 * Inserts by column position, so Users must be ordered username, email, password, hint; the
	 * password is hashed by the database's MD5 function, not in Java. Needs an open connection and
	 * leaves it open; SQL errors are rethrown wrapped in a checked Exception.
	 */
	public void createUser(String username, String email, String password,
			String pwdHint) throws Exception {
		try {
			System.out.println("Inserting records into the table...");

			String sql = "INSERT INTO Users VALUES (?, ?, MD5(?), ?)";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, username);
			ps.setString(2, email);
			ps.setString(3, password);
			ps.setString(4, pwdHint);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Inserted records into the table...");

		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	// update user password
	public boolean updateUser(String username, String password) {
		// Opens its own connection first, so it works after a method that closed the previous one;
		// returns true once the update runs, whether or not a user matched, since the row count is
		// not checked.
		try {
			makeConnection();
			String sql = "UPDATE Users SET password =  MD5(?) where username = ?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, password);
			ps.setString(2, username);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Password updated...");
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

	// check user existence
	public boolean checkUserExistence(String username) throws Exception {
		try {
			// COUNT(*) always yields exactly one row, so the single next() always lands on a row;
			// a count of 0 means the name is not taken.
			makeConnection();
			String sql = "SELECT COUNT(*) FROM Users WHERE Username = ?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, username);
			stmt = ps;
			ResultSet rs = ps.executeQuery();
			rs.next();

			return rs.getInt(1) > 0;
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	// check password hint
	public boolean checkPwdHint(String username, String pwdHint)
			throws Exception {
		try {

			// Both conditions must hold, so a right hint under another user's name gives a count
			// of 0 and false.
			makeConnection();
			String sql = "SELECT COUNT(*) FROM Users WHERE Username = ? AND PasswordHint = ?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, username);
			ps.setString(2, pwdHint);
			stmt = ps;
			ResultSet rs = ps.executeQuery();
			rs.next();

			return rs.getInt(1) > 0;
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	// check contact and set it to selected
	public boolean checkContact(String contactname) {
		// Sets the selected flag of loggedUser's named contact to 1, and uncheckContact below sets
		// it to 0; getSelectedContactsCount and getContactsSelectTheCurrentUser read this flag.
		try {
			System.out.println("Inserting records into the contacts table...");

			String sql2 = "UPDATE contacts SET selected = 1 where username = ? and contactname = ?";
			PreparedStatement ps = conn.prepareStatement(sql2);
			ps.setString(1, loggedUser);
			ps.setString(2, contactname);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Contact selected in contacts table...");
			return true;

		} catch (SQLException e) {
			e.printStackTrace();
		}


		return false;
	}
	
	//uncheck contact 
	public boolean uncheckContact(String contactname) {
		try {
			System.out.println("Inserting records into the contacts table...");

			String sql2 = "UPDATE contacts SET selected = 0 where username = ? and contactname = ?";
			PreparedStatement ps = conn.prepareStatement(sql2);
			ps.setString(1, loggedUser);
			ps.setString(2, contactname);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Contact selected in contacts table...");
			return true;

		} catch (SQLException e) {
			e.printStackTrace();
		}


		return false;
	}

	// create contact for User
	public boolean createContact(String username, String contactname, String email,
			String phone) throws Exception {
		// Inserts with Selected already true, so a new contact counts as selected at once; columns
		// go by position (owner, name, email, phone, selected). Closes the connection on success,
		// unlike updateContact.
		try {
			System.out.println("Inserting records into the contacts table...");

			String sql = "INSERT INTO Contacts VALUES (?, ?, ?, ?, true)";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, username);
			ps.setString(2, contactname);
			ps.setString(3, email);
			ps.setString(4, phone);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Inserted records into the contacts table...");

			closeConnection();
			return true;
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}
	
	
	// update contact details
	public boolean updateContact(String contactname, String email, String phone) {
		// Finds the row by contact name and loggedUser, so only the email and phone can change
		// here, not the name.
		try {
			System.out.println("Updating records in the contacts table...");

			String sql = "UPDATE Contacts SET contactEmail=?, "+
			"contactPhone=? WHERE contactName=? AND username=?;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, email);
			ps.setString(2, phone);
			ps.setString(3, contactname);
			ps.setString(4, loggedUser);
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Updated records in the contacts table...");

			
			return true;
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Copies one Contacts row into a Contact; a read error is printed and the partly filled object
	 * is still returned, so callers cannot tell it from a full one.
	 */
	private Contact rsToContact(ResultSet rs) {
		Contact contact = new Contact();
		try {
			contact.setUsername(rs.getString("Username"));
			contact.setName(rs.getString("ContactName"));
			contact.setPhone(rs.getString("ContactPhone"));
			contact.setEmail(rs.getString("ContactEmail"));
			contact.setSelected(rs.getInt("Selected"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return contact;
	}

	// rs to user
	private User rsToUser(ResultSet rs) {
		// Fills only user name and email from a Users row; the other columns of the SELECT * are
		// ignored.
		User user = new User();
		try {
			user.setUsername(rs.getString("Username"));
			user.setEmail(rs.getString("Email"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return user;
	}

	// get all contacts

	public List<Contact> getAllContacts(String loggedUser) {
		// Takes the owner as a parameter instead of using loggedUser; leaves the connection open
		// and returns an empty list for an owner with no contacts, but null on an SQL error.
		List<Contact> results = new ArrayList<Contact>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT * FROM Contacts WHERE Username =?;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				Contact contact = rsToContact(rs);
				results.add(contact);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
		} catch (SQLException e) {

			e.printStackTrace();
			results = null;
		}

		return results;

	}

	/**
	 * Returns a list although owner and name normally pick at most one row; an empty list means no
	 * such contact.
	 */
	public List<Contact> getContact(String contactName) {
		List<Contact> results = new ArrayList<Contact>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT * FROM Contacts WHERE Username =? AND ContactName = ?;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			ps.setString(2, contactName);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				Contact contact = rsToContact(rs);
				results.add(contact);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
		} catch (SQLException e) {

			e.printStackTrace();
			results = null;
		}

		return results;

	}

	/**
	 * Removes loggedUser's contact by name, then closes the statement and the connection; errors
	 * are only printed, so callers get no signal.
	 */
	public void deleteContact(String contactName) {
		try {
			System.out.println("Creating statement...");
			String sql = "DELETE FROM Contacts WHERE Username =? AND ContactName = ?;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			ps.setString(2, contactName);
			stmt = ps;
			ps.executeUpdate();
			System.out.println("Contact deleted");
			closeConnection();
		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	// get the contacts of the logged user
	public ArrayList<String> getContactsData() {
		// Flattens each contact into three consecutive entries: name, email, phone. For example
		// two contacts give six strings, and entry 3k is the name of contact k (counting from 0).
		// Filters on LoginActivity.LOGGED_USER rather than the loggedUser field.
		ArrayList<String> results = new ArrayList<String>();

		try {
			System.out.println("Creating statement...");

			String sql2 = "SELECT * FROM Contacts WHERE Username =?";
			PreparedStatement ps = conn.prepareStatement(sql2);
			ps.setString(1, LoginActivity.LOGGED_USER);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				// Retrieve by column name
				String conName = rs.getString("Contactname");
				String conEmail = rs.getString("ContactEmail");
				String conPhone = rs.getString("contactPhone");
				results.add(conName);
				results.add(conEmail);
				results.add(conPhone);

			}
			// Clean-up environment
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
			results = null;
		}

		return results;
	}

	/**
	 * Returns every stored point of the given user across all journeys, in the database's row
	 * order since there is no ORDER BY.
	 */
	public List<Coordinate> getCoordinatesOfUser(String username) {
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT * FROM Coordinates WHERE Username =?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, username);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				Coordinate coordinate = rsToCoordinate(rs);
				coordinates.add(coordinate);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			coordinates = null;
		}

		return coordinates;

	}

	/**
	 * Same query as getCoordinatesOfUser, with loggedUser bound instead of a parameter.
	 */
	public List<Coordinate> getAllCoordinates() {
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT * FROM Coordinates WHERE Username =?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			// Extract data from result set
			while (rs.next()) {
				Coordinate coordinate = rsToCoordinate(rs);
				coordinates.add(coordinate);
			}
			// Clean-up environment
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			coordinates = null;
		}

		return coordinates;

	}

	/**
	 * Summarizes each finished journey of loggedUser: journeys numbered below the highest one
	 * count as complete, so the highest is left out. For example with journeys 1, 2 and 3 stored,
	 * only 1 and 2 are returned. Each entry gets its first and last points by LocationTime and a
	 * duration from getTotalSpentTime. On an SQL error the journeys built so far are returned, not
	 * null.
	 */
	public List<Journey> getHistoryData() {
		List<Journey> journeys = new ArrayList<Journey>();

		try {
			System.out.println("Creating statement...");
			String sql1 = "SELECT MAX(journeyNumber) from Coordinates WHERE Username =?";
			PreparedStatement ps1 = conn.prepareStatement(sql1);
			ps1.setString(1, loggedUser);
			stmt = ps1;

			ResultSet rs1 = ps1.executeQuery();

			// MAX over no rows is SQL NULL, which getInt reads as 0; the second query then asks
			// for journeys below 0 and the list stays empty.
			rs1.next();
			// get number max Journey of logged user
			int maxJourneyNumber = rs1.getInt(1);
			// create another statement to get journeyNumbers for logged user
			String sql2 = "SELECT JourneyNumber FROM Coordinates WHERE Username =? AND JourneyNumber < ? GROUP BY JourneyNumber;";
			PreparedStatement ps2 = conn.prepareStatement(sql2);
			ps2.setString(1, loggedUser);
			ps2.setInt(2, maxJourneyNumber);
			stmt2 = ps2;
			ResultSet rs2 = ps2.executeQuery();

			while (rs2.next()) {

				int journeyNumber = rs2.getInt(1);

				// the journey's first and last points
				String sql3 = "SELECT s.Longitude, s.Latitude, e.Longitude, e.Latitude FROM "
						+ "(SELECT Longitude, Latitude FROM Coordinates WHERE Username =? AND JourneyNumber = ? ORDER BY LocationTime LIMIT 1) s, "
						+ "(SELECT Longitude, Latitude FROM Coordinates WHERE Username =? AND JourneyNumber = ? ORDER BY LocationTime DESC LIMIT 1) e;";
				// Two one-row subqueries joined as a cross product give the earliest and latest
				// point of the journey in one row of four columns.
				PreparedStatement ps3 = conn.prepareStatement(sql3);
				ps3.setString(1, loggedUser);
				ps3.setInt(2, journeyNumber);
				ps3.setString(3, loggedUser);
				ps3.setInt(4, journeyNumber);

				ResultSet rs3 = ps3.executeQuery();
				rs3.next();
				String startLongitude = rs3.getString(1);

				String startLocation = startLongitude;

				String startLatitude = rs3.getString(2);
				String endLongitude = rs3.getString(3);
				String endLatitude = rs3.getString(4);
				ps3.close();
				String endLocation = endLongitude;

				// Locations read as "longitude , latitude", longitude first, e.g. "13.4 , 52.5".
				startLocation += " , ";
				startLocation += startLatitude;
				endLocation += " , ";
				endLocation += endLatitude;

				// getTotalSpentTime runs its own statement on the same connection while rs2 is
				// still being read.
				Journey journey = new Journey(journeyNumber, startLocation, endLocation,
						getTotalSpentTime(journeyNumber));

				journeys.add(journey);
			}

			rs1.close();
			ps1.close();
			stmt2.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return journeys;
	}

	// get total Spent Time for a particular journey
	public String getTotalSpentTime(int journeyNumber) {
		// Computes how long one journey of loggedUser lasted from its earliest and latest
		// LocationTime, which insertCoordinate writes as epoch milliseconds in text; returns an
		// empty string on an SQL error.
		String totalTime = "";
		ArrayList<String> arr = new ArrayList<String>();
		try {
			System.out.println("Creating statement...");
			String sql1 = "SELECT MAX(LocationTime), Min(LocationTime) from Coordinates WHERE Username =? AND JourneyNumber = ?;";
			PreparedStatement ps = conn.prepareStatement(sql1);
			ps.setString(1, loggedUser);
			ps.setInt(2, journeyNumber);
			stmt = ps;
			ResultSet rs1 = ps.executeQuery();
			rs1.next();
			String maxTime = rs1.getString(1);

			String minTime = rs1.getString(2);
			ps.close();
			// Both values must be numeric text, as insertCoordinate writes them; parseLong rejects
			// anything else with an unchecked NumberFormatException that the SQLException handler
			// does not catch.
			long minTimeInt = Long.parseLong(minTime);
			long maxTimeInt = Long.parseLong(maxTime);

			// get the difference between the start time and end time
			long diff = maxTimeInt - minTimeInt;
			// get the total number of seconds difference
			long diffSeconds = diff / 1000;
			// get number of minutes
			long diffMinutes = diffSeconds / 60;

			// get number of hours
			long diffHours = diffMinutes / 60;

			// get number of days
			long diffDays = diffHours / 24;

			// Splits the millisecond difference into whole days plus the leftover hours, minutes
			// and seconds. Example: 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, so the
			// text is "1 days 1 hours 1 minutes 1 seconds ".
			totalTime = diffDays + " days " + diffHours % 24 + " hours "
					+ diffMinutes % 60 + " minutes " + diffSeconds % 60
					+ " seconds ";

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return totalTime;

	}

	/**
	 * Deletes every point of loggedUser except those of the highest journey number, e.g. with
	 * journeys 1 to 5 stored only journey 5 remains, then closes the connection.
	 */
	public void clearCoordinates() {
		try {
			System.out.println("Creating statement...");

			String sql1 = "SELECT MAX(journeyNumber) from Coordinates WHERE Username =?";
			PreparedStatement ps1 = conn.prepareStatement(sql1);
			ps1.setString(1, loggedUser);
			stmt = ps1;

			ResultSet rs = ps1.executeQuery();

			rs.next();

			int maxJourneyNumber = rs.getInt(1);

			String sql2 = "DELETE FROM Coordinates WHERE Username =? AND JourneyNumber < ?;";
			PreparedStatement ps2 = conn.prepareStatement(sql2);
			ps2.setString(1, loggedUser);
			ps2.setInt(2, maxJourneyNumber);
			stmt = ps2;

			ps2.executeUpdate();

			System.out.println("Coordinates deleted");
			closeConnection();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps the point with the current time in milliseconds and binds every value as a string;
	 * columns go by position (user, time, latitude, longitude, journey). Leaves the connection
	 * open.
	 */
	public void insertCoordinate(int journeyNumber, Double latitude,
			Double longitude) {
		try {
			System.out.println("Inserting coordinates table...");

			String sql = "INSERT INTO Coordinates VALUES (?, ?, ?, ?, ?)";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			ps.setString(2, String.valueOf(System.currentTimeMillis()));
			ps.setString(3, String.valueOf(latitude));
			ps.setString(4, String.valueOf(longitude));
			ps.setString(5, String.valueOf(journeyNumber));
			stmt = ps;

			ps.executeUpdate();
			System.out.println("Inserted records into the table...");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// get max journey number
	public int getMaxJourneyNumber() {
		// Returns 0 both when loggedUser has no points (SQL NULL read as 0) and on an SQL error.
		try {
			String sql = "SELECT MAX(journeyNumber) from Coordinates WHERE Username =?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			rs.next();

			int maxJourneyNumber = rs.getInt(1);

			return maxJourneyNumber;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;

	}

	// get total contacts count
	public int getContactsCount() {
		// Counts all contacts of loggedUser; 0 means none or an SQL error.
		try {
			String sql = "SELECT COUNT(*) from Contacts WHERE Username =?";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;
			ResultSet rs = ps.executeQuery();

			rs.next();

			int count = rs.getInt(1);

			return count;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;

	}

	// get total number of selected contacts for a particular user
	public int getSelectedContactsCount() {
		// Counts only rows whose Selected flag is 1, as set by createContact or checkContact.
		try {
			String sql = "SELECT COUNT(*) from Contacts WHERE Username =? AND Selected = 1;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;

			ResultSet rs = ps.executeQuery();

			rs.next();

			int count = rs.getInt(1);

			return count;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;

	}

	// coordinates
	private Coordinate rsToCoordinate(ResultSet rs) {
		// Like rsToContact, returns a partly filled Coordinate when a column read fails.
		Coordinate coordinate = new Coordinate();
		try {
			coordinate.setUsername(rs.getString("Username"));
			coordinate.setLatitude(rs.getDouble("Latitude"));
			coordinate.setLongitude(rs.getDouble("Longitude"));
			coordinate.setLocationTime(rs.getString("LocationTime"));
			coordinate.setJourneyNumber(rs.getInt("JourneyNumber"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return coordinate;
	}

	public List<Contact> getLoggedUsersEmail(String loggedUser) {
		// Returns the user's email wrapped in a one-element Contact list; for an unknown user the
		// read after an empty next() fails and null is returned.
		List<Contact> results = new ArrayList<Contact>();
		try {
			System.out.println("Creating statement...");
			String sql = "SELECT Email FROM Users WHERE Username =?;";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, loggedUser);
			stmt = ps;
			ResultSet rs = ps.executeQuery();
			// Extract data from result set
			rs.next();
			String email = rs.getString(1);
			Contact contact = new Contact();
			contact.setEmail(email);
			results.add(contact);

			// Clean-up environment
			rs.close();
			stmt.close();
		} catch (SQLException e) {

			e.printStackTrace();
			results = null;
		}

		return results;

	}

	public void getMyJourneyInfo() {

	}

	/**
	 * Reverse lookup: finds the owners whose selected contacts carry the logged user's email, then
	 * loads each owner from Users. For example if users A and B both list this email but only A
	 * has it selected, the result holds A alone. Each matching owner costs one extra query.
	 */
	public List<User> getContactsSelectTheCurrentUser(String loggedUser) {
		List<User> results = new ArrayList<User>();
		try {
			System.out.println("Creating statement...");
			
			String sql1 = "SELECT Email FROM Users WHERE Username =?;";
			PreparedStatement ps1 = conn.prepareStatement(sql1);
			ps1.setString(1, loggedUser);
			stmt = ps1;

			ResultSet rs1 = ps1.executeQuery();
			
			rs1.next();
			String email = rs1.getString(1);
			
			// create another statement to find the users who selected this email as contact
			System.out.println("Creating statement...");
			
			String sql2 = "SELECT * FROM Contacts WHERE ContactEmail =? AND Selected = 1;";
			PreparedStatement ps2 = conn.prepareStatement(sql2);
			ps2.setString(1, email);
			stmt = ps2;
			
			ResultSet rs2 = ps2.executeQuery();
			
			while(rs2.next()) {
				String contactName= rs2.getString("Username");
				
				// create another statement to get that user's details
				
				String sql3 = "SELECT * FROM Users WHERE Username =?;";
				PreparedStatement ps3 = conn.prepareStatement(sql3);
				ps3.setString(1, contactName);
				stmt = ps3;
				
				ResultSet rs3 = ps3.executeQuery();
				
				while (rs3.next()) {
					
					User user = rsToUser(rs3);
					results.add(user);
					
				}
				// Closed once per owner inside the loop, while rs2 stays open for the next one.
				ps3.close();
			}
			
			// Clean-up environment
			rs1.close();
			ps1.close();
			ps2.close();
		} catch (SQLException e) {

			e.printStackTrace();
			results = null;
		}

		return results;

	}

	// method for closing connection
	public void closeConnection() {
		// Closes the last statement, then the connection; a failure on the statement is ignored so
		// the connection close is still tried. Calling close on an already closed JDBC connection
		// has no effect.
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException se2) {
		} // nothing we can do
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}

}
