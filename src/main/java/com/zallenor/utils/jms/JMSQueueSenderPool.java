package com.zallenor.utils.jms;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe pool of queue senders, kept by queue name. A sender is rolled back when it comes
 * back, so what it sent and did not commit is dropped.
 */
public class JMSQueueSenderPool {
    private final JMSComponentFactory factory;
    private final Map<String, Deque<JMSQueueSender>> idle = new HashMap<String, Deque<JMSQueueSender>>();

    public JMSQueueSenderPool( JMSComponentFactory factory ) {
        this.factory = factory;
    }

    public JMSQueueSender borrowSender( String queueName ) throws Exception {
        synchronized ( idle ) {
            Deque<JMSQueueSender> senders = idle.get( queueName );
            if ( senders != null && !senders.isEmpty() ) {
                // Most recently returned sender first.
                return senders.pop();
            }
        }
        // Created outside the lock so a slow connect does not hold up other borrowers.
        return factory.newQueueSender( queueName );
    }

    public void returnSender( JMSQueueSender sender ) throws Exception {
        if ( sender == null ) {
            return;
        }
        // Rolled back before it is shared so the next borrower starts with an empty transaction. A
        // failed rollback is only logged.
        sender.rollback();
        synchronized ( idle ) {
            idle.computeIfAbsent( sender.getQueueName(), k -> new ArrayDeque<JMSQueueSender>() ).push( sender );
        }
    }

    /**
     * Closes every idle sender with its connection: the broker's transport threads would otherwise
     * keep the process alive.
     */
    public void close() throws Exception {
        synchronized ( idle ) {
            for ( Deque<JMSQueueSender> senders : idle.values() ) {
                for ( JMSQueueSender sender : senders ) {
                    sender.close();
                }
            }
            // Cleared so no closed sender can be borrowed again.
            idle.clear();
        }
    }
}
