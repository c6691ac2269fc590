/*
 * Starts the embedded broker from the relative routing config, with org.apache logging at INFO.
 */
package com.brireria.cloud.pearl.impl.amq;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TestEmbeddedBroker {
	public static void main(String...args) throws Exception{
		Logger logger = Logger.getLogger("org.apache");
		logger.setLevel(Level.INFO);
		
		EmbedAMQBroker broker = EmbedAMQBroker.getInstance();
		broker.start(new RoutingConfig("etc/routingconfig.plist.xml"));
	}
}
