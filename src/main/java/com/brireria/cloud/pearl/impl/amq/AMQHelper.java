/*
 * Converts events to JMS messages and back. event2Message stores the group id, event type and
 * creation time as message properties and writes the Java-serialized payload into a BytesMessage,
 * recording its byte length. message2Event reads the same property keys, so senders and receivers
 * must agree on these constants. It rebuilds the payload either from the recorded bytes through a
 * class filter or from a JSON text body. Any other message type yields null.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.utils.json.GsonTools;
import com.zallenor.utils.jms.JMSQueueSender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

class AMQHelper {
  static final String QUEUE_SOURCE_NAME = "queue.event.source";

  static final String KEY_EVENT_TYPE = "pearl.event.type";
  static final String KEY_EVENT_TIME = "pearl.event.time";
  static final String KEY_DATA_CLASS = "pearl.data.class";
  /**
   * JMSXGroupID is the standard JMS group property; ActiveMQ delivers messages with the same value
   * to one consumer, in order.
   */
  static final String JMSXGroupID = "JMSXGroupID";
  /** Reads what the event system sends: the event classes, strings, and the lists of ids and names they hold. */
  private static final ObjectInputFilter DATA_FILTER = ObjectInputFilter.Config.createFilter(
      "com.brireria.event.*;java.lang.String;java.lang.Number;java.lang.Long;java.lang.Object;java.util.*;!*");

  
  /**
   * Properties are set before the body is written. A serialization failure is wrapped in
   * EventSystemException, with the payload's toString in the message text.
   */
  static Message event2Message(Event event, JMSQueueSender sender) throws JMSException, EventSystemException {
    BytesMessage msg = sender.createBytesMessage();
    msg.setStringProperty(JMSXGroupID, event.getEventGroup());
    msg.setStringProperty(KEY_EVENT_TYPE, event.getEventType().toString());
    msg.setLongProperty(KEY_EVENT_TIME, event.getCreateTime());
    try {
      byte[] bytes = obj2Bytes(event.getEventData());
      msg.writeBytes(bytes);
      // message2Event needs this length to size its read buffer; for example, a 300-byte payload
      // stores 300.
      msg.setIntProperty("x.object.length", bytes.length);
      return msg;
    } catch (IOException e) {
      throw new EventSystemException("error on serialize data object:" + event.getEventData(), e);
    }
  }

  /**
   * The type and time properties are read before the message type is checked. A
   * ClassNotFoundException from either payload path reaches the caller unwrapped.
   */
  static Event message2Event(Message msg) throws JMSException, ClassNotFoundException, EventSystemException {
    String type = msg.getStringProperty(KEY_EVENT_TYPE);
    long createTime = msg.getLongProperty(KEY_EVENT_TIME);
    if (msg instanceof TextMessage) {
      TextMessage tmsg = (TextMessage) msg;
      // event2Message never sets pearl.data.class or builds text messages, so a TextMessage
      // arriving here was built by some other sender that named its payload class.
      Class claxx = Class.forName(msg.getStringProperty(KEY_DATA_CLASS));
      Serializable data = (Serializable) GsonTools.gson.fromJson(tmsg.getText(), claxx);
      return new Event(type, createTime, data, msg.getStringProperty(JMSXGroupID));
    }
    if (msg instanceof BytesMessage) {
      BytesMessage omsg = (BytesMessage) msg;
      int len = omsg.getIntProperty("x.object.length");
      // The buffer is exactly the recorded length, so readBytes fills it with the whole payload
      // written by event2Message.
      byte[] b = new byte[len];
      omsg.readBytes(b);
      try {
        return new Event(type, createTime, (Serializable) bytes2Obj(b), msg.getStringProperty(JMSXGroupID));
      } catch (IOException e) {
        throw new EventSystemException("error on deserialize data object", e);
      }
    }
    return null;
  }

  /**
   * The filter is set after the constructor reads the stream header and before readObject, so
   * every class in the graph is checked. A rejected class raises an IOException, which
   * message2Event wraps.
   */
  private static Object bytes2Obj(byte[] bytes) throws IOException, ClassNotFoundException {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    ObjectInputStream ois = new ObjectInputStream(bais);
    ois.setObjectInputFilter(DATA_FILTER);
    return ois.readObject();
  }

  /**
   * flush and close come before toByteArray because ObjectOutputStream buffers block data that
   * would otherwise be missing from the array.
   */
  private static byte[] obj2Bytes(Serializable obj) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(obj);
    oos.flush();
    oos.close();
    return baos.toByteArray();
  }

}
