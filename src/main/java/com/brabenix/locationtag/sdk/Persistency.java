/*
 * Stores location-tag position reports in a local HSQLDB file database under the user's home
 * directory and reads them back as PersistentLocation objects. initialize must run first: it opens
 * the connection held in conn, creates the LOCATIONS table when it is absent, and adds any columns
 * that an older database file lacks. insertLocation treats the tag address plus timestamp as the
 * identity of a report, so a repeated report only merges its alert bits into the stored row
 * instead of adding a second row. Every query maps its rows through createLocation, so each one
 * uses the same column order. shutdown closes the connection.
 */
package com.brabenix.locationtag.sdk;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Class responsible for inserting the locations into a local DB. 
 *
 */
public class Persistency {

	/**
	 * Opened by initialize and shared by every query method; it stays null until then, so any
	 * other call made before initialize throws a NullPointerException.
	 */
	private Connection conn;
	
	/**
	 * Full path of the database file, passed to the JDBC URL in initialize.
	 */
	private String dbFile;
	
	public Persistency(String dbFile) {
		// The name given is resolved under a fixed archive folder in the home directory, e.g.
		// "locations" becomes "<home>/.Brabenix/Monitor/Archive/locations".
		String userDir = System.getProperty("user.home");
		this.dbFile = userDir + "/.Brabenix/Monitor/Archive/" + dbFile;
	}
	
	/**
	 * Removes the row with this generated ID; an ID that matches no row deletes nothing and raises
	 * no error.
	 */
	public void deleteLocation(int id) throws SQLException {
		
		PreparedStatement st = null;
		
		try {
			st = conn.prepareStatement("delete from LOCATIONS where ID=?");
			st.setInt(1, id);
			st.executeUpdate();
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}
	
	/**
	 * Returns the row with this ID, or null when there is no such row.
	 */
	public PersistentLocation getLocation(int id) throws SQLException {
		
		PreparedStatement st = null;
		ResultSet rs = null;
		PersistentLocation location = null;
		
		try {
			st = conn.prepareStatement("select ID, LT_LABEL, LT_ADDRESS, TIMESTAMP, ALERT_TYPE, LONGITUDE, LATITUDE, BEARING, SPEED, MAXSPEED, ALTITUDE, ODOMETER, DISTANCE, NAVSTAT, GSM from LOCATIONS where ID=?");
			st.setInt(1, id);
			rs = st.executeQuery();
			if (rs.next()) {
				location = createLocation(rs);
			}
		} finally {
			if (st != null) {
				st.close();
			}
		}
		return location;
	}
	
	/**
	 * Reads by column position, so it relies on the 15-column select list used by both getLocation
	 * overloads and getLocations; adding or reordering a column there means changing the indexes
	 * here.
	 */
	private PersistentLocation createLocation(ResultSet rs) throws SQLException {
		
		PersistentLocation location = new PersistentLocation();
		location.setId(rs.getInt(1));
		location.setLabel(rs.getString(2));
		location.setAddress(rs.getString(3));
		location.setTimestamp(rs.getTimestamp(4));
		location.setStatus(rs.getInt(5));
		location.setLon(rs.getFloat(6));
		location.setLat(rs.getFloat(7));
		location.setBearing(rs.getFloat(8));
		location.setSpeed(rs.getFloat(9));
		location.setMaxspeed(rs.getFloat(10));
		location.setAlt(rs.getFloat(11));
		location.setOdometer(rs.getFloat(12));
		location.setDistance(rs.getFloat(13));
		location.setNavstat(rs.getString(14));
		location.setGsm(rs.getString(15));
		return location;
	}
	
	/**
	 * Looks up the report that insertLocation would treat as a duplicate, matching on tag address
	 * and exact timestamp; returns null when none exists.
	 */
	public PersistentLocation getLocation(String ltAddress, Timestamp timestamp) throws SQLException {
		
		PreparedStatement st = null;
		ResultSet rs = null;
		PersistentLocation location = null;
		
		try {
			st = conn.prepareStatement("select ID, LT_LABEL, LT_ADDRESS, TIMESTAMP, ALERT_TYPE, LONGITUDE, LATITUDE, BEARING, SPEED, MAXSPEED, ALTITUDE, ODOMETER, DISTANCE, NAVSTAT, GSM from LOCATIONS where LT_ADDRESS=? and TIMESTAMP=?");
			st.setString(1, ltAddress);
			st.setTimestamp(2, timestamp);
			rs = st.executeQuery();
			if (rs.next()) {
				location = createLocation(rs);
			}
		} finally {
			if (st != null) {
				st.close();
			}
		}
		return location;
	}
	
	/**
	 * Returns one PersistentLocation per distinct label and address pair, with only those two
	 * fields set and the rest left at their defaults; a tag stored under two labels appears twice.
	 */
	public List getLocationTags() throws SQLException {
		
		PreparedStatement st = null;
		ResultSet rs = null;
		
		Vector list = new Vector();
		
		try {
			st = conn.prepareStatement("select distinct LT_LABEL, LT_ADDRESS from LOCATIONS");
			rs = st.executeQuery();
			while (rs.next()) {				
				PersistentLocation location = new PersistentLocation();
				location.setLabel(rs.getString(1));
				location.setAddress(rs.getString(2));
				list.add(location);
			}
		} finally {
			if (st != null) {
				st.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns every report for one tag, oldest first, or an empty list when the tag has none.
	 */
	public List getLocations(String ltAddress) throws SQLException {
		
		PreparedStatement st = null;
		ResultSet rs = null;
		
		Vector list = new Vector();
		
		try {
			st = conn.prepareStatement("select ID, LT_LABEL, LT_ADDRESS, TIMESTAMP, ALERT_TYPE, LONGITUDE, LATITUDE, BEARING, SPEED, MAXSPEED, ALTITUDE, ODOMETER, DISTANCE, NAVSTAT, GSM from LOCATIONS where LT_ADDRESS=? order by TIMESTAMP asc");
			st.setString(1, ltAddress);
			rs = st.executeQuery();
			while (rs.next()) {
				list.add(createLocation(rs));
			}
		} finally {
			if (st != null) {
				st.close();
			}
		}
		return list;
	}
	
	public void initialize() throws SQLException, ClassNotFoundException { 
		
		// Loads the HSQLDB JDBC driver so that DriverManager can resolve the "jdbc:hsqldb:" URL
		// built from dbFile.
		Class.forName("org.hsqldb.jdbcDriver");
		conn = DriverManager.getConnection("jdbc:hsqldb:" + dbFile, "sa", "");
		
		Statement st = null;
		ResultSet rs = null;
	
		st = conn.createStatement();
				
		int count = 0;
		// Asks HSQLDB's system catalog whether LOCATIONS already exists, so the create statement
		// below runs only for a new database file.
		rs = st.executeQuery("select COUNT(*) from SYSTEM_TABLES where TABLE_NAME='LOCATIONS'");
		if (rs.next()) {
			count = rs.getInt(1);
		}
		st.close();
		
		if(count == 0) {
			st = conn.createStatement();
			
			// ID is an IDENTITY column, so addToDatabase leaves it out and the database generates
			// it; ODOMETER, DISTANCE, NAVSTAT and GSM are the only nullable columns.
			String query = "create table LOCATIONS (\n" +
					   	   "   ID INTEGER IDENTITY,\n" +
					   	   "   LT_LABEL VARCHAR(256) not null,\n" +
					   	   "   LT_ADDRESS VARCHAR(256) not null,\n" +
					   	   "   TIMESTAMP TIMESTAMP not null,\n" +
					   	   "   ALERT_TYPE INTEGER not null,\n" +
					   	   "   LONGITUDE FLOAT not null,\n" +
					   	   "   LATITUDE FLOAT not null,\n" +
					   	   "   BEARING FLOAT not null,\n" +
					   	   "   SPEED FLOAT not null,\n" +
					   	   "   MAXSPEED FLOAT not null,\n" +
					   	   "   ALTITUDE FLOAT not null,\n" +
					   	   "   ODOMETER FLOAT,\n" +
					   	   "   DISTANCE FLOAT,\n" +
					   	   "   NAVSTAT VARCHAR(8),\n" +
					   	   "   GSM VARCHAR(128),\n" +
					   	   "   primary key (ID)\n)";
			
			st.executeQuery(query);
			st.close();
			rs.close();
		}
		
		st = conn.createStatement();
		// The column names are read from the metadata of a full select on LOCATIONS, so the check
		// below works the same on an empty table.
		rs = st.executeQuery("select * from LOCATIONS");
		ResultSetMetaData resultSetMetaData = rs.getMetaData();
		
		HashSet columnSet = new HashSet();
		int columnCount = resultSetMetaData.getColumnCount();
		for(int i = 1; columnCount >= i; i++) {
			columnSet.add(resultSetMetaData.getColumnName(i));
		}
		
		rs.close();
		st.close();
		
		// Each missing column is added for database files created by an older schema; existing
		// rows get the default, e.g. LT_LABEL becomes 'Unknown' and BEARING becomes -1.
		if(!columnSet.contains("LT_LABEL")) {
			st = conn.createStatement();
			st.executeUpdate("alter table LOCATIONS add column LT_LABEL VARCHAR(256) default 'Unknown' not null"); 
			st.close();
		}
		
		if(!columnSet.contains("NAVSTAT")) {
			st = conn.createStatement();
			st.executeUpdate("alter table LOCATIONS add column NAVSTAT VARCHAR(8)"); 
			st.close();
		}
		
		if(!columnSet.contains("GSM")) {
			st = conn.createStatement();
			st.executeUpdate("alter table LOCATIONS add column GSM VARCHAR(128)"); 
			st.close();
		}
		
		if(!columnSet.contains("BEARING")) {
			st = conn.createStatement();
			st.executeUpdate("alter table LOCATIONS add column BEARING FLOAT default -1 not null"); 
			st.close();
		}
	}
	
	/**
	 * Matches on tag address and timestamp: an existing row only has its alert bits merged, and
	 * its other columns are kept even when the new report differs.
	 */
	public void insertLocation(PersistentLocation location) throws SQLException {
		
		PreparedStatement st = null;
		boolean locationExists = false;
		int locationId = -1;
		int alertType = -1;
		st = conn.prepareStatement("select ID, ALERT_TYPE from LOCATIONS where LT_ADDRESS=? and TIMESTAMP=?");
		st.setString(1, location.getAddress());
		st.setTimestamp(2, location.getTimestamp());
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			locationExists = true;
			locationId = rs.getInt(1);
			alertType = rs.getInt(2);
		}
		st.close();
		
		if(locationExists) {
			updateAlert(locationId, alertType, location);
		} else {
			addToDatabase(location);
		}
	}
	
	/**
	 * Column order in the insert must match the parameter indexes below; status is written to
	 * ALERT_TYPE.
	 */
	private void addToDatabase(PersistentLocation location) throws SQLException {
		
		PreparedStatement st = null;
		
		try {
			st = conn.prepareStatement("insert into LOCATIONS (LT_LABEL, LT_ADDRESS, TIMESTAMP, ALERT_TYPE, LONGITUDE, LATITUDE, BEARING, SPEED, MAXSPEED, ALTITUDE, ODOMETER, DISTANCE, NAVSTAT, GSM) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						
			st.setString(1, location.getLabel());
			st.setString(2, location.getAddress());
			st.setTimestamp(3, location.getTimestamp());
			st.setInt(4, location.getStatus());
			st.setDouble(5, location.getLon());
			st.setDouble(6, location.getLat());
			st.setFloat(7, location.getBearing());
			st.setFloat(8, location.getSpeed());
			st.setFloat(9, location.getMaxspeed());
			st.setFloat(10, location.getAlt());
			st.setFloat(11, location.getOdometer());
			st.setFloat(12, location.getDistance());
			st.setString(13, location.getNavstat());
			st.setString(14, location.getGsm());
			st.executeUpdate();
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}
	
	/**
	 * Adds to the stored ALERT_TYPE each of the nine alert kinds that the new location has but the
	 * row lacks, and never clears a bit; when nothing new is found no update runs.
	 */
	private void updateAlert(int locationId, int alertType, PersistentLocation location) throws SQLException {
		
		PreparedStatement st = null;
		
		boolean update = false;
		
		// Merge into the stored alert type every alert bit of the new location that is not yet set
		if(Alert.isAlertBitSet(location, Alert.ALTITUDE_ALERT) && !Alert.isAlertBitSet(alertType, Alert.ALTITUDE_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.ALTITUDE_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.BATTERY_ALERT) && !Alert.isAlertBitSet(alertType, Alert.BATTERY_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.BATTERY_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.DISTANCE_ALERT) && !Alert.isAlertBitSet(alertType, Alert.DISTANCE_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.DISTANCE_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.GPS_ALERT) && !Alert.isAlertBitSet(alertType, Alert.GPS_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.GPS_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.ODOMETER_ALERT) && !Alert.isAlertBitSet(alertType, Alert.ODOMETER_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.ODOMETER_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.PANIC_ALERT) && !Alert.isAlertBitSet(alertType, Alert.PANIC_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.PANIC_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.PROXIMITY_ALERT) && !Alert.isAlertBitSet(alertType, Alert.PROXIMITY_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.PROXIMITY_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.SPEED_ALERT) && !Alert.isAlertBitSet(alertType, Alert.SPEED_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.SPEED_ALERT);
			update = true;
		}
		
		if(Alert.isAlertBitSet(location, Alert.TIME_ALERT) && !Alert.isAlertBitSet(alertType, Alert.TIME_ALERT)) {
			alertType = Alert.setAlertBit(alertType, Alert.TIME_ALERT);
			update = true;
		}
		
		// For example, a stored row with only the speed alert and a new report with speed and
		// panic alerts writes back the stored value with the panic bit also set.
		if(update) {
			try {
				st = conn.prepareStatement("update LOCATIONS set ALERT_TYPE=? WHERE id=?");
				st.setInt(1, alertType);
				st.setInt(2, locationId);
				st.executeUpdate();
			} finally {
				if (st != null) {
					st.close();
				}
			}
		}
	}
	
	/**
	 * Does nothing if initialize never opened a connection.
	 */
	public void shutdown() throws SQLException {
		
		if (conn != null) {
			conn.close();
		}
	}
}
