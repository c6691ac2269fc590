/*
 * Parses an XML schema string into tables that map schema field names to generated Solr field
 * names and back. It also records which fields are searchable, returned, filtered on, used as ids
 * or aliased, and reads the default query and the fields needing double-quote or square-bracket
 * query forms. When a range schema is named, that schema is loaded from ZooKeeper as another
 * GeneralFieldName and range and unit fields are linked to it. All state is filled once in the
 * constructor, and the getters hand out the internal collections themselves.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.search.SolrQueryString;
import com.brireria.solrcloud.utils.RangeField;
import com.brireria.solrcloud.utils.SolrCloudConstants;
import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.http.api.APIException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.ZooKeeper;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * General Field Name
 */
public class GeneralFieldName {

	private List<String> name;
	private List<String> solrName;
	/**
	 * Maps between schema names and generated Solr names in both directions; a later field with
	 * the same name overwrites the earlier entry.
	 */
	private Map<String, String> name2SolrName;
	private Map<String, String> solrName2Name;
	private Map<String, SearchInputField> name2solrNameQuery;
	private Map<String, SearchOutputField> solrName2solrNameReturn;
	/**
	 * Together with searchKeyField, holds the Solr name of the last field flagged for it, and
	 * stays empty when no field is flagged.
	 */
	private String solrNameFilter;
	private String searchKeyField;
	private List<String> idList;
	private Map<String, String> alias2name;
	private List<SolrQueryString> defaultQuery;
	private List<String> doubleQuotesQuery;
	private List<String> squareBracketsQuery;
	/**
	 * Keyed by this schema's Solr name, giving the min and max Solr names in the range schema that
	 * replace it.
	 */
	private Map<String, RangeField> rangeSearchChingeField;
	private Map<String, String> rangeSearchUnitField;
	private List<String> rangeSearchReturnField;
	/**
	 * The schema named by range_schema, loaded through getSchema; it stays null, like
	 * rangeSearchType, when no range_schema element exists.
	 */
	private GeneralFieldName rangeField;
	private String rangeSearchType;
	private List<String> doubleQuotesUnitQuery;
	private String featruePropertyName;

	@SuppressWarnings("unchecked")
	public GeneralFieldName(String schema) throws Exception {
		SAXBuilder parser = new SAXBuilder();
		// do not resolve external entities from the schema text
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document schemaDoc = parser.build(new StringReader(schema));
		Map<String, String> typeMapping = genTypeMapping();
		Element root = schemaDoc.getRootElement();
		// Each field element must carry name, type, indexed and stored attributes, since all four
		// are read without a null check.
		List<Element> elements = root.getChildren("field");
		name = new ArrayList<String>();
		solrName = new ArrayList<String>();
		name2SolrName = new HashMap<String, String>();
		solrName2Name = new HashMap<String, String>();
		name2solrNameQuery = new HashMap<String, SearchInputField>();
		solrName2solrNameReturn = new HashMap<String, SearchOutputField>();
		solrNameFilter = new String();
		searchKeyField = new String();
		idList = new ArrayList<String>();
		alias2name = new HashMap<String, String>();
		for(Element element : elements){
			Attribute name = element.getAttribute("name");
			this.name.add(name.getValue());
			Attribute type = element.getAttribute("type");
			StringBuilder sb = new StringBuilder();
			// The Solr name is the schema name, then the type's nickname, then _i if indexed and
			// _s if stored. An indexed, stored field named title becomes title plus its nickname
			// plus _i_s, and a type missing from the mapping adds the text null.
			sb.append(name.getValue()).append(typeMapping.get(type.getValue()));
			Attribute indexed = element.getAttribute("indexed");
			Attribute stored = element.getAttribute("stored");
			if(indexed.getBooleanValue()){
				sb.append("_i");
			}
			if(stored.getBooleanValue()){
				sb.append("_s");
			}
			solrName.add(sb.toString());
			
			name2SolrName.put(name.getValue(), sb.toString());
			solrName2Name.put(sb.toString(), name.getValue());
			
			// A searchable field needs an intype attribute; require and multi default to false
			// when absent.
			if(null != element.getAttribute("search") && element.getAttribute("search").getBooleanValue()){
				Attribute multi = element.getAttribute("multi");
				Attribute require = element.getAttribute("require");
				name2solrNameQuery.put(
						name.getValue(), 
						new SearchInputField(
								sb.toString(), 
								element.getAttribute("intype").getValue(), 
								(null==require?false:require.getBooleanValue()),
								(null==multi?false:multi.getBooleanValue())));
			}
			if(null != element.getAttribute("return") && element.getAttribute("return").getBooleanValue()){
				Attribute outtype = element.getAttribute("outtype");
				// Return fields without an outtype default to string output.
				solrName2solrNameReturn.put(sb.toString(), new SearchOutputField(sb.toString(), (null==outtype?"string":outtype.getValue())));
			}
			if(null != element.getAttribute("filter") && element.getAttribute("filter").getBooleanValue()){
				solrNameFilter = sb.toString();
			}
			if(null != element.getAttribute("searchkeyfield") && element.getAttribute("searchkeyfield").getBooleanValue()){
				searchKeyField = sb.toString();
			}
			if(null != element.getAttribute("id") && element.getAttribute("id").getBooleanValue()){
				idList.add(sb.toString());
			}
			if(null != element.getAttribute("alias")){
				alias2name.put(element.getAttribute("alias").getValue(), name.getValue());
			}
		}
		
		// Default conditions pair the n-th name with the n-th value and stop at the shorter list;
		// every pair except the last gets AND. Names a, b with values 1, 2 give a=1 with AND, then
		// b=2 with no occur. This must follow the field loop, because names are translated through
		// name2SolrName.
		defaultQuery = new ArrayList<SolrQueryString>(); 
		Element default_search_query = root.getChild("default_search_condition");
		if(null != default_search_query){
			List<Element> name = default_search_query.getChildren("name");
			List<Element> value = default_search_query.getChildren("value");
			for(Iterator<Element> i=name.iterator(), j=value.iterator(); i.hasNext()&&j.hasNext();){
				Element n = i.next();
				Element v = j.next();
				if(i.hasNext()&&j.hasNext()){
					defaultQuery.add(new SolrQueryString(name2SolrName.get(n.getText()), v.getText(), "AND"));
				}else{
					defaultQuery.add(new SolrQueryString(name2SolrName.get(n.getText()), v.getText(), null));
				}
			}					
		}
		// squareBracketsQuery must exist here, before the range section appends the range min and
		// max fields to it.
		doubleQuotesQuery = buildQueryFilter(root, "force_double_quotes", "fields");
		squareBracketsQuery = buildQueryFilter(root, "square_brackets", "fields");
		
		rangeSearchChingeField = new HashMap<String, RangeField>();
		rangeSearchUnitField = new HashMap<String, String>();
		rangeSearchReturnField = new ArrayList<String>();
		doubleQuotesUnitQuery = new ArrayList<String>();
		Element range_schema = root.getChild("range_schema");
		if(null != range_schema){
			// The range_schema text serves both as the schema name fetched from ZooKeeper and as
			// the stored search type.
			rangeField = getSchema(range_schema.getText());
			rangeSearchType = range_schema.getText();
			Element e = root.getChild("range");
			if(null != e){
				// Each field_range maps this schema's field to the range schema's change_min and
				// change_max fields, which are also marked for square-bracket queries.
				List<Element> value = e.getChildren("field_range");
				for(int i=0; i<value.size(); i++){
					Element v = value.get(i);
					String min = v.getChild("change_min").getText();
					String max = v.getChild("change_max").getText();
					rangeSearchChingeField.put(name2SolrName.get(v.getAttribute("name").getValue()), new RangeField(rangeField.getName2SolrName().get(min), rangeField.getName2SolrName().get(max)));
					squareBracketsQuery.add(rangeField.getName2SolrName().get(min));
					squareBracketsQuery.add(rangeField.getName2SolrName().get(max));
				}
				// A range element must contain unit and unit_change. Each comma-separated unit
				// field maps to the single unit_change field of the range schema, which is marked
				// for the double-quotes-with-unit form.
				Element uvalue = e.getChild("unit");
				Element uchange = e.getChild("unit_change");
				String[] ufields = uvalue.getText().split(",");
				for(String field : ufields){
					rangeSearchUnitField.put(name2SolrName.get(field), rangeField.getName2SolrName().get(uchange.getText()));
				}
				doubleQuotesUnitQuery.add(rangeField.getName2SolrName().get(uchange.getText()));
				// Every return field of the range schema becomes a range search return field.
				for(SearchOutputField f : rangeField.getSolrName2solrNameReturn().values()){
					rangeSearchReturnField.add(f.getName());
				}
			}
		}
		featruePropertyName = root.getChildText("feature_property_name");
	}
	
	/**
	 * Reads another schema from ZooKeeper at zkSchemaPath, then the path mapped for the type, a
	 * slash and the type, and parses it as a new GeneralFieldName. The session manager is
	 * initialized with the configured host before its instance is used. An APIException passes
	 * through unchanged, and any other failure becomes error 999.
	 */
	private GeneralFieldName getSchema(String type) throws APIException {
		StringBuilder path = new StringBuilder(SolrCloudContents.instance().getZkPathMapping(type));
		path.append("/").append(type);
		try {
			ZkSessionManager.initializeInstance(SolrCloudContents.instance().getZkHost());
			ZooKeeper zooKeeper = ZkSessionManager.instance().getZooKeeper();
			return new GeneralFieldName(SolrCloudHandler.getData(SolrCloudConstants.zkSchemaPath+path.toString(), zooKeeper));
		} catch (APIException e) {
			throw e;
		} catch (Exception e) {
			throw new APIException(999, "(response)get schema from zookeeper fail!!!", e);	
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> buildQueryFilter(Element root, String str, String name) {
		List<String> list = new ArrayList<String>();
		Element e = root.getChild(str);
		if(null != e){
			Element value = e.getChild(name);
			String[] fields = value.getText().split(",");
			for(String field : fields){
				list.add(name2SolrName.get(field));
			}
		}
		return list;
	}

	/**
	 * Pairs TYPES and SOLR_TYPE_NICKNMAE by index, so the second array must be at least as long as
	 * the first.
	 */
	private Map<String, String> genTypeMapping() {
		Map<String, String> typeMapping = new HashMap<String, String>();
		for(int i=0; i<SolrCloudConstants.TYPES.length; i++){
			typeMapping.put(SolrCloudConstants.TYPES[i], SolrCloudConstants.SOLR_TYPE_NICKNMAE[i]);
		}
		return typeMapping;
	}
	
	public List<String> getName() {
		return name;
	}

	public List<String> getSolrName() {
		return solrName;
	}

	public Map<String, String> getName2SolrName() {
		return name2SolrName;
	}

	public Map<String, String> getSolrName2Name() {
		return solrName2Name;
	}

	public Map<String, SearchInputField> getName2solrNameQuery() {
		return name2solrNameQuery;
	}

	public Map<String, SearchOutputField> getSolrName2solrNameReturn() {
		return solrName2solrNameReturn;
	}
	
	public String getSolrNameFilter() {
		return solrNameFilter;
	}

	public String getSearchKeyField() {
		return searchKeyField;
	}
	
	public List<String> getIdList() {
		return idList;
	}
	
	/**
	 * Returns key when it is a schema name, otherwise the name its alias points to, or key itself
	 * when it is neither.
	 */
	public String alias(String key){
		if(name.contains(key)){
			return key;
		}else{
			return null==alias2name.get(key) ? key : alias2name.get(key);
		}
	}
	
	public List<SolrQueryString> getDefaultQuery() {
		return defaultQuery;
	}

	public List<String> getDoubleQuotesQuery() {
		return doubleQuotesQuery;
	}

	public List<String> getSquareBracketsQuery() {
		return squareBracketsQuery;
	}

	public Map<String, RangeField> getRangeSearchChingeField() {
		return rangeSearchChingeField;
	}

	public Map<String, String> getRangeSearchUnitField() {
		return rangeSearchUnitField;
	}

	public List<String> getRangeSearchReturnField() {
		return rangeSearchReturnField;
	}
	
	public GeneralFieldName getRangeField() {
		return rangeField;
	}

	public String getRangeSearchType() {
		return rangeSearchType;
	}

	public List<String> getDoubleQuotesUnitQuery() {
		return doubleQuotesUnitQuery;
	}

	public String getFeatruePropertyName() {
		return featruePropertyName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("GeneralFieldName=>");
		sb.append(" name:").append(name);
		sb.append(" solrName:").append(solrName);
		sb.append(" name2SolrName:").append(name2SolrName);
		sb.append(" solrName2Name:").append(solrName2Name);
		sb.append(" name2solrNameQuery:").append(name2solrNameQuery);
		sb.append(" solrName2solrNameReturn:").append(solrName2solrNameReturn);
		sb.append(" solrNameFilter:").append(solrNameFilter);
		sb.append(" searchKeyField:").append(searchKeyField);
		sb.append(" idList:").append(idList);
		sb.append(" alias2name:").append(alias2name);
		sb.append(" defaultQuery:").append(defaultQuery);
		sb.append(" doubleQuotesQuery:").append(doubleQuotesQuery);
		sb.append(" squareBracketsQuery:").append(squareBracketsQuery);
		sb.append(" rangeSearchChingeField:").append(rangeSearchChingeField);
		sb.append(" rangeSearchUnitField:").append(rangeSearchUnitField);
		sb.append(" rangeSearchReturnField:").append(rangeSearchReturnField);
		sb.append(" rangeField:").append(rangeField);
		sb.append(" rangeSearchType:").append(rangeSearchType);
		sb.append(" doubleQuotesUnitQuery:").append(doubleQuotesUnitQuery);
		sb.append(" featruePropertyName:").append(featruePropertyName);
		return sb.toString();
	}
}
