/*
 * Command-line entry that reads the routing config file named by the first argument and starts an
 * embedded broker with it. It then starts a router connected to that broker's local URI. The
 * broker must start first because the router connects to it during start.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;

import org.apache.log4j.Logger;

public class AMQEventRouterServer
{
  private static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
  EmbedAMQBroker broker;
  AMQEventRouter router;

  public static void main(String[] args)
    throws Exception
  {
    if (args.length == 0) {
      System.out.println("routing config xml file must be provided.");
      return;
    }
    RoutingConfig config = new RoutingConfig(args[0]);
    log.info(config);
    new AMQEventRouterServer().start(config);
  }

  private void start(RoutingConfig config) throws Exception {
    log.info("starting...");
    this.broker = new EmbedAMQBroker();
    this.broker.start(config);
    this.router = new AMQEventRouter(this.broker.getLocalBrokerURI(), config);
    // start returns once receivers are submitted; the pool's non-daemon threads keep the process
    // running after main ends.
    this.router.start();
    log.info("started.");
  }
}
