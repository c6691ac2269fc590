/*
 * Loads an XML property-list file and builds a map from event type to queue names out of its
 * routing section, along with a thread count. It also exposes the raw Configuration that
 * EmbedAMQBroker reads. All parsing happens in the constructor, and the map is not changed
 * afterwards.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.EventSystemException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.plist.XMLPropertyListConfiguration;

class RoutingConfig {
	private Configuration conf;
	private Map<String, String[]> type2queue = new HashMap<String, String[]>();
	private int thread;

	@SuppressWarnings("unchecked")
	RoutingConfig(String configfile) throws EventSystemException {
		try {
			conf = new XMLPropertyListConfiguration(configfile);
			// getInt without a default throws when the key is absent; only ConfigurationException
			// is wrapped below.
			thread = conf.getInt("thread");
			// Keys in the subset are relative to routing, so the prefix is added back when the
			// values are read.
			Iterator<String> i = conf.subset("routing").getKeys();
			while (i.hasNext()) {
				String key = i.next();
				String[] strs = conf.getStringArray("routing." + key);
				String[] queues = new String[strs.length];
				for (int j = 0; j < strs.length; j++) {
					// For example, key order with values billing and audit gives order.to.billing
					// and order.to.audit.
					queues[j] = key + ".to." + strs[j];
				}
				type2queue.put(key, queues);
			}
		} catch (ConfigurationException e) {
			throw new EventSystemException("error on loading routing config", e);
		}
	}

	/**
	 * Returns null for an unconfigured type. The stored array itself is returned, so callers share
	 * it.
	 */
	String[] getQueueByEventType(String eventType) {
		return type2queue.get(eventType);
	}

	/**
	 * Returns the map's live key view.
	 */
	Set<String> getEventTypes() {
		return type2queue.keySet();
	}

	int getThreadCount() {
		return thread;
	}

	Configuration getConfig() {
		return conf;
	}

	public String getConf(String key) {
		return conf.getString(key);
	}

	/**
	 * A ", " is left after the last entry.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RoutingConfig [type2queue=");
		for (String key : getEventTypes()) {
			builder.append(key);
			builder.append(":");
			builder.append(Arrays.toString(type2queue.get(key)));
			builder.append(", ");
		}
		builder.append(" thread=");
		builder.append(thread);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Parses the config from a path relative to the working directory and prints the result.
	 */
	public static void main(String... args) throws EventSystemException {
		RoutingConfig rc = new RoutingConfig("etc/routingconfig.plist.xml");
		System.out.println(rc);
	}
}
