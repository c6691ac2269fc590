/*
 * Wraps Solr indexing, search and deletion for one index type whose field schema is read from
 * ZooKeeper once, at construction, into fieldName. Every public operation builds a fresh
 * SolrCloudGate from an account, fieldName and the mapped type path, then hands it prepared
 * requests. Writes first turn maps or Doc objects into SolrCloudAddDocRequest lists. The timed
 * batch writes log "|uuid|account|code|ms|" lines. Searches add default account filter queries to
 * the caller's request, mutating it, and build a comma-separated core list from its filters.
 * Schema search may first run a sub-query that rewrites range fields into id conditions.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.impl.SchemaDoc;
import com.brireria.solrcloud.impl.SchemaResponseDoc;
import com.brireria.solrcloud.index.Doc;
import com.brireria.solrcloud.index.Field;
import com.brireria.solrcloud.index.SolrCloudAddDocRequest;
import com.brireria.solrcloud.search.NestedQuery;
import com.brireria.solrcloud.search.SolrFilteCondition;
import com.brireria.solrcloud.search.SolrQueryString;
import com.brireria.solrcloud.utils.RangeField;
import com.brireria.solrcloud.utils.SolrCloudConstants;
import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.ConfigUtils;
import com.zallenor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.zookeeper.ZooKeeper;

/**
 * 對外提供的建索引/搜尋 API
 * 
 *
 */
public class SolrCloudOperator {
    /**
     * Field-name mapping parsed from the ZooKeeper schema node; read by every operation and never
     * replaced after construction.
     */
    private GeneralFieldName fieldName;
    /**
     * Holds the ZooKeeper path mapped from the type argument, not the type argument itself; passed
     * to every gate and to initCoreName.
     */
    private String type;

    public SolrCloudOperator(String zkHost, String cloudConf, String type) throws APIException {
        this(zkHost, ConfigUtils.loadXML(cloudConf), type);

    }

    /**
     * The ZooKeeper session manager is static, so calling this repeatedly reuses or reinitialises
     * shared state rather than owning a private session.
     */
    public SolrCloudOperator(String zkHost, Configuration cloudConf, String type) throws APIException {
		// 創建ZK實例
        SolrCloudContents.initializeInstance(zkHost, cloudConf);
        StringBuilder path = new StringBuilder(SolrCloudContents.instance().getZkPathMapping(type));
        // Stored before the "/type" suffix is appended. For example, with mapping "/m" and type
        // "t", this.type is "/m" and the schema node is zkSchemaPath + "/m/t".
        this.type = path.toString();
        path.append("/").append(type);
        try {
            ZkSessionManager.initializeInstance(zkHost);
            ZooKeeper zooKeeper = ZkSessionManager.instance().getZooKeeper();
            fieldName = new GeneralFieldName(SolrCloudHandler.getData(SolrCloudConstants.zkSchemaPath
                    + path.toString(), zooKeeper));
        } catch (APIException e) {
            // An APIException is passed on unchanged and leaves the ZooKeeper session open; only
            // other failures shut it down below.
            throw e;
        }
        catch (Exception e) {
            if (null != ZkSessionManager.instance()) {
                ZkSessionManager.shutdownInstance();
            }
            // Any non-API failure while reading the schema closes the shared session and is
            // reported with error code 999.
            throw new APIException(999, "get schema from zookeeper fail!!!", e);
        }
    }

    public void addDoc(long account, Map<String, Object> doc, Logger log, String uuid) throws APIException {
        List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
        docs.add(doc);
        this.addDocList(account, docs, log, uuid);
    }

    /**
     * 新增或更新doc進index.
     * 
     *
     */
    public void addDocList(long account, List<Map<String, Object>> docList, Logger log, String uuid) throws APIException {

        // Every map is converted before anything is written, and conversion runs outside the try,
        // so a conversion exception stops the batch with no write and no log line.
        List<SolrCloudAddDocRequest> reqDocs = new ArrayList<SolrCloudAddDocRequest>();
        for (Map<String, Object> doc : docList) {
            // 轉換map , check field是否正確
            reqDocs.add(new SchemaDoc(fieldName, doc).getRequest());
        }
        long start = System.currentTimeMillis();
        try {
            SolrCloudGate gate = new SolrCloudGate(account, fieldName, type);
            // Reset after gate construction so the logged duration covers only addDocs, not
            // conversion or gate setup.
            start = System.currentTimeMillis();
            gate.addDocs(reqDocs);

            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                // Success lines carry code 0, for example "|u1|42|0|15|" for uuid u1, account 42
                // and 15 ms.
                log.info(StringUtils.objcat("|" + uuid + "|" + account + "|0|" + duration + "|"));
            }
        }
        catch (APIException e) {
            // If the gate constructor throws, start is still the value taken before the try, so
            // that duration includes construction.
            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                log.info(StringUtils.objcat("|" + uuid + "|" + account + "|" + e.getErrorCode() + "|" + duration + "|"));
            }
            throw e;
        }

    }

    /**
     * 新增或更新doc進index.
     * 
     *
     */
    public void addResponDocList(long account, List<SchemaResponseDoc> docList, Logger log, String uuid)
            throws APIException {

        // Same flow as addDocList, except each SchemaResponseDoc supplies its map through
        // getMap().
        List<SolrCloudAddDocRequest> reqDocs = new ArrayList<SolrCloudAddDocRequest>();
        for (int i = 0; i < docList.size(); i++) {
            // 轉換map , check field是否正確
            SchemaResponseDoc doc = docList.get(i);
            reqDocs.add(new SchemaDoc(fieldName, doc.getMap()).getRequest());
        }
        long start = System.currentTimeMillis();
        try {
            SolrCloudGate gate = new SolrCloudGate(account, fieldName, type);
            start = System.currentTimeMillis();
            gate.addDocs(reqDocs);

            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                log.info(StringUtils.objcat("|" + uuid + "|" + account + "|0|" + duration + "|"));
            }
        }
        catch (APIException e) {
            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                log.info(StringUtils.objcat("|" + uuid + "|" + account + "|" + e.getErrorCode() + "|" + duration + "|"));
            }
            throw e;
        }

    }

    /**
     * The account number is used directly as the document id, the fields skip SchemaDoc checking,
     * and nothing is logged or timed.
     */
    public void addLastUpdateTime(long account, Map<String, Object> doc) throws APIException {

        List<SolrCloudAddDocRequest> reqDocs = new ArrayList<SolrCloudAddDocRequest>();

        // 轉換map , check field是否正確
        reqDocs.add(new SolrCloudAddDocRequest(String.valueOf(account),
                lastUpdateTimetransfor(fieldName, doc)));

        new SolrCloudGate(account, fieldName, type).addDocs(reqDocs);

    }

    /**
     * Copies every map entry into a Field unchanged; the fieldName argument is not read.
     */
    private List<Field> lastUpdateTimetransfor(GeneralFieldName fieldName, Map<String, Object> map) {
        List<Field> list = new ArrayList<Field>();
        for (String k : map.keySet()) {
            list.add(new Field(k, map.get(k)));
        }
        return list;
    }

    public void addDoc(Doc doc, Logger log, String uuid) throws APIException {
        List<Doc> docs = new ArrayList<Doc>();
        docs.add(doc);
        this.addDocList(docs, log, uuid);
    }

    public void addDocList(List<Doc> docList, Logger log, String uuid) throws APIException {

        // Ids come from createUniqueId(account, isFolder, entryId), so a folder and a file with
        // the same entryId get distinct ids only through the isFolder argument.
        List<SolrCloudAddDocRequest> reqDocs = new ArrayList<SolrCloudAddDocRequest>();
        for (Doc doc : docList) {
            reqDocs.add(new SolrCloudAddDocRequest(SolrCloudHandler.createUniqueId(doc.getAccount(),
                    doc.isFolder(), doc.getEntryId()), doc.transform2FieldList(fieldName)));
        }

        long start = System.currentTimeMillis();
        try {
            // docList must be non-empty, because get(0) supplies the account. All documents go
            // through the first document's account gate, whatever accounts the later ones carry.
            SolrCloudGate gate = new SolrCloudGate(docList.get(0).getAccount(), fieldName, type);
            start = System.currentTimeMillis();
            gate.addDocs(reqDocs);

            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                log.info(StringUtils.objcat("|" + uuid + "|" + docList.get(0).getAccount() + "|" + 0 + "|"
                        + duration + "|"));
            }
        }
        catch (APIException e) {
            long duration = System.currentTimeMillis() - start;
            if (null != log) {
                log.info(StringUtils.objcat("|" + uuid + "|" + docList.get(0).getAccount() + "|"
                        + e.getErrorCode() + "|" + duration + "|"));
            }
            throw e;
        }

    }

    /**
     * 只查詢.
     * 
     *
     */
    @Deprecated
    public SolrCloudSearchResponse searchSolrCloudForRange(SolrCloudSearchRequest req, ResponseFactory factory)
            throws APIException {

        // Sends the request as given, with no default account filter and no collection list.
        SolrCloudGate gate = new SolrCloudGate(req.getAccount(), fieldName, type);
        // 只查詢
        QueryResponse queryresp = gate.searchSolrCloudForRange(req);

        return factory.createResponse(req, gate, queryresp);
    }

    public SolrCloudSearchResponse searchSolrCloud(SolrCloudSearchRequest req, ResponseFactory factory)
            throws APIException {
        SolrCloudGate gate = new SolrCloudGate(req.getAccount(), fieldName, type);

        // Non-empty filters replace any filter queries already on req. Each filter becomes "(
        // accountField:acc AND ancestorField:folder )", chained with OR, and the last one has a
        // null occur. Example: filters (5, 10) and (7, 3) give two clauses, the first with occur
        // "OR". Clause order follows the Set's iteration order.
        if (null != req.getFilters() && !req.getFilters().isEmpty()) {
            List<SolrQueryString> filterQueries = new ArrayList<SolrQueryString>();

            Iterator<SolrFilteCondition> it = req.getFilters().iterator();

            while (it.hasNext()) {
                SolrFilteCondition filteCondition = it.next();

                String value = StringUtils.objcat("( ", fieldName.getName2SolrName().get("account"), ":",
                        filteCondition.getAccount(), " AND ", fieldName.getName2SolrName().get("ancestorId"),
                        ":", filteCondition.getFolderId(), " )");

                SolrQueryString filterQuery = new SolrQueryString(null, value, it.hasNext() ? "OR" : null);

                filterQueries.add(filterQuery);
            }
            req.setFilterQueries(filterQueries);

        } else if (null == req.getFilterQueries()) {
            // Runs only when there are no filters and no filter queries; it restricts results to
            // the request's own account field.
            List<SolrQueryString> filterQueries = new ArrayList<SolrQueryString>();
            SolrQueryString filter = new SolrQueryString(fieldName.getName2SolrName().get("account"),
                    String.valueOf(req.getAccount()), null);
            filterQueries.add(filter);
            req.setFilterQueries(filterQueries);
        }

        // With no filters, buildCollection yields an empty string.
        QueryResponse queryresp = gate.searchSolrCloud(req, buildCollection(req, gate));

        return factory.createResponse(req, gate, queryresp);

    }

    public SolrCloudSearchResponse schemaSearchSolrCloud(SolrCloudSearchRequest req, ResponseFactory factory)
            throws APIException {
        SolrCloudGate gate = new SolrCloudGate(req.getAccount(), fieldName, type);
        // Unlike searchSolrCloud, the default filter field comes from getSolrNameFilter, and
        // filters never generate filter queries here.
        if (null == req.getFilterQueries()) {
            List<SolrQueryString> filterQueries = new ArrayList<SolrQueryString>();
            SolrQueryString filter = new SolrQueryString(fieldName.getSolrNameFilter(),
                    String.valueOf(req.getAccount()), null);
            filterQueries.add(filter);
            req.setFilterQueries(filterQueries);
        }
     // query field 若有需要轉換的，就在這邊優先建立條件
        List<List<SolrQueryString>> schemaQuery = new LinkedList<List<SolrQueryString>>();
        // 有轉換，需建立新 requset 去查詢index拿對應的id,最後轉成對應的條件再append到原本的request
        filterRangeField(req, schemaQuery, gate);
        // The rewritten groups replace the original query. The original occur list, paging, filter
        // queries, return fields, sort, highlight and filters are carried over unchanged.
        SolrCloudSearchRequest newReq = new SolrCloudSearchRequest(req.getAccount(), new NestedQuery(
                schemaQuery, req.getNestedQuery().getOccur()), req.getStart(), req.getRows(),
                req.getFilterQueries(), req.getReturnFields(), req.getQuerySort(), req.getHighlight(),
                req.getFilters());

        QueryResponse queryresp = gate.searchSolrCloud(newReq, buildCollection(newReq, gate));

        return factory.createResponse(newReq, gate, queryresp);
    }

    private void filterRangeField(SolrCloudSearchRequest req, List<List<SolrQueryString>> schemaQuery,
            SolrCloudGate gate) throws APIException {
        // Each inner list is one clause group. Range-change fields become two conditions, field
        // value v giving min:[* TO v] AND max:[v TO *] with the original occur. Unit fields keep
        // the value under a mapped field name. All other entries are kept as they are.
        for (int i = 0; i < req.getNestedQuery().getQuery().size(); i++) {
            List<SolrQueryString> range = new LinkedList<SolrQueryString>();
            List<SolrQueryString> reqList = req.getNestedQuery().getQuery().get(i);
            List<SolrQueryString> schemaList = new LinkedList<SolrQueryString>();
            for (int j = 0; j < reqList.size(); j++) {
                if (fieldName.getRangeSearchChingeField().containsKey(reqList.get(j).getField())) {
                    RangeField rf = fieldName.getRangeSearchChingeField().get(reqList.get(j).getField());
                    range.add(new SolrQueryString(rf.getMin(),
                            StringUtils.strcat("[* TO ", reqList.get(j).getValue(), "]"), "AND"));
                    range.add(new SolrQueryString(rf.getMax(),
                            StringUtils.strcat("[", reqList.get(j).getValue(), " TO *]"), reqList.get(j)
                                    .getOccur()));
                } else if (fieldName.getRangeSearchUnitField().containsKey(reqList.get(j).getField())) {
                    range.add(new SolrQueryString(fieldName.getRangeSearchUnitField().get(
                            reqList.get(j).getField()), reqList.get(j).getValue(), reqList.get(j).getOccur()));
                } else {
                    schemaList.add(reqList.get(j));
                }

            }
            // Groups with range terms run a sub-query, AND-ed with the schema's default query,
            // returning rangeSearchReturnField values. It uses start 0 and rows×100, so rows 20
            // fetches up to 2000 hits.
            if (!range.isEmpty()) {// 若有需要轉換的
                // 建立基本的range條件
                NestedQuery rangeQuery = new NestedQuery(Arrays.asList(range, fieldName
                        .getRangeField().getDefaultQuery()), Arrays.asList("AND"));
                // 建立查詢Request
                SolrCloudSearchRequest rangeReq = new SolrCloudSearchRequest(req.getAccount(),
                        rangeQuery, 0, req.getRows() * 100, req.getFilterQueries(),
                        fieldName.getRangeSearchReturnField());

                // 查詢 index, 並取回 return Field 的值在比較,建立條件append到原本的request
                QueryResponse queryresp = gate.searchSolrCloud(rangeReq,
                        buildCollection(rangeReq, gate));
                SolrDocumentList solrDocList = queryresp.getResults();
                if (solrDocList.isEmpty()) {
                    // "!(*:*)" matches nothing, so a range with no hits makes the whole group
                    // match no documents instead of dropping the restriction.
                    schemaList.add(new SolrQueryString(null, "!(*:*)", null));
                } else {
                    schemaList.add(extractCondition(solrDocList));
                }
            }
            // A group left empty, with no plain terms and no range terms, is omitted from the new
            // query entirely.
            if (!schemaList.isEmpty()) {
                schemaQuery.add(schemaList);
            }
        }
    }

    /*
     * 去除重複的條件,並組合
     */
    private SolrQueryString extractCondition(SolrDocumentList solrDocList) {
        // The HashSet removes duplicate values, and the return values must be Strings because of
        // the cast. Null values are skipped.
        Set<String> set = new HashSet<String>();
        for (SolrDocument solrDoc : solrDocList) {
            for (String s : fieldName.getRangeSearchReturnField()) {
                if(null!=solrDoc.getFieldValue(s))
                set.add((String) solrDoc.getFieldValue(s));
            }
        }
        StringBuilder sb = new StringBuilder(" (");
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String str = it.next();
            // Every value is written under the first return field's name, even when it was read
            // from another return field. For example, values {"12","34"} with first field id give
            // " (id:12 id:34) ", in unspecified order.
            if (it.hasNext()) {
                sb.append(fieldName.getRangeSearchReturnField().get(0)).append(":").append(str)
                        .append(" ");
            } else {
                sb.append(fieldName.getRangeSearchReturnField().get(0)).append(":").append(str);
            }
        }
        sb.append(") ");

        return new SolrQueryString(null, sb.toString(), null);
    }

    private String buildCollection(SolrCloudSearchRequest req, SolrCloudGate gate) throws APIException {
        StringBuilder collection = new StringBuilder();

        // Each filter's account contributes one initCoreName result, comma-separated, such as
        // core(5) + "," + core(7). Without filters the result is "".
        if (null != req.getFilters() && !req.getFilters().isEmpty()) {
            Iterator<SolrFilteCondition> it = req.getFilters().iterator();
            while (it.hasNext()) {
                long account = it.next().getAccount();
                if (it.hasNext()) {
                    collection.append(gate.initCoreName(account, type)).append(",");
                } else {
                    collection.append(gate.initCoreName(account, type));
                }
            }
        }

        return collection.toString();
    }

    /**
     * Wraps a single entryId in a list and delegates to the list overload.
     */
    public void deleteDoc(long account, boolean isFolder, long entryId) throws APIException {
        List<Long> list = new ArrayList<Long>();
        list.add(entryId);
        this.deleteDoc(account, isFolder, list);
    }

    public void deleteDoc(long account, boolean isFolder, List<Long> entryId) throws APIException {
        new SolrCloudGate(account, fieldName, type).deleteDoc(account, isFolder, entryId);
    }

    public void deleteDoc(SolrCloudDeleteRequest req) throws APIException {
        new SolrCloudGate(req.getAccount(), fieldName, type).deleteDoc(req);
    }

    /**
     * Closes the session held by ZkSessionManager's static instance, which any other code using
     * that manager shares.
     */
    public void shutdown() {
        // 移除ZK實例
        if (null != ZkSessionManager.instance()) {
            ZkSessionManager.shutdownInstance();
        }
    }

    public GeneralFieldName getFieldName() {
        return fieldName;
    }

}
