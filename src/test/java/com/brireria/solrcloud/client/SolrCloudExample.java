/*
 * Walks the SolrCloud client through one session against a running host: it adds three file
 * documents for accounts 1001 and 1002 plus the last-update info of 1001, searches 1001 for apple
 * with highlights, adds age bands and medical records under a second schema and searches them by
 * age, then deletes everything and searches once more. Each search is scoped to one account, and
 * every step prints what it finds.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.impl.CommonDoc;
import com.brireria.solrcloud.impl.CommonResponseDoc;
import com.brireria.solrcloud.impl.CommonResponseFactory;
import com.brireria.solrcloud.impl.CommonSearchResponse;
import com.brireria.solrcloud.impl.SchemaResponseDoc;
import com.brireria.solrcloud.impl.SchemaResponseFactory;
import com.brireria.solrcloud.impl.SchemaSearchResponse;
import com.brireria.solrcloud.search.DeleteQuery;
import com.brireria.solrcloud.search.NestedQuery;
import com.brireria.solrcloud.search.SolrQueryHighlight;
import com.brireria.solrcloud.search.SolrQueryString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * Example of the SolrCloud client (README, "SolrCloud client"): documents for two accounts are added,
 * searched for a word with highlights, searched by an age range, and deleted, through SolrCloudOperator.
 * Start the host first: ./run com.brireria.solrcloud.stub.SolrCloudLauncher
 * then: ./run com.brireria.solrcloud.client.SolrCloudExample [zkHost]
 */
public class SolrCloudExample {

	public static void main(String[] args) throws Exception {
		// Without an argument a local default ZooKeeper host is used.
		String zkHost = args.length > 0 ? args[0] : "127.0.0.1:9983";
		// no configuration: the default timeouts and schema paths
		SolrCloudOperator files = new SolrCloudOperator(zkHost, (Configuration) null, "common");
		files.addDoc(file(1001, 1, "apple-pie.txt", "An apple pie with cinnamon"), null, "example");
		files.addDoc(file(1001, 2, "shopping.txt", "Pears, milk and bread"), null, "example");
		files.addDoc(file(1002, 1, "apple-tart.txt", "An apple tart for Sunday"), null, "example");
		Map<String, Object> info = new HashMap<String, Object>();
		// These two fields are what the search response later gives back as last update time and
		// version for account 1001.
		info.put("lastUpdateTime_d_i_s", new Date());
		info.put("version_s_i_s", "7");
		files.addLastUpdateTime(1001, info);

		// Account 1001, first row 0, at most 10 rows, no filter queries, all fields, and
		// highlights on content wrapped in square brackets; only entry 1 of 1001 holds apple, so
		// one hit is expected, its text as An [apple] pie with cinnamon.
		SolrCloudSearchRequest req = new SolrCloudSearchRequest(1001, query(new SolrQueryString("content_t_i_s",
				"apple", null)), 0, 10, null, Arrays.asList("*"), new SolrQueryHighlight(true, "[", "]",
				Arrays.asList("content_t_i_s")));
		CommonSearchResponse found = (CommonSearchResponse) files.searchSolrCloud(req, new CommonResponseFactory());
		System.out.println("account 1001, \"apple\": " + found.getNumFound() + " found, last update "
				+ found.getLastUpdateTime() + ", version " + found.getVersion());
		for (CommonResponseDoc doc : found.getresponDocList()) {
			System.out.println("  entry " + doc.getEntryId() + " " + doc.getRawEntryName() + " "
					+ doc.getHighlight().get(0).getList());
		}

		// age bands (the range schema emr.range.doc) and medical records of account 1001
		SolrCloudOperator records = new SolrCloudOperator(zkHost, (Configuration) null, "emr002.show.org.tw");
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		// Bands cover ages 2 to 12 and 13 to 150 years; records carry only a band name, not an
		// age.
		docs.add(band(1001, 1, "child", 2, 12));
		docs.add(band(1001, 2, "adult", 13, 150));
		docs.add(record(1001, 11, "Amy", "fever and cough", "child"));
		docs.add(record(1001, 12, "Ben", "fever", "adult"));
		records.addDocList(1001, docs, null, "example");
		// Age 5 falls in the child band, and of the records only Amy is a child with fever, so
		// entry 11 is the expected hit; the last term carries no occur.
		req = new SolrCloudSearchRequest(1001, query(new SolrQueryString("diagnosis_t_i_s", "fever", "AND"),
				new SolrQueryString("age_l_i_s", "5", "AND"), new SolrQueryString("ageUnit_s_i_s", "years", null)),
				0, 10, Arrays.asList("entryId_l_i_s", "patientName_s_i_s", "band_s_i_s"));
		SchemaSearchResponse patients = (SchemaSearchResponse) records.schemaSearchSolrCloud(req,
				new SchemaResponseFactory());
		System.out.println("account 1001, \"fever\" at age 5 years: " + patients.getNumFound() + " found");
		for (SchemaResponseDoc doc : patients.getResponDocList()) {
			System.out.println("  " + doc.getMap());
		}

		// Removes entries 1 and 2 of account 1001 by id, then all file documents of 1002 and all
		// records of 1001 by query.
		files.deleteDoc(1001, false, Arrays.asList(1L, 2L));
		files.deleteDoc(new SolrCloudDeleteRequest(1002, new DeleteQuery(Arrays.asList(new SolrQueryString(
				"account_l_i_s", "1002", null)), null)));
		records.deleteDoc(new SolrCloudDeleteRequest(1001, new DeleteQuery(Arrays.asList(new SolrQueryString(
				"account_l_i_s", "1001", null)), null)));
		// With every file document gone, both accounts should now report zero hits for apple.
		for (long account : new long[] {1001, 1002}) {
			req = new SolrCloudSearchRequest(account, query(new SolrQueryString("content_t_i_s", "apple", null)), 0,
					10, Arrays.asList("*"));
			System.out.println("after the deletes, account " + account + ", \"apple\": "
					+ ((CommonSearchResponse) files.searchSolrCloud(req, new CommonResponseFactory())).getNumFound()
					+ " found");
		}
		files.shutdown();
	}

	/**
	 * All terms go into one group of a NestedQuery.
	 */
	static NestedQuery query(SolrQueryString... terms) {
		List<List<SolrQueryString>> groups = new ArrayList<List<SolrQueryString>>();
		groups.add(Arrays.asList(terms));
		return new NestedQuery(groups, null);
	}

	/**
	 * A txt file document in MyFolder, dated now, with the given name and content; the other
	 * arguments are fixed.
	 */
	static CommonDoc file(long account, long entryId, String name, String content) {
		return new CommonDoc(account, entryId, 0, name, false, false, new Date(), null, "0", "MyFolder", content,
				"txt", null, true, System.currentTimeMillis());
	}

	static Map<String, Object> band(long account, long entryId, String band, long ageMin, long ageMax) {
		Map<String, Object> doc = entry(account, entryId);
		doc.put("band_s_i_s", band);
		doc.put("ageMin_l_i_s", ageMin);
		doc.put("ageMax_l_i_s", ageMax);
		doc.put("unit_s_i_s", "years");
		doc.put("isRange_b_i_s", true);
		return doc;
	}

	static Map<String, Object> record(long account, long entryId, String patient, String diagnosis,
			String band) {
		Map<String, Object> doc = entry(account, entryId);
		doc.put("patientName_s_i_s", patient);
		doc.put("diagnosis_t_i_s", diagnosis);
		doc.put("band_s_i_s", band);
		return doc;
	}

	/**
	 * Fields every document here carries: its account, entry id and a false folder flag.
	 */
	static Map<String, Object> entry(long account, long entryId) {
		Map<String, Object> doc = new HashMap<String, Object>();
		doc.put("account_l_i_s", account);
		doc.put("isFolder_b_i_s", false);
		doc.put("entryId_l_i_s", entryId);
		return doc;
	}
}
