/*
 * Builds queue components from one JMS ConnectionFactory, each with a new connection and a
 * transacted session of its own. Each builder creates the connection first and closes it if any
 * later step throws, so a failed build leaves no open connection. On success the component owns
 * the connection and frees it through close. Receivers get a started connection; senders'
 * connections are not started, and sending does not need it.
 */
package com.zallenor.utils.jms;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

/**
 * Makes queue receivers and senders over one connection factory; each component gets a connection
 * and a transacted session of its own.
 */
public class JMSComponentFactory {
    private final ConnectionFactory connFactory;

    private JMSComponentFactory( ConnectionFactory connFactory ) {
        this.connFactory = connFactory;
    }

    public static JMSComponentFactory newInstance( ConnectionFactory connFactory ) {
        return new JMSComponentFactory( connFactory );
    }

    /**
     * The receiver's connection is started, so it receives at once.
     */
    public JMSQueueReceiver newQueueReceiver( String queueName ) throws JMSException {
        Connection conn = connFactory.createConnection();
        try {
            // With transacted set to true, JMS ignores the acknowledge-mode argument, and work is
            // settled only at commit.
            Session session = conn.createSession( true, Session.SESSION_TRANSACTED );
            Queue queue = session.createQueue( queueName );
            JMSQueueReceiver receiver = new JMSQueueReceiver( conn, session, queue, session.createConsumer( queue ) );
            // The connection starts only after the consumer exists, so delivery begins once
            // everything is in place.
            conn.start();
            return receiver;
        } catch ( JMSException e ) {
            // Rethrows the original exception; an exception thrown by close itself would replace
            // it.
            conn.close();
            throw e;
        }
    }

    /**
     * Messages are sent PERSISTENT.
     */
    public JMSQueueSender newQueueSender( String queueName ) throws JMSException {
        Connection conn = connFactory.createConnection();
        try {
            Session session = conn.createSession( true, Session.SESSION_TRANSACTED );
            MessageProducer producer = session.createProducer( session.createQueue( queueName ) );
            // PERSISTENT asks the broker to keep the messages across a broker restart.
            producer.setDeliveryMode( DeliveryMode.PERSISTENT );
            return new JMSQueueSender( queueName, conn, session, producer );
        } catch ( JMSException e ) {
            conn.close();
            throw e;
        }
    }
}
