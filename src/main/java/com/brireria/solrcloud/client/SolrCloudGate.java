/*
 * Binds one account and type to a Solr core name, then forwards add, search and delete calls to
 * the action classes with that core name and the shared SolrCloudContents settings. The
 * constructor resolves the name from the SolrCommander host list kept in ZooKeeper. It checks the
 * shared CacheCoreName cache, keyed by account and type, first, and asks the SolrCommander hosts
 * over HTTP only on a miss. When the number of SolrCommander hosts changes, the whole cache is
 * emptied so names are fetched again. SolrCloudContents must be initialized before a gate is
 * built.
 */
package com.brireria.solrcloud.client;

import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedRequest;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedRequestStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedResponse;
import com.brireria.api.solrcommander.SolrCommanderCheckCoreExistedResponseStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreRequest;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreRequestStaxUtil;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreResponse;
import com.brireria.api.solrcommander.SolrCommanderCreateCoreResponseStaxUtil;
import com.brireria.solrcloud.action.AddDocAction;
import com.brireria.solrcloud.action.DeleteDocAction;
import com.brireria.solrcloud.action.SearchAction;
import com.brireria.solrcloud.index.SolrCloudAddDocRequest;
import com.brireria.solrcloud.utils.CacheCoreName;
import com.brireria.solrcloud.utils.CoreKey;
import com.zallenor.http.api.APIException;
import com.zallenor.http.api.client.HttpClienlet;
import com.zallenor.http.api.client.HttpClienletManager;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.response.QueryResponse;

public class SolrCloudGate {
	
	private static Logger log = Logger.getLogger(SolrCloudGate.class);
	private GeneralFieldName fieldName;
	private String coreName;
	
	/**
	 * Throws APIException when the SolrCommander list is empty or a create-core call fails, so no
	 * gate is built in those cases.
	 */
	public SolrCloudGate(long account,GeneralFieldName fieldName,String type) throws APIException{
		this.fieldName = fieldName;
		this.coreName = initCoreName(account,type);
	}
	
	public String initCoreName(long account, String type) throws APIException{
		// Getting the manager may reconnect to ZooKeeper or reload the host lists if a holder has
		// been marked disconnected.
		List<String> solrCommanderList = 
				SolrCloudManager.getInstance(SolrCloudContents.instance().getZkHost()).getSolrCommanderUrlList();
		if(null != solrCommanderList && !solrCommanderList.isEmpty()){
			if(CacheCoreName.getInstance().getSolrcommanderNumber() != solrCommanderList.size()){  //SolrCommander的数量发生了变化,可能有增加或减少(可能是部分集群中的SolrCommander不可用)
				// The lock is the shared cache, so gates built for different requests exclude
				// each other here.
				synchronized (CacheCoreName.getInstance()){
					// Checked again inside the lock so only the first thread to see the new count
					// clears the cache; later threads find the count already updated and skip it.
					if(CacheCoreName.getInstance().getSolrcommanderNumber() != solrCommanderList.size()){
						CacheCoreName.getInstance().clearCache();  //去缓存中删除所有的coreName,让其从新get
						CacheCoreName.getInstance().setSolrcommanderNumber(solrCommanderList.size()); //当前的SolrCommander数量
					} 
				}
			}
			String coreName = null;
			CoreKey key = new CoreKey(account, type); //id+type指定一个唯一的coreName
			// A cache hit skips every HTTP call.
			if(null != CacheCoreName.getInstance().get(key)){
				coreName = CacheCoreName.getInstance().get(key);
				log.info(StringUtils.objcat("get account => ",account,", type => ",type,", from cache coreName => ",coreName));
			}else{
				// On a miss, every SolrCommander host gets a create-core request. coreName starts
				// as null, and each response's name is passed into the next request. With hosts A
				// and B, A is asked with null and B is asked with A's name, so B's answer is
				// cached and returned.
				for(String solrCommanderHost : solrCommanderList){
					coreName = this.initCore(
							"http://" + solrCommanderHost,
							new SolrCommanderCreateCoreRequest(account,type,coreName));
				}
				// Cached under account and type, so later gates for the same pair reuse it until
				// the host count changes.
				CacheCoreName.getInstance().put(key, coreName);
				log.info(StringUtils.objcat("get account => ",account,", type => ",type,", from solrcommander coreName => ",coreName));
			}
			return coreName;
		}else{
			throw new APIException(993,"solrCommander host can't be null or empty!!!");
		}
	}
	
	/**
	 * APIExceptions, including one raised for a non-zero status, pass through unchanged; any other
	 * failure, such as an IOException, is wrapped with code 999.
	 */
	public String initCore(String host,SolrCommanderCreateCoreRequest req) throws APIException{
		try {
			SolrCommanderCreateCoreResponse rsp = createCore(host,req);
			return rsp.getCorename();
		} catch (APIException e) {
			throw e;
		} catch (Exception e) {
			throw new APIException(999,"create core fail!!!",e);
		}
	}

    /**
     * 检查SolrCommander上的core是否存在
     */
    public static SolrCommanderCheckCoreExistedResponse coreStatus(String host,SolrCommanderCheckCoreExistedRequest req) throws APIException {
        // Uses the same wrapping rule as initCore; it is static, so no gate or core name is
        // needed.
        try {
            return checkCoreStatus(host, req);
        } catch (APIException e) {
            throw e;
        } catch (Exception e) {
            throw new APIException(999,"check core status fail!!!",e);
        }
    }
	
	/**
	 * Both addDocs overloads pass this gate's core name; the second also hands a logger and a uuid
	 * supplied by the caller to the action.
	 */
	public void addDocs(List<SolrCloudAddDocRequest> list) throws APIException{
		AddDocAction.executeAddDoc(list,SolrCloudContents.instance(),coreName);
	}
	
	public void addDocs(List<SolrCloudAddDocRequest> list,Logger log,String uuid) throws APIException{
		AddDocAction.executeAddDoc(list,SolrCloudContents.instance(),coreName,log,uuid);
	}
	
	@Deprecated
	public QueryResponse searchSolrCloudForRange(SolrCloudSearchRequest req) throws APIException{
		return SearchAction.executeSearchForRange(req, SolrCloudContents.instance(),coreName);
	}
	
	/**
	 * Only the search path also receives the field-name object given at construction.
	 */
	public QueryResponse searchSolrCloud(SolrCloudSearchRequest req,String collection) throws APIException{
		return SearchAction.executeSearch(req, SolrCloudContents.instance(),coreName,collection, fieldName);
	}
	
	public void deleteDoc(long account,boolean isFolder,List<Long> entryId) throws APIException{
		DeleteDocAction.executeDeleteDoc(account, isFolder, entryId, SolrCloudContents.instance(),coreName);
	}
	
	/**
	 * The other overload builds deletions from the account, folder flag and entry ids; this one
	 * takes a prepared query request.
	 */
	public void deleteDoc(SolrCloudDeleteRequest req) throws APIException{
		DeleteDocAction.executeDeleteDocByQuery(req, SolrCloudContents.instance(),coreName);
	}
	
	/**
	 * 向SolrCommander发起建立core的请求
	 */
	private SolrCommanderCreateCoreResponse createCore(
			String host,SolrCommanderCreateCoreRequest req) throws APIException, IOException {
		// process writes the reply into staxrsp; status 0 means success, and any other status
		// becomes the APIException code.
		SolrCommanderCreateCoreResponseStaxUtil.SolrCommanderCreateCoreResponseStaxResponse staxrsp = new SolrCommanderCreateCoreResponseStaxUtil.SolrCommanderCreateCoreResponseStaxResponse();
		HttpClienlet client = HttpClienletManager
				.getEncryptHttpClienlet(host+ "/solrcommander/createcore/");
		client.process(
				new SolrCommanderCreateCoreRequestStaxUtil.SolrCommanderCreateCoreRequestStaxRequest(req), staxrsp);
		SolrCommanderCreateCoreResponse rsp = staxrsp.getResponse();
		if (rsp.getStatus() != 0) {
			throw new APIException(rsp.getStatus());
		}
		return rsp;
	}

    /**
     * 向SolrCommander发起检查core是否存在的请求
     */
    private static SolrCommanderCheckCoreExistedResponse checkCoreStatus(
            String host, SolrCommanderCheckCoreExistedRequest req) throws APIException, IOException {
        // Mirrors createCore against the check-core endpoint.
        SolrCommanderCheckCoreExistedResponseStaxUtil.SolrCommanderCheckCoreExistedResponseStaxResponse staxrsp = new SolrCommanderCheckCoreExistedResponseStaxUtil.SolrCommanderCheckCoreExistedResponseStaxResponse();
        HttpClienlet client = HttpClienletManager
                .getEncryptHttpClienlet(host + "/solrcommander/checkcoreexisted/");
        client.process(
                new SolrCommanderCheckCoreExistedRequestStaxUtil.SolrCommanderCheckCoreExistedRequestStaxRequest(req), staxrsp);
        SolrCommanderCheckCoreExistedResponse rsp = staxrsp.getResponse();
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

	public String getCoreName() {
		return coreName;
	}

    public GeneralFieldName getFieldName() {
        return fieldName;
    }
}
