/*
 * Runs the event system end to end in one JVM: each broker test writes its own routing config,
 * starts the router server from it, then sends, enqueues and receives events through managers made
 * by the AMQ factory, the business-filter factory, EventProxy or TomcatEventManagerFactory. The
 * written config routes RebuildIndex to handler indexer and testtype1 to handler1 and handler2,
 * which is what every receive below relies on. After each test the broker registered in this JVM
 * is stopped, so the next test starts on a new port and data directory.
 */
package com.brireria.cloud.pearl.impl.amq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.brireria.cloud.pearl.BusinessEventManagerFactory;
import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventEnqueuer;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventProducer;
import com.brireria.cloud.pearl.EventProxy;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.event.DeleteFsEntryEventData;
import com.brireria.event.OmniEventAware;
import com.brireria.event.RebuildIndexEventData;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The event system as its programs join it: the router server started by its main with a config
 * of the test's own (a free port on 127.0.0.1, a temp data directory, one router thread), and
 * producers, enqueuers and handlers on its tcp address. Methods run by name, so that the no-op test
 * comes before EventProxy is pointed at a broker.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class TestEventSystem {
	/**
	 * A new folder per test, so writeConfig can run at most once in a test: newFile and newFolder
	 * refuse a name that already exists.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Passes the events of odd accounts only. */
	public static class OddAccountFilter implements BusinessLogicFilter {
		/**
		 * Keeps an event only when its account is odd, as in account 3 passing and account 2 being
		 * dropped.
		 */
		public boolean handle(OmniEventAware domainEvt) {
			return domainEvt.getAccount() % 2 == 1;
		}
	}

	/**
	 * Binding port 0 makes the OS pick a free port, and the socket is closed again so the router
	 * can bind it; that port becomes the listen address of a config with one router thread and a
	 * data directory in the temp folder.
	 */
	private String writeConfig() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File file = tmp.newFile("routingconfig.plist.xml");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">\n"
				+ "<plist version=\"1.0\"><dict><key>thread</key><integer>1</integer>"
				+ "<key>listernAddress</key><string>tcp://127.0.0.1:" + port + "</string>"
				+ "<key>dataDirectory</key><string>" + tmp.newFolder("data") + "</string>"
				+ "<key>routing</key><dict>"
				+ "<key>RebuildIndex</key><array><string>indexer</string></array>"
				+ "<key>testtype1</key><array><string>handler1</string><string>handler2</string></array>"
				+ "</dict></dict></plist>\n";
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Starts the router server the way its command line does and reads the listen address back
	 * from the same file, so callers connect to exactly the tcp URL the server bound.
	 */
	private String startServer() throws Exception {
		String config = writeConfig();
		AMQEventRouterServer.main(new String[] { config });
		return new RoutingConfig(config).getConf("listernAddress");
	}

	@After
	public void stopBroker() throws Exception {
		// Null when the test that just ran started no broker, as the no-op and shipped-config
		// tests do.
		BrokerService broker = BrokerRegistry.getInstance().findFirst();
		if (broker != null) {
			broker.stop();
		}
	}

	/**
	 * Takes one event of a type as the named handler with 10000 as the receive timeout, then
	 * commits the read and closes the receiver before returning, so no receiver stays open; a null
	 * from receive is passed back as is.
	 */
	private static Event receive(EventManager mgr, String eventType, String handlerName) throws Exception {
		EventReceiver rxer = mgr.createEventReceiver(eventType, handlerName);
		Event event = rxer.receive(10000);
		rxer.commit();
		rxer.close();
		return event;
	}

	@Test
	public void testBlankUriLeavesNoopEventSystem() throws Exception {
		// A URI of one space counts as blank: the test then expects the sent event to be dropped
		// and the receive to give null.
		EventProxy.init(" ", null);
		EventManager mgr = EventProxy.getEventManager();
		mgr.createEventProducer().sendEvent(new Event("testtype1", "dropped"));
		assertNull(mgr.createEventReceiver("testtype1", "handler1").receive(10000));
	}

	@Test
	public void testEnqueuedEventReachesItsHandler() throws Exception {
		EventManager mgr = AMQEventManagerFactory.getInstance(startServer()).createEventManager();
		EventEnqueuer eqer = mgr.createEventEnqueuer();
		eqer.enqueueEvent(new Event("RebuildIndex", new RebuildIndexEventData(7, "op-7")));
		eqer.close();
		RebuildIndexEventData data = (RebuildIndexEventData) receive(mgr, "RebuildIndex", "indexer").getEventData();
		mgr.close();
		assertEquals(7, data.getAccount());
		assertEquals("op-7", data.getOperationId());
	}

	@Test
	public void testFilterDropsRejectedEvent() throws Exception {
		// The filter class is given by name; of the two events account 2 is even and dropped while
		// account 3 is odd and passes, so the first event indexer receives is the accepted one.
		EventProxy.init(startServer(), OddAccountFilter.class.getName(), null);
		EventManager mgr = EventProxy.getEventManager();
		EventProducer prod = mgr.createEventProducer();
		prod.sendEvent(new Event("RebuildIndex", new RebuildIndexEventData(2, "rejected")));
		prod.sendEvent(new Event("RebuildIndex", new RebuildIndexEventData(3, "accepted")));
		prod.commit();
		prod.close();
		OmniEventAware data = (OmniEventAware) receive(mgr, "RebuildIndex", "indexer").getEventData();
		mgr.close();
		assertEquals("accepted", data.getOperationId());
	}

	@Test
	public void testNullFilterProducerCommitsAndEnqueuerCloses() throws Exception {
		EventManager mgr = BusinessEventManagerFactory.getInstance(AMQEventManagerFactory.getInstance(startServer()), null)
				.createEventManager();
		EventProducer prod = mgr.createEventProducer();
		prod.sendEvent(new Event("testtype1", "test-2"));
		prod.commit();
		prod.close();
		// An enqueuer that never sent anything must still close without error.
		mgr.createEventEnqueuer().close();
		Event event = receive(mgr, "testtype1", "handler1");
		mgr.close();
		assertEquals("test-2", event.getEventData());
	}

	@Test
	public void testReceiverReadsEventDataAndRefusesOtherClasses() throws Exception {
		EventManager mgr = AMQEventManagerFactory.getInstance(startServer()).createEventManager();
		EventProducer prod = mgr.createEventProducer();
		prod.sendEvent(new Event("testtype1", new DeleteFsEntryEventData(5, new ArrayList<Long>(Arrays.asList(1L, 2L)), false, "op-5")));
		// A File is a class the receiver does not accept; it is sent second, so the first receive
		// still reads the delete data.
		prod.sendEvent(new Event("testtype1", new File("note.txt")));
		prod.commit();
		prod.close();
		DeleteFsEntryEventData data = (DeleteFsEntryEventData) receive(mgr, "testtype1", "handler1").getEventData();
		assertEquals(Arrays.asList(1L, 2L), data.getEntryIds());
		EventReceiver rxer = mgr.createEventReceiver("testtype1", "handler1");
		// The second event fails while being read, and its cause, checked last after the receiver
		// and manager are closed, is InvalidClassException.
		EventSystemException e = assertThrows(EventSystemException.class, () -> rxer.receive(10000));
		rxer.close();
		mgr.close();
		assertEquals(InvalidClassException.class, e.getCause().getClass());
	}

	@Test
	public void testProducerEventReachesEveryHandlerOfItsType() throws Exception {
		EventManager mgr = AMQEventManagerFactory.getInstance(startServer()).createEventManager();
		EventProducer prod = mgr.createEventProducer();
		// Sent with group group-0; each handler routed for testtype1 gets its own copy with data
		// and group intact.
		prod.sendEvent(new Event("testtype1", "test-0", "group-0"));
		prod.commit();
		prod.close();
		for (String handler : new String[] { "handler1", "handler2" }) {
			Event event = receive(mgr, "testtype1", handler);
			assertEquals("test-0", event.getEventData());
			assertEquals("group-0", event.getEventGroup());
		}
		mgr.close();
	}

	@Test
	public void testShippedRoutingConfigRoutesEachType() throws Exception {
		// Reads the config shipped in etc, not the one writeConfig makes, so the queue names come
		// from its routing; no broker is started here.
		RoutingConfig config = new RoutingConfig("etc/routingconfig.plist.xml");
		assertArrayEquals(new String[] { "RebuildIndex.to.solrfileindexer" }, config.getQueueByEventType("RebuildIndex"));
		assertArrayEquals(new String[] { "testtype1.to.testhandler" }, config.getQueueByEventType("testtype1"));
	}

	@Test
	public void testTomcatFactoryStartsEventSystemFromRoutingConfig() throws Exception {
		// A Reference carrying the path of a new config under routingConfig; no startServer call
		// comes first, so the factory must start the event system from it.
		Reference ref = new Reference(EventManager.class.getName());
		ref.add(new StringRefAddr("routingConfig", writeConfig()));
		EventManager mgr = (EventManager) new TomcatEventManagerFactory().getObjectInstance(ref, null, null, null);
		EventProducer prod = mgr.createEventProducer();
		prod.sendEvent(new Event("testtype1", "test-1"));
		prod.commit();
		prod.close();
		Event event = receive(mgr, "testtype1", "handler2");
		mgr.close();
		assertEquals("test-1", event.getEventData());
	}
}
