package com.brireria.solrcloud.client;

import static com.brireria.solrcloud.client.SolrCloudExample.band;
import static com.brireria.solrcloud.client.SolrCloudExample.file;
import static com.brireria.solrcloud.client.SolrCloudExample.query;
import static com.brireria.solrcloud.client.SolrCloudExample.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedRequest;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedResponse;
import com.brireria.solrcloud.impl.CommonResponseDoc;
import com.brireria.solrcloud.impl.CommonResponseFactory;
import com.brireria.solrcloud.impl.CommonSearchResponse;
import com.brireria.solrcloud.impl.SchemaResponseFactory;
import com.brireria.solrcloud.impl.SchemaSearchResponse;
import com.brireria.solrcloud.search.DeleteQuery;
import com.brireria.solrcloud.search.SolrQueryHighlight;
import com.brireria.solrcloud.search.SolrQuerySort;
import com.brireria.solrcloud.search.SolrQueryString;
import com.brireria.solrcloud.stub.SolrCloudLauncher;
import com.brireria.solrcloud.stub.SolrCommanderStandIn;
import com.brireria.solrcloud.utils.CacheCoreName;
import com.brireria.solrcloud.utils.CoreKey;
import com.zallenor.http.api.APIException;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher.Event.EventType;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of SolrCloudOperator against a local Solr 4.7.2 in cloud mode and the solr commander
 * stand-in, started once for the class on free ports.
 */
public class TestSolrCloudOperator {

	private static SolrCloudLauncher launcher;
	private static SolrCloudOperator files;
	private static SolrCloudOperator records;

	@BeforeClass
	public static void startSolr() throws Exception {
		// Three free ports for the launcher; freePort closes each before returning, so the
		// launcher can bind them.
		launcher = new SolrCloudLauncher(freePort(), freePort(), freePort());
		launcher.start();
		files = new SolrCloudOperator(launcher.getZkHost(), (Configuration) null, "common");
		records = new SolrCloudOperator(launcher.getZkHost(), (Configuration) null, "emr002.show.org.tw");
	}

	@AfterClass
	public static void stopSolr() throws Exception {
		// files is null when startup failed before it was made; the launcher is stopped in any
		// case.
		if (null != files) {
			files.shutdown();
		}
		launcher.stop();
	}

	@Test
	public void testAddThenSearchWithHighlightsAndLastUpdateTime() throws Exception {
		files.addDoc(file(101, 1, "pie.txt", "An apple pie"), null, "test");
		files.addDoc(file(101, 2, "milk.txt", "Pears and milk"), null, "test");
		files.addDoc(file(102, 1, "tart.txt", "An apple tart"), null, "test");
		// A fixed date, so the value read back can be compared exactly.
		Date updated = new Date(1700000000000L);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("lastUpdateTime_d_i_s", updated);
		info.put("version_s_i_s", "7");
		files.addLastUpdateTime(101, info);

		CommonSearchResponse rsp = (CommonSearchResponse) files.searchSolrCloud(new SolrCloudSearchRequest(101,
				query(new SolrQueryString("content_t_i_s", "apple", null)), 0, 10, null, Arrays.asList("*"),
				new SolrQueryHighlight(true, "<b>", "</b>", Arrays.asList("content_t_i_s"))),
				new CommonResponseFactory());
		// Only entry 1 of account 101 holds apple: entry 2 does not, and the tart is under account
		// 102, outside the search.
		assertEquals(1, rsp.getNumFound());
		CommonResponseDoc doc = rsp.getresponDocList().get(0);
		assertEquals(101, doc.getAccount());
		assertEquals(1, doc.getEntryId());
		assertEquals("pie.txt", doc.getRawEntryName());
		// The highlight reports the field as content, without the suffix of the queried field.
		assertEquals("content", doc.getHighlight().get(0).getFieldName());
		assertEquals(Arrays.asList("An <b>apple</b> pie"), doc.getHighlight().get(0).getList());
		assertEquals(updated, rsp.getLastUpdateTime());
		assertEquals("7", rsp.getVersion());
		// the occur of the last filter query is not appended
		rsp = (CommonSearchResponse) files.searchSolrCloud(new SolrCloudSearchRequest(101, query(new SolrQueryString(
				"content_t_i_s", "apple", null)), 0, 10, Arrays.asList(new SolrQueryString("account_l_i_s", "101",
				"AND")), Arrays.asList("*")), new CommonResponseFactory());
		assertEquals(1, rsp.getNumFound());
	}

	@Test
	public void testSchemaSearchWithRangeField() throws Exception {
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		docs.add(band(201, 1, "child", 2, 12));
		docs.add(band(201, 2, "adult", 13, 150));
		docs.add(record(201, 11, "Amy", "fever and cough", "child"));
		docs.add(record(201, 12, "Ben", "fever", "adult"));
		docs.add(record(201, 13, "Cid", "cough", "child"));
		records.addDocList(201, docs, null, "test");

		// Age 5 lies in the child band 2 to 12; of the child records Amy (11) has fever and Cid
		// only cough, and Ben is an adult, so one hit.
		SchemaSearchResponse rsp = feverAtAge(201, "5");
		assertEquals(1, rsp.getNumFound());
		// The map holds the entry id as a Long, hence 11L.
		assertEquals(11L, rsp.getResponDocList().get(0).getMap().get("entryId_l_i_s"));
		// an age in no band matches nothing
		assertEquals(0, feverAtAge(201, "200").getNumFound());
	}

	@Test
	public void testDeleteByEntryIdAndByQuery() throws Exception {
		files.addDoc(file(301, 1, "a.txt", "plum jam"), null, "test");
		files.addDoc(file(301, 2, "b.txt", "plum cake"), null, "test");
		files.addDoc(file(301, 3, "c.txt", "plum tea"), null, "test");
		// Deleting by id leaves entries 2 and 3; plumEntries sorts by entry id, so the list order
		// is fixed.
		files.deleteDoc(301, false, Arrays.asList(1L));
		assertEquals(Arrays.asList(2L, 3L), plumEntries(301));
		// Both terms must match, so only entry 3 goes: entry 2 is also txt but its id differs.
		files.deleteDoc(new SolrCloudDeleteRequest(301, new DeleteQuery(Arrays.asList(new SolrQueryString(
				"ext_s_i_s", "txt", "AND"), new SolrQueryString("entryId_l_i_s", "3", null)), null)));
		assertEquals(Arrays.asList(2L), plumEntries(301));
	}

	@Test
	public void testCoreNameFromCommanderCachedAndAskedAgainWhenCommandersChange() throws Exception {
		String first = "http://" + launcher.getCommander().getHost();
		// Looks up the core name of account 401 for the common schema; the next assertion shows it
		// is then cached under that account and schema.
		String coreName = new SolrCloudGate(401, files.getFieldName(), "common").getCoreName();
		assertEquals("common", coreName);
		assertEquals(coreName, CacheCoreName.getInstance().get(new CoreKey(401, "common")));
		SolrCommanderCheckCoreExistedRequest req = new SolrCommanderCheckCoreExistedRequest(401L, "common");
		SolrCommanderCheckCoreExistedResponse existed = SolrCloudGate.coreStatus(first, req);
		assertTrue(existed.getCoreexisted());
		assertEquals(coreName, existed.getCorename());
		try {
			// A check without an account is refused, and coreStatus turns the refusal into an
			// APIException with code 225.
			SolrCloudGate.coreStatus(first, new SolrCommanderCheckCoreExistedRequest(null, "common"));
			fail("a refused check must throw");
		} catch (APIException e) {
			assertEquals(225, e.getErrorCode());
		}

		SolrCommanderStandIn second = new SolrCommanderStandIn(launcher.getZkHost(), freePort());
		try {
			// Waits until the new commander is listed, so the next calls see both.
			waitForCommanders(2);
			// The new commander does not know the core yet; after the next gate lookup it does, so
			// the changed commander list made the gate ask again rather than answer from the cache
			// alone.
			assertFalse(SolrCloudGate.coreStatus("http://" + second.getHost(), req).getCoreexisted());
			assertEquals(coreName, new SolrCloudGate(401, files.getFieldName(), "common").getCoreName());
			existed = SolrCloudGate.coreStatus("http://" + second.getHost(), req);
			assertTrue(existed.getCoreexisted());
			assertEquals(coreName, existed.getCorename());
		} finally {
			// The second commander is stopped and the list waited back down to one even when an
			// assertion failed, so the holder checks below see the launcher's commander only.
			second.stop();
			waitForCommanders(1);
		}
		// a failed read after a child change marks the holder, so the next call reloads the list
		SolrCommanderHostHolder.getInstance().process(new WatchedEvent(EventType.NodeChildrenChanged,
				KeeperState.SyncConnected, "/solrcommander/gone"));
		assertTrue(SolrCommanderHostHolder.getInstance().isDisConnected());
		// Reading the list is that next call, which reloads it and clears the mark.
		waitForCommanders(1);
		assertFalse(SolrCommanderHostHolder.getInstance().isDisConnected());
	}

	/**
	 * Polls the listed commanders every 100 ms and fails after 101 waits, about ten seconds,
	 * naming the list it last saw.
	 */
	private static void waitForCommanders(int count) throws Exception {
		for (int i = 0; SolrCloudManager.getInstance(launcher.getZkHost()).getSolrCommanderUrlList().size() != count; i++) {
			if (i > 100) {
				fail("commanders: " + SolrCloudManager.getInstance(launcher.getZkHost()).getSolrCommanderUrlList());
			}
			Thread.sleep(100);
		}
	}

	private static SchemaSearchResponse feverAtAge(long account, String age) throws APIException {
		return (SchemaSearchResponse) records.schemaSearchSolrCloud(new SolrCloudSearchRequest(account, query(
				new SolrQueryString("diagnosis_t_i_s", "fever", "AND"), new SolrQueryString("age_l_i_s", age, "AND"),
				new SolrQueryString("ageUnit_s_i_s", "years", null)), 0, 10, Arrays.asList("entryId_l_i_s")),
				new SchemaResponseFactory());
	}

	/**
	 * Entry ids of the account's plum documents, up to 10, sorted on entryId; the tests expect
	 * them ascending.
	 */
	private static List<Long> plumEntries(long account) throws APIException {
		CommonSearchResponse rsp = (CommonSearchResponse) files.searchSolrCloud(new SolrCloudSearchRequest(account,
				query(new SolrQueryString("content_t_i_s", "plum", null)), 0, 10, null, Arrays.asList("*"),
				new SolrQuerySort("entryId_l_i_s", 0)), new CommonResponseFactory());
		List<Long> entries = new ArrayList<Long>();
		for (CommonResponseDoc doc : rsp.getresponDocList()) {
			entries.add(doc.getEntryId());
		}
		return entries;
	}

	/**
	 * Binds port 0 so the OS picks a free port, then closes the socket so the caller can bind that
	 * port.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}
}
