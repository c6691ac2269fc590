/*
 * Reads and deletes accountinfo rows by account, and inserts one row into each of four statistics
 * tables. The account methods come in pairs: one opens a connection through
 * ConnectionUtil.getConnection and hands it to DBUtils.close, while the other works on a caller's
 * connection. The insert methods take only a caller's connection, placed after the model argument,
 * and never open or close it, so the caller decides when to close it.
 */
package com.brireria.bo.dao;

import com.zallenor.utils.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.yostore.dao.omnistore.ConnectionUtil;
import net.yostore.dao.omnistore.modal.DedupBeneficialStatisticsModel;
import net.yostore.dao.omnistore.modal.NewRegisterStatisticsModel;
import net.yostore.dao.omnistore.modal.ShareStatisticsModel;
import net.yostore.dao.omnistore.modal.UploadStatisticsModel;

public class PrivateCloudDAO {

	/**
	 * CreatedDate is filled by the database's getdate() function, so it records the server's
	 * clock. The remaining placeholders are bound in the column order listed in each statement.
	 */
	private static final String INSERT_DedupeBeneficialStatistics = "insert into DedupBeneficialStatistics(CreatedDate,DedupeCount,Times,UserUploadSize,TotalDedupeSize) values(getdate(),?,?,?,?)";
	private static final String INSERT_NewRegisterStatistics = "insert into NewRegisterStatistics(CreatedDate,Count,PackageId,PackageDisplay) values(getdate(),?,?,?)";
	private static final String INSERT_ShareStatistics = "insert into ShareStatistics(CreatedDate,Type,Count,PackageId,PackageDisplay) values(getdate(),?,?,?,?)";
	private static final String INSERT_UploadStatistics = "insert into UploadStatistics(CreatedDate,Type,Count,TotalSize,PackageId,PackageDisplay) values(getdate(),?,?,?,?,?)";
	private static final String GET_USERID_BY_ACCOUNT = "select userid from accountinfo where account=?";
	private static final String GDELETE_BY_ACCOUNT = "delete from accountinfo where account=?";
	    
    public static String selectByAccount(long account)throws SQLException{
    	Connection conn = null;
		try{
			conn = ConnectionUtil.getConnection();
			return selectByAccount(conn, account);
		}finally{
			DBUtils.close(conn);
		}
    }
	public static String selectByAccount(Connection conn, long account) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			stmt = conn.prepareStatement(GET_USERID_BY_ACCOUNT);
			stmt.setLong(1, account);
			rset = stmt.executeQuery();
			// An account with no row gives null.
			if(!rset.next())
				return null;
			return rset.getString("userid");
		}finally{
			// Both the statement and the result set are passed to DBUtils.close here, while the
			// other methods pass only the statement.
			DBUtils.close(stmt, rset);
		}
	}

    public static int deleteByAccount(long account)throws SQLException{
    	Connection conn = null;
		try{
			conn = ConnectionUtil.getConnection();
			return deleteByAccount(conn, account);
		}finally{
			DBUtils.close(conn);
		}
    }
	public static int deleteByAccount(Connection conn, long account) throws SQLException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement(GDELETE_BY_ACCOUNT);
			stmt.setLong(1, account);
			// Returns the number of accountinfo rows deleted; 0 when the account is absent.
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
	}
    
	/**
	 * Binds dedupe count and times as ints and both sizes as longs, in the order of the INSERT
	 * columns. Reordering the setters without changing the SQL would write values into the wrong
	 * columns.
	 */
	public static int insertDedupeBeneficialStatistics(DedupBeneficialStatisticsModel dbsm, Connection conn) throws SQLException{
		PreparedStatement stmt = null;
		int i = 0;
		try{
			stmt = conn.prepareStatement(INSERT_DedupeBeneficialStatistics);
			stmt.setInt(++i, dbsm.getDedupeCount());
			stmt.setInt(++i, dbsm.getTimes());
			stmt.setLong(++i, dbsm.getUserUploadSize());
			// getTotalDedupSize feeds the TotalDedupeSize column.
			stmt.setLong(++i, dbsm.getTotalDedupSize());
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
	}
    public static int insertNewRegisterStatistics(NewRegisterStatisticsModel nrsm, Connection conn)throws SQLException{
		PreparedStatement stmt = null;
		int i = 0;
		try{
			stmt = conn.prepareStatement(INSERT_NewRegisterStatistics);
			// Count is bound as a long, while the package id stays an int and the display name a
			// string.
			stmt.setLong(++i, nrsm.getCount());
			stmt.setInt(++i, nrsm.getPackageId());
			stmt.setString(++i, nrsm.getPackageDisplay());
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
    }
    
    public static int insertShareStatistics(ShareStatisticsModel ssm, Connection conn)throws SQLException{
		PreparedStatement stmt = null;
		int i = 0;
		try{
			stmt = conn.prepareStatement(INSERT_ShareStatistics);
			// Type comes first to match the column list, followed by count, package id and display
			// name.
			stmt.setInt(++i, ssm.getType());
			stmt.setLong(++i, ssm.getCount());
			stmt.setInt(++i, ssm.getPackageId());
			stmt.setString(++i, ssm.getPackageDisplay());
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
	}
	
	public static int insertUploadStatistics(UploadStatisticsModel usm, Connection conn)throws SQLException{
		PreparedStatement stmt = null;
		int i = 0;
		try{
			stmt = conn.prepareStatement(INSERT_UploadStatistics);
			// Five parameters in column order: type, count, total size, package id and display
			// name. executeUpdate returns the inserted row count.
			stmt.setInt(++i, usm.getType());
			stmt.setLong(++i, usm.getCount());
			stmt.setLong(++i, usm.getTotalSize());
			stmt.setInt(++i, usm.getPackageId());
			stmt.setString(++i, usm.getPackageDisplay());
			return stmt.executeUpdate();
		}finally{
			DBUtils.close(stmt);
		}
	}
	
}
