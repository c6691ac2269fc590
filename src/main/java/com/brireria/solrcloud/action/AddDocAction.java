/*
 * Builds Solr documents from add requests and indexes them in one batch on a named core. Each
 * request becomes a document whose id field is its unique id, plus one field per request field.
 * The whole list is converted before a server is obtained; the batch is then added, committed with
 * the commit flags from SolrCloudContents, and the server is shut down. The two overloads differ
 * only in that the first logs each document tagged with the caller's uuid.
 */
package com.brireria.solrcloud.action;

import com.brireria.solrcloud.client.SolrCloudContents;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.index.Field;
import com.brireria.solrcloud.index.SolrCloudAddDocRequest;
import com.zallenor.http.api.APIException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;

public class AddDocAction {
	
	public static void executeAddDoc(List<SolrCloudAddDocRequest> list,SolrCloudContents solrcloudContents,String coreName ,Logger log, String uuid) 
			throws APIException 
	{
		

		
			HttpSolrServer server = null;
			try{
			Collection<SolrInputDocument> docs = new ArrayList<>();
			
			for(SolrCloudAddDocRequest req : list){
				// A blank id aborts the whole batch with code 225 before any server is obtained,
				// so nothing from the list is sent.
				if(StringUtils.isBlank(req.getUniqueid())){
					throw new APIException(225, "uniqueId can't be null!!!");
				}
				
				final SolrInputDocument doc = new SolrInputDocument();
		        
				doc.addField("id", req.getUniqueid());
				
				for (Field field : req.getFields()) {
					// Adding a field name that is already present appends a value rather than
					// replacing it, so repeated names give a multi-valued field.
					doc.addField(field.getName(), field.getValue());
				}
		        
		        log.info(new StringBuilder().append("|").append(uuid).append("|").append("SolrInputDocument=>").append(doc.toString()).toString());
		        
	        	docs.add(doc);
			}
			
				// A server is obtained for this call only and released in the finally block.
				server = SolrCloudHandler.getHttpSolrServer(solrcloudContents,coreName);
		        
		        server.add(docs);
		        server.commit(solrcloudContents.isWaitFlush(),solrcloudContents.isWaitSearcher(),solrcloudContents.isSoftCommit());
		        
	        }catch(SolrServerException se){
	        	throw new APIException(993, "add docs to solrcloud fail!!!", se);
	        }catch(IOException ie){
	        	throw new APIException(999, "add docs to solrcloud fail!!!", ie);
	        }finally{
	        	// The server is still null when the failure came before it was obtained, for
	        	// example from a blank id.
	        	if(null!=server){
	        		server.shutdown();
	        	}
	        }
	        
	}
	
	public static void executeAddDoc(List<SolrCloudAddDocRequest> list,SolrCloudContents solrcloudContents,String coreName) 
			throws APIException 
	{
		

		
			HttpSolrServer server = null;
			try{
			Collection<SolrInputDocument> docs = new ArrayList<>();
			
			for(SolrCloudAddDocRequest req : list){
				// Same rule as the logging overload: one blank id rejects the whole list with 225.
				if(StringUtils.isBlank(req.getUniqueid())){
					throw new APIException(225, "uniqueId can't be null!!!");
				}
				
				final SolrInputDocument doc = new SolrInputDocument();
		        
				doc.addField("id", req.getUniqueid());
				
				for (Field field : req.getFields()) {
					doc.addField(field.getName(), field.getValue());
				}
		        
	        	docs.add(doc);
			}
			
				// As above, documents are sent in one add call followed by one commit.
				server = SolrCloudHandler.getHttpSolrServer(solrcloudContents,coreName);
		        
		        server.add(docs);
		        server.commit(solrcloudContents.isWaitFlush(),solrcloudContents.isWaitSearcher(),solrcloudContents.isSoftCommit());
		        
	        }catch(SolrServerException se){
	        	throw new APIException(993, "add docs to solrcloud fail!!!", se);
	        }catch(IOException ie){
	        	throw new APIException(999, "add docs to solrcloud fail!!!", ie);
	        }finally{
	        	if(null!=server){
	        		server.shutdown();
	        	}
	        }
	        
	}
}
