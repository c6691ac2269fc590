/*
 * Gives each thread its own wrapper around a log4j logger and a uuid, both set by init, and
 * prefixes every message with that uuid. Until init runs on a thread, it logs through this class's
 * logger with an empty uuid, so messages start with "|".
 */
package com.zallenor.utils.log;

import org.apache.log4j.Logger;

/**
 * A logger per thread that tags each message with the thread's request uuid as "uuid|msg".
 */
public class ThreadLocalLogger {
    /**
     * withInitial creates the wrapper on a thread's first getInstance. It stays with that thread,
     * so a reused thread keeps the earlier logger and uuid until init is called again.
     */
    private static final ThreadLocal<ThreadLocalLogger> instance = ThreadLocal.withInitial( ThreadLocalLogger::new );

    private Logger log = Logger.getLogger( ThreadLocalLogger.class );
    private String uuid = "";

    public static ThreadLocalLogger getInstance() {
        return instance.get();
    }

    public void init( Logger log, String uuid ) {
        this.log = log;
        this.uuid = uuid;
    }

    private Object tag( Object msg ) {
        return uuid + "|" + msg;
    }

    public void info( Object msg ) {
        log.info( tag( msg ) );
    }

    public void error( Object msg ) {
        if ( msg instanceof Throwable ) {
            // For a Throwable, its message text is tagged and the throwable is passed as well, so
            // its stack trace is logged.
            log.error( tag( ( (Throwable) msg ).getMessage() ), (Throwable) msg );
        } else {
            log.error( tag( msg ) );
        }
    }

    public void error( Object msg, Throwable t ) {
        log.error( tag( msg ), t );
    }

    public void fatal( Object msg, Throwable t ) {
        log.fatal( tag( msg ), t );
    }
}
