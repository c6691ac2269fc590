/*
 * Holds one process-wide embedded ActiveMQ broker, built from the routing configuration. start
 * creates a BrokerService named after the host's canonical name. It adds an in-VM connector, whose
 * URI it keeps for local clients, and a required listening connector, then optionally a network
 * connector and a default page-size policy, before starting the broker. Once the broker field is
 * set, start does nothing, so later calls with another configuration are ignored.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;

import java.net.InetAddress;
import java.net.URI;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.broker.region.policy.PolicyEntry;
import org.apache.activemq.broker.region.policy.PolicyMap;
import org.apache.activemq.network.NetworkConnector;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

class EmbedAMQBroker {
	private final static Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
	private final static EmbedAMQBroker instance = new EmbedAMQBroker();
	private BrokerService broker;
	private String localBrokerURI;
	private String remoteBrokerURI;

	static EmbedAMQBroker getInstance() {
		return instance;
	}

	String getLocalBrokerURI() {
		return localBrokerURI;
	}

	/**
	 * Throws UnsupportedOperationException whenever remoteBrokerURI is null.
	 */
	String getRemoteBrokerURI() {
		if (remoteBrokerURI == null) {
			throw new UnsupportedOperationException("NIY");
		}
		return remoteBrokerURI;
	}

	void start(RoutingConfig config) throws Exception {
		if (broker == null) {
			Configuration conf = config.getConfig();
			log.info("Embedded broker starting");
			String hostname = InetAddress.getLocalHost().getCanonicalHostName();
			broker = new BrokerService();
			String value = conf.getString("dataDirectory");
			if (!StringUtils.isEmpty(value)) {
				broker.setDataDirectory(value);
			}
			broker.setBrokerName(hostname);

			localBrokerURI = "vm://" + hostname;
			broker.addConnector(localBrokerURI);
			log.info("add connector:" + localBrokerURI);

			// The key must be spelled exactly listernAddress. When it is missing, start fails
			// before the broker is started, but the broker field is already set.
			value = conf.getString("listernAddress");
			if (StringUtils.isEmpty(value)) {
				throw new Exception("listernAddress if not provided.");
			}
			// The connector is kept so that a multicast network URI can also be set as its
			// discovery URI.
			TransportConnector tc = broker.addConnector(value);
			log.info("add connector:" + value);

			value = conf.getString("networkConnectorUri");
			if (!StringUtils.isEmpty(value)) {
				NetworkConnector nc = broker.addNetworkConnector(value);
				nc.setNetworkTTL(2);
				nc.setPrefetchSize(100);
				log.debug("amq network:" + nc.activeBridges());

				// With a multicast network URI, the listening connector advertises itself on the
				// same group, so that peers can find it.
				if (value.startsWith("multicast://")) {
					tc.setDiscoveryUri(new URI(value));
				}
			} else {
				log.info("networkConnectorUri is not provided, AMQ Broker Network was not started.");
			}

			// The default page-size policy applies only when the key exists; otherwise ActiveMQ's
			// own default stays.
			if (conf.containsKey("activemq.maxPageSize")) {
				PolicyMap policyMap = new PolicyMap();
				PolicyEntry defaultPolicy = new PolicyEntry();
				defaultPolicy.setMaxPageSize(conf.getInt("activemq.maxPageSize"));
				policyMap.setDefaultEntry(defaultPolicy);
				broker.setDestinationPolicy(policyMap);
				log.info("activemq setMaxPageSize to " + conf.getInt("activemq.maxPageSize"));
			} else {
				log.info("activemq.maxPageSize config not found.");
			}
			broker.start();
			log.info("Embedded broker started");
		}
	}

	/**
	 * Must follow start, because broker is null until then. The field is not cleared here, so a
	 * later start call does nothing.
	 */
	void stop() throws Exception {
		broker.stop();
	}
}
