/*
 * Runs single-statement lookups and one delete against the commercial tables. Every operation
 * comes as a pair. The overload without a Connection opens one through getConnection, delegates to
 * the overload that takes a Connection, and hands the connection to DBUtils.close in a finally
 * block. The Connection overload prepares the statement, binds its one parameter and passes the
 * statement to DBUtils.close. Callers that already hold a connection can use the Connection
 * overloads so that several calls share it.
 */
package com.brireria.bo.dao;

import com.zallenor.utils.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ManagerStudioDAO {
	
	private static final String SQL_GetNameByCommercialId = "select name from CommercialInfo where CommercialId=?";
	private static final String SQL_GetCommercialId = "select CommercialId from CommercialInfo where Name=?";
	private static final String SQL_GetCommercialByAccount = "select CommercialId from CommercialAccount where Account=?";
	private static final String SQL_DeleteCommercialByAccount = "delete from CommercialAccount where Account=?"; 
	
	/**
	 * Each call asks DBUtils for a new driver-manager connection under the name proxool.msdb, and
	 * the caller must close it.
	 */
	public static Connection getConnection()throws SQLException{
		return DBUtils.getConnectionFromDriverManager("proxool.msdb");
	}

	public static long getCommercialIdByAccount(long account)throws SQLException{
		Connection conn = null;
		try{
			conn = getConnection();
			return getCommercialIdByAccount(conn, account);
		}finally{
			DBUtils.close(conn);
		}
	}
	public static long getCommercialIdByAccount(Connection conn, long account) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			int i = 0;
			stmt = conn.prepareStatement(SQL_GetCommercialByAccount);
			stmt.setLong(++i, account);
			rset = stmt.executeQuery();
			// Only the first row is read. An account with no row returns -1, so callers must test
			// for -1 rather than expect an exception.
			if(!rset.next())
				return -1;
			return rset.getLong("CommercialId");
		}finally{
			DBUtils.close(stmt);
		}
	}

	public static String getNameByCommercialId(long commercialId)throws SQLException{
		Connection conn = null;
		try{
			conn = getConnection();
			return getNameByCommercialId(conn, commercialId);
		}finally{
			DBUtils.close(conn);
		}
	}
	public static String getNameByCommercialId(Connection conn, long commercialId) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			int i = 0;
			stmt = conn.prepareStatement(SQL_GetNameByCommercialId);
			stmt.setLong(++i, commercialId);
			rset = stmt.executeQuery();
			// A missing id returns null, not an empty string.
			if(!rset.next())
				return null;
			return rset.getString("name");
		}finally{
			DBUtils.close(stmt);
		}
	}
	
	public static long getCommercialId(String userid)throws SQLException{
		Connection conn = null;
		try{
			conn = getConnection();
			return getCommercialId(conn, userid);
		}finally{
			DBUtils.close(conn);
		}
	}
	public static long getCommercialId(Connection conn, String userid) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			int i = 0;
			// The userid argument is matched against the Name column, and a name with no row gives
			// -1.
			stmt = conn.prepareStatement(SQL_GetCommercialId);
			stmt.setString(++i, userid);
			rset = stmt.executeQuery();
			if(!rset.next())
				return -1;
			return rset.getLong("CommercialId");
		}finally{
			DBUtils.close(stmt);
		}
	}

	public static int deleteCommercialAccount(long account)throws SQLException{
		Connection conn = null;
		try{
			conn = getConnection();
			return deleteCommercialAccount(conn, account);
		}finally{
			DBUtils.close(conn);
		}
	}
	public static int deleteCommercialAccount(Connection conn, long account)throws SQLException{
		PreparedStatement stmt = null;
		try{
			int i = 0;
			stmt = conn.prepareStatement(SQL_DeleteCommercialByAccount);
			stmt.setLong(++i, account);
			// Returns the number of CommercialAccount rows removed; 0 means no row had that
			// account.
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
	}

}
