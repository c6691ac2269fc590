/*
 * Contract for getting JDBC connections, either the default one or one chosen by database name,
 * and for committing or rolling back their work.
 */
package com.brireria.bo;

import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;

public interface DatabaseResourceManager {

	Connection getDBConnection() throws SQLException, APIException;
	Connection getDBConnection(String dbName) throws SQLException, APIException;
	void dbRollbackQuietlly() throws APIException;
	void commit() throws APIException;
	
}
