package com.example.rdttel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class clsSQLServer {
	static final int LOGIN_TIMEOUT = 10;

	public static Connection connetti() {
		globals g = globals.getInstance();
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			DriverManager.setLoginTimeout(LOGIN_TIMEOUT);
			return DriverManager.getConnection("jdbc:jtds:sqlserver://" + g.connString, g.idSQL, g.pwSQL);
		} catch (Exception ex) {
			g.writeError("Fatal connetti SQLServer", ex.toString());
			return null;
		}
	}

	public static ResultSet execSelect(Connection conn, String sql) {
		try {
			return conn.createStatement().executeQuery(sql);
		} catch (SQLException ex) {
			globals.getInstance().writeError("Fatal execSelect", sql + " : " + ex.toString());
			return null;
		}
	}

	public static int execQuery(Connection conn, String sql) {
		Statement st = null;
		try {
			st = conn.createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException ex) {
			globals.getInstance().writeError("Fatal execQuery", sql + " : " + ex.toString());
			return -1;
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
			}
		}
	}
}
