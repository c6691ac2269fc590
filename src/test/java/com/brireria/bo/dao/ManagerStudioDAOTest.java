/*
 * Seeds alias msdb once per class with companies 71 and 72, each linked to account id * 100, then
 * checks pool managers fetched by literal name and by constant and the ManagerStudioDAO lookups
 * and delete. The seeded rows are shared by every test in the class, so a change one test makes,
 * such as the delete of account 7100, is seen by any test that runs after it.
 */
package com.brireria.bo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.factory.ResourceManagerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pooled connections by alias from the shipped Proxool files (H2 in memory, MSSQLServer mode, with the
 * shipped schema), and ManagerStudioDAO on alias msdb.
 */
public class ManagerStudioDAOTest {
    private static DatabaseResourceManager db;

    @BeforeClass
    public static void pools() throws Exception {
        // Both shipped pool files are loaded before any test asks the factory for a connection.
        ResourceManagerFactory.getInstance().init( "etc/bo/proxool-msdb.xml", "etc/bo/proxool-osdb.xml" );
        db = ResourceManagerFactory.getInstance().getDatabaseResourceManager( ResourceManagerFactory.DB_PROXOOL );
        Connection conn = db.getDBConnection( "msdb" );
        PreparedStatement info = conn.prepareStatement( "insert into CommercialInfo (CommercialId, Name) values (?, ?)" );
        PreparedStatement account = conn.prepareStatement( "insert into CommercialAccount (CommercialId, Account) values (?, ?)" );
        // Ids 71 and 72 get names Company 71 and Company 72 and accounts 7100 and 7200, the values
        // the lookups below expect.
        for ( long id = 71; id <= 72; id++ ) {
            info.setLong( 1, id );
            info.setString( 2, "Company " + id );
            info.executeUpdate();
            account.setLong( 1, id );
            account.setLong( 2, id * 100 );
            account.executeUpdate();
        }
        // Without this commit the seeded rows would not be there for the DAO calls in the tests.
        db.commit();
    }

    @Test
    public void connectionByAliasRunsTheSchemasQueries() throws Exception {
        // Here the manager is looked up by a literal name, elsewhere by
        // ResourceManagerFactory.DB_PROXOOL; both must give a working manager.
        DatabaseResourceManager manager = ResourceManagerFactory.getInstance().getDatabaseResourceManager( "proxool_connection" );
        Connection conn = manager.getDBConnection( "msdb" );
        PreparedStatement stmt = conn.prepareStatement( "select Name from CommercialInfo where CommercialId = ?" );
        stmt.setLong( 1, 72 );
        ResultSet rset = stmt.executeQuery();
        assertTrue( rset.next() );
        assertEquals( "Company 72", rset.getString( 1 ) );
        manager.commit();

        DatabaseResourceManager osdb = ResourceManagerFactory.getInstance().getDatabaseResourceManager( ResourceManagerFactory.DB_PROXOOL );
        // getdate() is a SQL Server function that the MSSQLServer mode accepts; a returned row
        // shows that the connection taken without an alias works.
        assertTrue( osdb.getDBConnection().createStatement().executeQuery( "select getdate()" ).next() );
        osdb.commit();
    }

    @Test
    public void commitKeepsATransactionsChanges() throws Exception {
        DatabaseResourceManager manager = ResourceManagerFactory.getInstance().getDatabaseResourceManager( ResourceManagerFactory.DB_PROXOOL );
        Connection conn = manager.getDBConnection( "msdb" );
        // With autocommit off the insert is kept only through manager.commit, after which the DAO
        // lookup finds id 73.
        conn.setAutoCommit( false );
        conn.createStatement().executeUpdate( "insert into CommercialInfo (CommercialId, Name) values (73, 'Company 73')" );
        manager.commit();
        assertEquals( 73, ManagerStudioDAO.getCommercialId( "Company 73" ) );
    }

    @Test
    public void lookupsAndDeleteOnMsdb() throws Exception {
        assertEquals( 71, ManagerStudioDAO.getCommercialId( "Company 71" ) );
        // A name that matches no row gives -1 rather than an exception.
        assertEquals( -1, ManagerStudioDAO.getCommercialId( "No such company" ) );
        assertEquals( 72, ManagerStudioDAO.getCommercialIdByAccount( 7200 ) );
        assertEquals( "Company 72", ManagerStudioDAO.getNameByCommercialId( 72 ) );
        // Id 79 was never inserted, so the name lookup gives null.
        assertNull( ManagerStudioDAO.getNameByCommercialId( 79 ) );

        // The first delete removes the single link row of account 7100 and returns 1; the repeat
        // finds nothing and returns 0, and company 71 itself stays in CommercialInfo.
        assertEquals( 1, ManagerStudioDAO.deleteCommercialAccount( 7100 ) );
        assertEquals( -1, ManagerStudioDAO.getCommercialIdByAccount( 7100 ) );
        assertEquals( 0, ManagerStudioDAO.deleteCommercialAccount( 7100 ) );
    }
}
