/*
 * Base of the queue receiver and sender. It holds the connection and transacted session that
 * JMSComponentFactory creates, and maps commit, rollback and close onto them. commit passes
 * JMSException on, while rollback and close log a failure as a warning instead of throwing.
 */
package com.zallenor.utils.jms;

import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * One connection with one transacted session: what queue receivers and senders have in common.
 */
abstract class JMSComponent {
    /**
     * The name comes from the calling class found on the stack, which during static initialization
     * is this class.
     */
    private static final Logger log = Log4JUtils.getLogger( ThreadUtils.getCurrentClassName() );
    protected final Connection conn;
    protected final Session session;

    JMSComponent( Connection conn, Session session ) {
        this.conn = conn;
        this.session = session;
    }

    public void commit() throws JMSException {
        session.commit();
    }

    public void rollback() {
        try {
            session.rollback();
        } catch ( JMSException e ) {
            log.warn( "rollback failed", e );
        }
    }

    /**
     * Closes the connection with its session.
     */
    void close() {
        try {
            // Closing a JMS connection also closes its sessions, producers and consumers, so the
            // session needs no separate close.
            conn.close();
        } catch ( JMSException e ) {
            log.warn( "close failed", e );
        }
    }
}
