/*
 * Holds the parameters of one Solr search: account, nested query, paging, filter queries, return
 * fields, sort, highlight and per-account folder filters. Every shorter constructor delegates to
 * the nine-argument one with null for omitted parts. Only filterQueries can change after
 * construction, which SolrCloudOperator uses to inject default account filters. Lists and sets are
 * stored and returned by reference.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.search.NestedQuery;
import com.brireria.solrcloud.search.SolrFilteCondition;
import com.brireria.solrcloud.search.SolrQueryHighlight;
import com.brireria.solrcloud.search.SolrQuerySort;
import com.brireria.solrcloud.search.SolrQueryString;

import java.util.List;
import java.util.Set;

/**
 * SOLR索引查詢參數
 * 
 *
 */
public class SolrCloudSearchRequest {
    /**
     * Owner account. SolrCloudOperator uses it to pick the gate and as the value of default
     * account filter queries.
     */
    private long account;
    /**
     * Groups of query strings. SolrCloudOperator's schema search reads its getQuery() groups and
     * getOccur() list to rebuild the query.
     */
    private NestedQuery nestedQuery;
    private int start;
    /**
     * Page size. Range rewriting multiplies it by 100 for its sub-query, so large values need
     * care.
     */
    private int rows;
    /**
     * Null means "not set". SolrCloudOperator then adds an account filter, but a non-empty filters
     * set replaces whatever is here.
     */
    private List<SolrQueryString> filterQueries;
    private List<String> returnFields;
    private SolrQuerySort sort;
    private SolrQueryHighlight highlight;
    /**
     * Each condition pairs an account with a folder id. Besides filter clauses, the accounts
     * decide which cores appear in the collection list.
     */
    private Set<SolrFilteCondition> filters;

    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<String> returnFields) {
        // Leaves filter queries, sort, highlight and filters null, so the operator's defaults
        // apply.
        this(account, nestedQuery, start, rows, null, returnFields, null, null, null);
    }

    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<SolrQueryString> filterQueries, List<String> returnFields) {
        this(account, nestedQuery, start, rows, filterQueries, returnFields, null, null, null);
    }

    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<SolrQueryString> filterQueries, List<String> returnFields, SolrQueryHighlight highlight) {
        this(account, nestedQuery, start, rows, filterQueries, returnFields, null, highlight, null);
    }

    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<SolrQueryString> filterQueries, List<String> returnFields, SolrQuerySort sort) {
        this(account, nestedQuery, start, rows, filterQueries, returnFields, sort, null, null);
    }

    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<SolrQueryString> filterQueries, List<String> returnFields, SolrQuerySort sort,
            SolrQueryHighlight highlight) {
        this(account, nestedQuery, start, rows, filterQueries, returnFields, sort, highlight, null);
    }

    /**
     * The only shorter constructor that sets filters. Its filter queries stay null for
     * searchSolrCloud to derive from those filters.
     */
    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<String> returnFields, SolrQuerySort sort, SolrQueryHighlight highlight,
            Set<SolrFilteCondition> filters) {
        this(account, nestedQuery, start, rows, null, returnFields, sort, highlight, filters);
    }

    /**
     * @param account
     *            索引資料所屬者
     * @param nestedQuery
     *            nested query,巢狀查詢字串
     * @param start
     *            起始位置
     * @param rows
     *            一頁幾筆
     * @param filterQueries
     *            SolrQuery filter
     * @param returnFields
     *            回傳欄位,需與SOLR schema.xml相對應
     * @param sort
     *            排序
     * @param highlight
     *            高亮字串
     * @param filters
     *            指定索引過濾條件
     */
    public SolrCloudSearchRequest(long account, NestedQuery nestedQuery, int start, int rows,
            List<SolrQueryString> filterQueries, List<String> returnFields, SolrQuerySort sort,
            SolrQueryHighlight highlight, Set<SolrFilteCondition> filters) {

        this.account = account;
        this.nestedQuery = nestedQuery;
        this.start = start;
        this.rows = rows;
        this.filterQueries = filterQueries;
        this.returnFields = returnFields;
        this.sort = sort;
        this.highlight = highlight;
        this.filters = filters;
    }

    public long getAccount() {
        return account;
    }

    public NestedQuery getNestedQuery() {
        return nestedQuery;
    }

    public int getStart() {
        return start;
    }

    public int getRows() {
        return rows;
    }

    public List<SolrQueryString> getFilterQueries() {
        return filterQueries;
    }

    /**
     * Replaces the list reference. Callers that kept the old list see no change.
     */
    public void setFilterQueries(List<SolrQueryString> filterQueries) {
        this.filterQueries = filterQueries;
    }

    public List<String> getReturnFields() {
        return returnFields;
    }

    /**
     * Exposes the sort field under the name getQuerySort.
     */
    public SolrQuerySort getQuerySort() {
        return sort;
    }

    public SolrQueryHighlight getHighlight() {
        return highlight;
    }

    public Set<SolrFilteCondition> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        // Prints every field through its own toString, so null parts appear as "null".
        StringBuilder sb = new StringBuilder("SolrCloudSearchRequest=>");
        sb.append(" account:").append(account);
        sb.append(" nestedQuery:").append(nestedQuery);
        sb.append(" start:").append(start);
        sb.append(" rows:").append(rows);
        sb.append(" filterQueries:").append(filterQueries);
        sb.append(" returnFields:").append(returnFields);
        sb.append(" sort:").append(sort);
        sb.append(" highlight:").append(highlight);
        sb.append(" filters:").append(filters);

        return sb.toString();
    }

}
