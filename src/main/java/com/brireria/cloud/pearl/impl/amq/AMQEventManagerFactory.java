/*
 * Hands out one shared EventManager per URI string. A "java:" URI is looked up in JNDI, and any
 * other URI is used as an ActiveMQ broker URI for a new AMQEventManager. The manager is built
 * lazily on the first createEventManager call and then cached. As a result, factory filters reach
 * it only if added before that call, and never reach a manager found through JNDI.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventManagerFactory;
import com.brireria.cloud.pearl.EventSystemException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * One factory per URI string, kept in a static map that getInstance reads and fills under the class lock.
 */
public class AMQEventManagerFactory implements EventManagerFactory
{
  /**
   * Entries are never removed, so each factory and its manager live as long as the class.
   */
  private static Map<String, AMQEventManagerFactory> factories = new HashMap<String, AMQEventManagerFactory>();
  private InitialContext ctx;
  private NamingException ctxError;
  private String amquri;
  private EventManager mgr;

  public static synchronized AMQEventManagerFactory getInstance(String amquri)
  {
    AMQEventManagerFactory factory = factories.get(amquri);
    if (factory == null) {
      factory = new AMQEventManagerFactory(amquri);
      // A "java:" URI is resolved through JNDI; if the context cannot be built the failure is
      // kept and thrown by createEventManager.
      if (amquri.startsWith("java:")) {
        try {
          factory.ctx = new InitialContext();
        }
        catch (NamingException e) {
          factory.ctxError = e;
        }
      }
      factories.put(amquri, factory);
    }
    return factory;
  }

  /**
   * Drives equals and hashCode; each instance draws its own random id, so in practice a factory
   * equals only itself.
   */
  private String uuid = UUID.randomUUID().toString();
  /**
   * LinkedHashSet keeps filter order and drops a filter already present by equals.
   */
  private Set<BusinessLogicFilter> filters = new LinkedHashSet<BusinessLogicFilter>();

  private AMQEventManagerFactory(String name) {
    this.amquri = name;
  }

  public synchronized EventManager createEventManager() throws EventSystemException
  {
    if (this.ctxError != null) {
      // The stored JNDI error is thrown on every call, since the broken factory stays in the map.
      throw new EventSystemException(this.ctxError);
    }
    if (this.mgr == null) {
      if (this.ctx != null) {
        try {
          // A looked-up object that is not an EventManager throws ClassCastException, not
          // EventSystemException.
          this.mgr = ((EventManager)this.ctx.lookup(this.amquri));
        } catch (NamingException e) {
          throw new EventSystemException(e);
        }
      }
      else {
        this.mgr = new AMQEventManager(this.amquri);
        for (BusinessLogicFilter filter : filters) {
        	mgr.addFilter(filter);
        }
      }
    }
    return this.mgr;
  }

  public int hashCode() {
    return this.uuid.hashCode();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof AMQEventManagerFactory)) {
      return false;
    }
    AMQEventManagerFactory rhs = (AMQEventManagerFactory)obj;
    return this.uuid.equals(rhs.uuid); 
  }

	@Override
	public void addFilter(BusinessLogicFilter filter) {
		if (null == filter) {
			return;
		}
		this.filters.add(filter);
	}
}
