package com.brireria.solrcloud.index;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.zallenor.http.api.APIException;

import java.util.List;

/**
 * A document of one entry of an account, turned into Solr fields by the schema's names.
 */
public interface Doc {

	public long getAccount();

	public long getEntryId();

	public boolean isFolder();

	/**
	 * Solr names come from fieldName. A document that cannot be turned into fields throws
	 * APIException.
	 */
	public List<Field> transform2FieldList(GeneralFieldName fieldName) throws APIException;
}
