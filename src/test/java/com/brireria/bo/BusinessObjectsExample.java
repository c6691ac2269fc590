/*
 * The first argument goes to ChameleonManagerFactory and the remaining ones to the resource pools,
 * so the privacy calls need only the first file and the database part needs the rest. The order
 * matters at the end: the company row and its account link are inserted and committed before
 * ManagerStudioDAO is asked to find them. The account id 1001 ties both halves together.
 */
package com.brireria.bo;

import com.brireria.bo.crypto.AES128Encrypt;
import com.brireria.bo.dao.ManagerStudioDAO;
import com.brireria.bo.data.PersonalPrivacyListData;
import com.brireria.bo.factory.ChameleonManagerFactory;
import com.brireria.bo.factory.PersonalPrivacyFactory;
import com.brireria.bo.factory.ResourceManagerFactory;
import com.brireria.bo.impl.PersonalPrivacyData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

/**
 * The README's example of the business objects: stores two personal-privacy entries of an account in
 * the Chameleon store, reads them back one page (of one entry) at a time and in a batch list, then
 * finds a commercial id by name and by account through the pool of alias msdb.
 * <p>
 * {@code ./run com.brireria.bo.BusinessObjectsExample etc/bo/chameleon.xml etc/bo/proxool-msdb.xml}
 */
public class BusinessObjectsExample {
    public static void main( String[] args ) throws Exception {
        long account = 1001;
        ChameleonManagerFactory.init( args[0] );
        PersonalPrivacyManager privacy = PersonalPrivacyFactory.getInstance().getPersonalPrivacyManager();
        System.out.println( "add: status " + privacy.addPersonalPrivacyData( "token", new PersonalPrivacyData( account, "alice", 2002, 31, "tel 02-28825252", 1 ) ) );
        System.out.println( "add: status " + privacy.addPersonalPrivacyData( "token", new PersonalPrivacyData( account, "alice", 2002, 32, "tel 0933-223456", 1 ) ) );
        // total starts at 1 so that the first page is always fetched, then each page's reported
        // total bounds the loop; with only the two entries above in the store, rows 0 and 1 are
        // read.
        for ( int row = 0, total = 1; row < total; row++ ) {
            PersonalPrivacyListData page = privacy.getAccountPersonalPrivacy( "token", new PersonalPrivacyData( account, row, 1 ) );
            total = page.getTotal();
            PersonalPrivacyData entry = page.getData().get( 0 );
            System.out.println( "page " + row + " of " + total + ": file " + entry.getFileId() + ", snippet \""
                    + new AES128Encrypt( entry.getPrivacySnippet() ).decrypt() + "\"" );
        }
        // The second query asks for account 1002, which nothing here adds to, so its page may hold
        // no entries; one page comes back for each query, in the order given.
        for ( PersonalPrivacyListData page : privacy.listAccountPersonalPrivacy( "token",
                Arrays.asList( new PersonalPrivacyData( account, 0, 10 ), new PersonalPrivacyData( account + 1, 0, 10 ) ) ) ) {
            System.out.println( "batch list: " + page.getData().size() + " of " + page.getTotal() + " entries" );
        }

        // copyOfRange drops the first argument, so only the pool files reach the resource factory.
        ResourceManagerFactory.getInstance().init( Arrays.copyOfRange( args, 1, args.length ) );
        DatabaseResourceManager db = ResourceManagerFactory.getInstance().getDatabaseResourceManager( ResourceManagerFactory.DB_PROXOOL );
        Connection conn = db.getDBConnection( "msdb" );
        PreparedStatement stmt = conn.prepareStatement( "insert into CommercialInfo (CommercialId, Name) values (?, ?)" );
        stmt.setLong( 1, 7 );
        stmt.setString( 2, "Example Trading" );
        stmt.executeUpdate();
        stmt.close();
        stmt = conn.prepareStatement( "insert into CommercialAccount (CommercialId, Account) values (?, ?)" );
        stmt.setLong( 1, 7 );
        stmt.setLong( 2, account );
        stmt.executeUpdate();
        stmt.close();
        // The commit comes before the lookups so that the two new rows are there for
        // ManagerStudioDAO to read.
        db.commit();
        System.out.println( "commercial id of \"Example Trading\": " + ManagerStudioDAO.getCommercialId( "Example Trading" ) );
        // Id 7 is linked to the account by the second insert, so the account lookup and the name
        // lookup both refer to the row inserted first.
        System.out.println( "commercial id of account " + account + ": " + ManagerStudioDAO.getCommercialIdByAccount( account )
                + " (" + ManagerStudioDAO.getNameByCommercialId( 7 ) + ")" );
    }
}
