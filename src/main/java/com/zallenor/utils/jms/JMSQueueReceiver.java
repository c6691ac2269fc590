package com.zallenor.utils.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;

/**
 * Receives from one queue in a transacted session: what is received stays unacknowledged until
 * commit.
 */
public class JMSQueueReceiver extends JMSComponent {
    private final Queue queue;
    private final MessageConsumer consumer;

    JMSQueueReceiver( Connection conn, Session session, Queue queue, MessageConsumer consumer ) {
        super( conn, session );
        this.queue = queue;
        this.consumer = consumer;
    }

    public Queue getQueue() {
        return queue;
    }

    public Message receive() throws JMSException {
        // Blocks until a message arrives; returns null if the consumer is closed.
        return consumer.receive();
    }

    /**
     * Null when nothing arrives within the timeout.
     */
    public Message receive( long timeout ) throws JMSException {
        // A timeout of 0 waits without end, as receive() does.
        return consumer.receive( timeout );
    }

    public void closeSessionAndConnection() {
        // Closing the connection ends the session and consumer too.
        close();
    }
}
