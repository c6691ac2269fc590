/*
 * Deletes documents from a named Solr core, either by unique ids built from an account, a folder
 * flag and entry ids, or by a query assembled from a nested DeleteQuery chain. Both paths obtain a
 * server, delete and commit. On a Solr or IO failure they roll back before rethrowing as
 * APIException, with code 993 or 999. The finally block shuts the server down when one was
 * obtained.
 */
package com.brireria.solrcloud.action;

import com.brireria.solrcloud.client.SolrCloudContents;
import com.brireria.solrcloud.client.SolrCloudDeleteRequest;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.search.DeleteQuery;
import com.brireria.solrcloud.search.SolrQueryString;
import com.zallenor.http.api.APIException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.util.ClientUtils;

public class DeleteDocAction {
	
	private static Logger log = Logger.getLogger(DeleteDocAction.class);

	public static void executeDeleteDoc(long account , boolean isFolder, List<Long> entryId,SolrCloudContents solrcloudContents,String coreName)
			throws APIException
	{
		// A null or empty list is rejected with code 225 before any server is obtained.
		if(null == entryId || entryId.isEmpty()){
			throw new APIException(225, "entryId can't be null!!!");
		}
		
		HttpSolrServer server = null;
		
		try{
			List<String> ids = new ArrayList<String>();
			// Every id is built with the same account and folder flag, so a single call covers
			// entries of one kind for one account.
			for(long l : entryId){
				ids.add(SolrCloudHandler.createUniqueId(account, isFolder, l));
			}
			
			server = SolrCloudHandler.getHttpSolrServer(solrcloudContents,coreName);
	        
	        server.deleteById(ids);
	        server.commit();
		}catch(SolrServerException se){
			// If the rollback itself fails, its exception is thrown instead of the delete failure
			// and carries the rollback message.
			try {
				server.rollback();
			} catch (SolrServerException e) {
				throw new APIException(993, "SolrServer delete query error! Solr rollback fail!",e);
			} catch (IOException e) {
				throw new APIException(999, "SolrServer delete query error! Solr rollback fail!",e);
			}
			throw new APIException(993, "SolrServer delete query error!",se);
		}catch(IOException ie){
			try {
				server.rollback();
			} catch (SolrServerException e) {
				throw new APIException(993, "SolrServer delete query error! Solr rollback fail!",e);
			} catch (IOException e) {
				throw new APIException(999, "SolrServer delete query error! Solr rollback fail!",e);
			}
			throw new APIException(999, "SolrServer delete query error!",ie);
		}finally{
	        if( null != server){
	        	server.shutdown();
	        }
		}
	}
	
	public static void executeDeleteDocByQuery(SolrCloudDeleteRequest req,SolrCloudContents solrcloudContents,String coreName)
			throws APIException
	{
		// The top-level level must have at least one term; nested levels may be empty.
		if(null == req || req.getDeleteQuery().getQuery().isEmpty()){
			throw new APIException(225, "delete request fail!!!");
		}
		
		HttpSolrServer server = null;
		
		try{

			// The assembled expression is wrapped in one more pair of parentheses. For example,
			// terms a=1 (occur X) and b=2 (occur Y) with a nested level holding c=3 give ((a:1 X
			// b:2) Y (c:3)).
			final StringBuilder sb = new StringBuilder("(");
			sb.append(makeDeleteQuery(req.getDeleteQuery())).append(")");
			
			log.info("delete query=>" + sb.toString());
			
			server = SolrCloudHandler.getHttpSolrServer(solrcloudContents,coreName);
	        
	        server.deleteByQuery(sb.toString());
	        server.commit();
		}catch(SolrServerException se){
			// Same rollback-then-rethrow handling as in executeDeleteDoc.
			try {
				server.rollback();
			} catch (SolrServerException e) {
				throw new APIException(993, "SolrServer delete query error! Solr rollback fail!",e);
			} catch (IOException e) {
				throw new APIException(999, "SolrServer delete query error! Solr rollback fail!",e);
			}
			throw new APIException(993, "SolrServer delete query error!",se);
		}catch(IOException ie){
			try {
				server.rollback();
			} catch (SolrServerException e) {
				throw new APIException(993, "SolrServer delete query error! Solr rollback fail!",e);
			} catch (IOException e) {
				throw new APIException(999, "SolrServer delete query error! Solr rollback fail!",e);
			}
			throw new APIException(999, "SolrServer delete query error!",ie);
		}finally{
	        if( null != server){
	        	server.shutdown();
	        }
		}
	}
	
	/**
	 * Builds the Solr delete query: each level's terms are joined by their occur
	 * operator inside parentheses, followed by the nested delete query.
	 * 
	 * @param deleteQuery
	 * @return
	 */
	private static String makeDeleteQuery(DeleteQuery deleteQuery)
	{
		// A null level contributes nothing, which ends the recursion at the last nested query.
		if(null == deleteQuery){
			return "";
		}
		
		final StringBuilder sb = new StringBuilder("(");
		SolrQueryString sq = null;
		// Every term except the last is followed by its own occur. The last term's occur is used
		// only to link this level to the nested one.
		for(Iterator<SolrQueryString> i = deleteQuery.getQuery().iterator() ; i.hasNext();){
			sq =i.next();
			if(i.hasNext()){
				// Field names and values are both escaped, so query special characters are matched
				// literally.
				sb.append(escapeTerm(sq.getField())).append(":").append(escapeTerm(sq.getValue())).append(" ").append(sq.getOccur())
					.append(" ");
			}else{
				sb.append(escapeTerm(sq.getField())).append(":").append(escapeTerm(sq.getValue()));
			}
		}
		
		// A level with no terms adds nothing and is followed by its nested query alone.
		if(null == sq && null != deleteQuery.getDeleteQuery()){
			return makeDeleteQuery(deleteQuery.getDeleteQuery());
		}
		sb.append(")");	

		// The link to the nested query uses the occur of this level's last term.
		if(null != deleteQuery.getDeleteQuery()){
			sb.append(" ").append(sq.getOccur()).append(" ");
		}
		
		// Recurses into the nested level; a level with no terms and no nested query yields ().
		return sb.toString() + makeDeleteQuery(deleteQuery.getDeleteQuery());
	}
	
	private static String escapeTerm(Object term)
	{
		// A null field or value returns null, which StringBuilder appends as the text null.
		return null == term ? null : ClientUtils.escapeQueryChars(String.valueOf(term));
	}
	
}
