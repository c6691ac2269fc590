package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.EventSystemException;

import javax.jms.JMSException;

public class TestEventRouter {
	public static void main(String...args) throws EventSystemException, JMSException{
		System.out.println("INIT");
		String amquri="vm://localhost";
		if (args!=null && args.length>0){
			amquri=args[0];
		}
		RoutingConfig config = new RoutingConfig("etc/routingconfig.plist.xml");
		AMQEventRouter router = new AMQEventRouter(amquri,config);
		router.start();
	}
}
