package com.brireria.cloud.amos.processor;

import java.util.Properties;

/**
 * The health of a processor, as its checkStatus() finds it.
 */
public class MonitorStatus {
    private final boolean ok;
    private final String message;
    private final Properties props;

    /**
     * @param props null, or {"exception": the stack trace of what failed}
     */
    public MonitorStatus( boolean ok, String message, Properties props ) {
        this.ok = ok;
        this.message = message;
        this.props = props;
    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public String toString() {
        // For example "FAILED disk full" then a newline and the trace. Non-null props without
        // "exception" still add the newline.
        return ( ok ? "OK " : "FAILED " ) + message + ( props == null ? "" : "\n" + props.getProperty( "exception", "" ) );
    }
}
