/*
 * Registers Proxool pools from one or more XML files at construction and hands out one cached JDBC
 * connection per instance. The constructor configures each file whose alias is non-empty and not
 * yet known to Proxool, and sets enableProxool only if no ProxoolException occurs. Both
 * getDBConnection methods refuse to work until then; they borrow a connection on the first call
 * and return the same one afterwards. commit() commits, closes and clears that connection, ending
 * the unit of work, while dbRollbackQuietlly rolls it back.
 */
package com.brireria.bo.resource.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.constant.ResourceConstant;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.ConfigUtils;
import com.zallenor.utils.DBUtils;
import com.zallenor.utils.log.ThreadLocalLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.logicalcobwebs.proxool.ProxoolDataSource;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

/**
 * {@link com.brireria.bo.DatabaseResourceManager}
 */
public class ProxoolResourceManager implements DatabaseResourceManager {


    /**
     * Starts false and becomes true only after startProxool gets through every path; the
     * connection methods check it first.
     */
    private boolean enableProxool;

    private Connection connection;

    /**
     * Snapshot of the aliases known to Proxool, taken in the last loop iteration; null if no path
     * was given.
     */
    private List<String> aliases;

    /**
     * Set only by the alias-taking getDBConnection and used only in error messages, so it can be
     * null in them.
     */
    private String dbSourceName;


    public ProxoolResourceManager(String... configPath) {
        this.startProxool(configPath);
    }


    private void startProxool(String... configPath) {
        if (!this.enableProxool) {
            try {
                for (int i = 0; i < configPath.length; i++) {
                    Configuration conf = ConfigUtils.loadXML(configPath[i]);
                    // "proxool.alias" is preferred; the top-level "alias" key is the fallback when
                    // it is absent.
                    String conf_alias = conf.getString("proxool.alias") == null ? conf.getString("alias") : conf.getString("proxool.alias");
                    // Re-read on each iteration so an alias registered by an earlier file in the
                    // same loop is seen, and two files sharing an alias configure it once.
                    aliases = Arrays.asList(ProxoolFacade.getAliases());
                    if (!aliases.contains(conf_alias)) {
                        if ((conf_alias == null || conf_alias.equals(""))) {
                            // no alias given, nothing to configure
                        } else {
                            ThreadLocalLogger.getInstance().info(String.format("Loading Proxool File : %s", configPath[i]));
                            // The second argument turns XML validation off.
                            JAXPConfigurator.configure(configPath[i], false);
                            ThreadLocalLogger.getInstance().info("Proxool connects to DataBase successfully");
                        }
                    }
                }
                // Not reached after a ProxoolException, so the flag stays false and every later
                // getDBConnection throws code 999.
                this.enableProxool = true;
            } catch (ProxoolException e) {
                // The failure is only logged; the constructor still returns normally.
                ThreadLocalLogger.getInstance().fatal("FAILED to configure of proxool.", e);
            }
        }


    }


    @Override
    public Connection getDBConnection() throws SQLException, APIException {

        if (this.enableProxool == false) {
            throw new APIException(999, "FAILED to configure of proxool.");
        }

        // The connection is cached per instance, so later calls return it unchanged until commit().
        if (this.connection != null) {
            return this.connection;
        }

        ProxoolDataSource source = null;
        try {
            // The default pool alias from ResourceConstant is used.
            source = new ProxoolDataSource(ResourceConstant.DEF_DB_NAME);
            this.connection = source.getConnection();
        } catch (SQLException e) {
            throw new APIException(999, String.format("DB connection of %s is fail.", ResourceConstant.DEF_DB_NAME));
        } catch (Exception e) {
            // Any non-SQL failure, such as an unregistered alias, lands here.
            throw new APIException(999, String.format("DB connection of %s is not exist.", this.dbSourceName));
        }

        return this.connection;
    }

    @Override
    public Connection getDBConnection(String aliasName) throws SQLException, APIException {
        if (this.enableProxool == false) {
            throw new APIException(999, "FAILED to configure of proxool.");
        }

        // The cached connection is returned whatever aliasName is asked for, so a second alias on
        // the same instance gets the first connection until commit() clears it.
        if (this.connection != null) {
            return this.connection;
        }

        // Null or empty falls back to the default pool alias.
        if (aliasName == null || aliasName.equals("")) {
            aliasName = ResourceConstant.DEF_DB_NAME;
        }

        ProxoolDataSource source = null;
        try {
            source = new ProxoolDataSource(aliasName);
            this.connection = source.getConnection();
            // Records the pool alias for later error messages.
            this.dbSourceName = source.getAlias();
        } catch (SQLException e) {
            throw new APIException(999, String.format("DB connection of %s is fail.", ResourceConstant.DEF_DB_NAME));
        } catch (Exception e) {
            throw new APIException(999, String.format("DB connection of %s is not exist.", aliasName));
        }

        return this.connection;
    }

    /**
     * This relies on a prior getDBConnection call; before that, and after commit(), the connection
     * is null.
     */
    @Override
    public void dbRollbackQuietlly() throws APIException {
        try {
            this.connection.rollback();
        } catch (SQLException e) {
            // The connection stays cached after a failed rollback; only commit() clears it.
            throw new APIException(999, String.format("%s rollBacks Fail.", this.dbSourceName));
        }
    }


    public boolean isClosed() throws APIException {
        try {
            // A connection never taken, or dropped by commit(), counts as closed.
            return this.connection == null || this.connection.isClosed();
        } catch (SQLException e) {
            throw new APIException(999, String.format("DB connection of %s is fail.", this.dbSourceName));
        }
    }

    /**
     * Commits the connection when it is out of auto-commit, then closes it through DBUtils and drops
     * it from the cache, so a later getDBConnection call takes a new one.
     */
    @Override
    public void commit() throws APIException {
        try {
            // The commit is skipped when there is no open connection or it is in auto-commit mode;
            // the finally block still clears it.
            if (this.connection != null && !this.connection.isClosed() && !this.connection.getAutoCommit()) {
                this.connection.commit();
            }
        } catch (SQLException e) {
            throw new APIException(999, String.format("%s commits Fail.", this.dbSourceName));
        } finally {
            // Runs even when the commit throws, so the connection is released and the field reset
            // either way.
            closeDBConnectionQuietlly();
        }
    }

    private void closeDBConnectionQuietlly() {
        DBUtils.closeQuietly(this.connection);
        // Reset so the next getDBConnection borrows a fresh connection instead of returning the
        // closed one.
        this.connection = null;
    }


    /**
     * The list reflects Proxool's aliases before the last file was configured, so it may lack the
     * alias that file added.
     */
    public List<String> getAliases() {
        return aliases;
    }
}
