package com.brireria.solrcloud.stub;

import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedRequest;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedRequestStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedResponse;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedResponseStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreRequest;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreRequestStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreResponse;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreResponseStaxUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.request.CollectionAdminRequest;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;

/**
 * Stand-in for the solr commander service, which is not in this repository. It answers
 * POST /solrcommander/createcore/ and /solrcommander/checkcoreexisted/ with the XML of
 * com.brireria.api.solrcommander, creates the collection in the local Solr (one collection per type,
 * shared by the accounts of that type), registers itself as host:port under the znode /solrcommander
 * and publishes the schemas the client reads under /brireria/commander/schema/.
 */
public class SolrCommanderStandIn implements Watcher {

	private static Logger log = Logger.getLogger(SolrCommanderStandIn.class);
	private static final String ROOT = "/solrcommander";
	private static final String SCHEMA_ROOT = "/brireria/commander/schema/";
	/** The schemas shipped with the client, under com/brireria/solrcloud/schema/ as <path>.xml. */
	private static final String[] SCHEMAS = {"common/common", "emr/emr.range.doc", "emr/emr002.show.org.tw"};
	private static final int STATUS_BAD_REQUEST = 225;

	private HttpServer server;
	private ZooKeeper zooKeeper;
	private CountDownLatch connected = new CountDownLatch(1);
	/** account/type to the name of its core */
	private Map<String, String> cores = new ConcurrentHashMap<String, String>();
	private String host;

	public SolrCommanderStandIn(String zkHost, int port) throws Exception {
		host = StringUtils.objcat("127.0.0.1:", port);
		zooKeeper = new ZooKeeper(zkHost, 30000, this);
		if (!connected.await(30, TimeUnit.SECONDS)) {
			throw new IOException(StringUtils.objcat("no zookeeper at ", zkHost));
		}
		for (String schema : SCHEMAS) {
			publishSchema(schema);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ROOT + "/createcore/", this::createCore);
		server.createContext(ROOT + "/checkcoreexisted/", this::checkCoreExisted);
		server.start();
		createPath(ROOT, null, CreateMode.PERSISTENT);
		zooKeeper.create(ROOT + "/" + host, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
		log.info(StringUtils.objcat("solr commander stand-in at ", host));
	}

	public String getHost() {
		return host;
	}

	/** Unregisters (the znode is ephemeral) and stops answering. */
	public void stop() throws InterruptedException {
		zooKeeper.close();
		server.stop(0);
	}

	@Override
	public void process(WatchedEvent event) {
		if (Event.KeeperState.SyncConnected == event.getState()) {
			connected.countDown();
		}
	}

	private void publishSchema(String schema) throws Exception {
		InputStream in = getClass().getResourceAsStream("/com/brireria/solrcloud/schema/" + schema + ".xml");
		try {
			byte[] data = in.readAllBytes();
			if (!createPath(SCHEMA_ROOT + schema, data, CreateMode.PERSISTENT)) {
				zooKeeper.setData(SCHEMA_ROOT + schema, data, -1);
			}
		} finally {
			in.close();
		}
	}

	/** Creates the node and its missing parents; false if the node was there already. */
	private boolean createPath(String path, byte[] data, CreateMode mode) throws KeeperException, InterruptedException {
		int slash = path.lastIndexOf('/');
		if (slash > 0 && null == zooKeeper.exists(path.substring(0, slash), false)) {
			createPath(path.substring(0, slash), null, CreateMode.PERSISTENT);
		}
		try {
			zooKeeper.create(path, null == data ? new byte[0] : data, ZooDefs.Ids.OPEN_ACL_UNSAFE, mode);
			return true;
		} catch (KeeperException.NodeExistsException e) {
			return false;
		}
	}

	private void createCore(HttpExchange exchange) throws IOException {
		SolrCommanderCreateCoreResponse rsp;
		try {
			SolrCommanderCreateCoreRequest req = SolrCommanderCreateCoreRequestStaxUtil.readFromXMLEvent(
					XMLInputFactory.newInstance().createXMLEventReader(exchange.getRequestBody()));
			if (null == req.getAccount() || null == req.getType()) {
				rsp = new SolrCommanderCreateCoreResponse(STATUS_BAD_REQUEST, null);
			} else {
				String coreName = null != req.getCorename() ? req.getCorename()
						: req.getType().replaceAll("[^A-Za-z0-9_]", "_");
				ensureCollection(coreName);
				cores.put(req.getAccount() + "/" + req.getType(), coreName);
				log.info(StringUtils.objcat(host, " createcore ", req, " => ", coreName));
				rsp = new SolrCommanderCreateCoreResponse(0, coreName);
			}
		} catch (Exception e) {
			log.error(StringUtils.objcat(host, " createcore failed"), e);
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		XMLStreamWriter xmlsw = startReply(exchange);
		try {
			SolrCommanderCreateCoreResponseStaxUtil.writeToXMLStream(rsp, xmlsw);
			xmlsw.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	private void checkCoreExisted(HttpExchange exchange) throws IOException {
		SolrCommanderCheckCoreExistedResponse rsp;
		try {
			SolrCommanderCheckCoreExistedRequest req = SolrCommanderCheckCoreExistedRequestStaxUtil.readFromXMLEvent(
					XMLInputFactory.newInstance().createXMLEventReader(exchange.getRequestBody()));
			if (null == req.getAccount() || null == req.getType()) {
				rsp = new SolrCommanderCheckCoreExistedResponse(STATUS_BAD_REQUEST, null, false);
			} else {
				String coreName = cores.get(req.getAccount() + "/" + req.getType());
				rsp = new SolrCommanderCheckCoreExistedResponse(0, coreName, null != coreName);
			}
			XMLStreamWriter xmlsw = startReply(exchange);
			SolrCommanderCheckCoreExistedResponseStaxUtil.writeToXMLStream(rsp, xmlsw);
			xmlsw.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	private XMLStreamWriter startReply(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			return XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	/** Creates the collection in the Solr of the first live node unless it exists, and waits until it answers. */
	private synchronized void ensureCollection(String name) throws Exception {
		List<String> liveNodes = zooKeeper.getChildren("/live_nodes", false);
		HttpSolrServer solr = new HttpSolrServer(StringUtils.objcat("http://", liveNodes.get(0).replace('_', '/')));
		try {
			if (null == zooKeeper.exists("/collections/" + name, false)) {
				CollectionAdminRequest.createCollection(name, 1, SolrCloudLauncher.CONFIG_NAME, solr);
			}
			solr.setBaseURL(StringUtils.objcat(solr.getBaseURL(), "/", name));
			for (int i = 0;; i++) {
				try {
					solr.query(new SolrQuery("*:*"));
					return;
				} catch (Exception e) {
					if (i > 300) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
		} finally {
			solr.shutdown();
		}
	}
}
