/*
 * JNDI ObjectFactory. On the first lookup of a Reference that carries a routingConfig path, it
 * starts the embedded broker and a router on the broker's in-VM URI, then caches an
 * AMQEventManager for that same URI. Later lookups return the cached manager. All work runs under
 * one static lock, so concurrent lookups create only one of each.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.EventManager;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import org.apache.log4j.Logger;

public class TomcatEventManagerFactory implements ObjectFactory {
	private static Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
	/**
	 * The zero-length array serves only as a monitor object; being static, it is shared by every
	 * factory instance.
	 */
	private static int[] lock = new int[0];
	private static EventManager instance;

	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {
		// Under the ObjectFactory contract, returning null means this factory cannot build the
		// object.
		if (!(obj instanceof Reference)) {
			return null;
		}
		synchronized (lock) {
			Reference ref = (Reference) obj;
			Enumeration<RefAddr> e = ref.getAll();
			while (e.hasMoreElements()) {
				RefAddr ra = e.nextElement();
				System.out.println(ra.getType() + ":" + ra.getContent().toString() + " class:"+ra.getContent().getClass());
			}
			RefAddr routingConfig = ref.get("routingConfig");
			if (routingConfig == null) {
				throw new Exception("routingConfig if not provided.");
			}
			// The address content is expected to be a String path.
			String path = (String)routingConfig.getContent();
			// The config is parsed and logged on every call, but only the config from the first
			// call that builds the instance is used.
			RoutingConfig config = new RoutingConfig(path);
			log.info(config);
			if (instance == null) {
				EmbedAMQBroker broker = EmbedAMQBroker.getInstance();
				broker.start(config);
				log.info("EmbedAMQBroker started");
				// The router and the manager use the in-VM URI set by start, so start must run
				// first; before that, the URI is null.
				AMQEventRouter router = new AMQEventRouter(broker.getLocalBrokerURI(), config);
				router.start();
				log.info("AMQEventRouter started");
				instance = new AMQEventManager(broker.getLocalBrokerURI());
				log.info("EmbeddedEventManager inited");
			}
		}
		return instance;
	}

}
