/*
 * Wraps a producer for one queue in the component's transacted session. Messages passed to send
 * reach the queue only at commit, and rollback discards them. The stored queue name lets a pool
 * file the sender under its queue.
 */
package com.zallenor.utils.jms;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends to one queue in a transacted session: what is sent is delivered at commit.
 */
public class JMSQueueSender extends JMSComponent {
    private final String queueName;
    private final MessageProducer producer;

    JMSQueueSender( String queueName, Connection conn, Session session, MessageProducer producer ) {
        super( conn, session );
        this.queueName = queueName;
        this.producer = producer;
    }

    /**
     * Package-private; JMSQueueSenderPool uses it as the key when a sender is returned.
     */
    String getQueueName() {
        return queueName;
    }

    public BytesMessage createBytesMessage() throws JMSException {
        // The message is created on the sender's own session, the same one whose transaction send
        // joins.
        return session.createBytesMessage();
    }

    public void send( Message message ) throws JMSException {
        producer.send( message );
    }
}
