/*
 * Static helpers for Solr access: they build document ids from an account, a folder flag and an
 * entry id, create SolrJ clients for a core, and read a ZooKeeper node as UTF-8 text.
 * getHttpSolrServer picks a random live node from the list kept by SolrCloudManager and points an
 * HttpSolrServer at that node's core URL, with timeouts taken from SolrCloudContents. Both client
 * factories reject a blank core name with code 225 before building anything.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.utils.SolrCloudConstants;
import com.brireria.zookeeper.ZkNode;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.zookeeper.ZooKeeper;

public class SolrCloudHandler {

    /**
     * 构建唯一ID,内含类型以区分folder和file 格式如下：$account_Folder_$entryId 或 $account_File_$entryId
     */
    public static String createUniqueId(long account, boolean isFolder, long entryId){
        if(isFolder){
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FOLDER,String.valueOf(entryId));
        }else{
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FILE,String.valueOf(entryId));
        }
    }
    
    /**
     * isFolder must be a Boolean: any other type throws ClassCastException, and null throws
     * NullPointerException on unboxing. String.valueOf turns a null account or entryId into the
     * text "null".
     */
    public static String createUniqueId(Object account,Object isFolder,Object entryId){
        if((Boolean)isFolder){
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FOLDER,String.valueOf(entryId));
        }else{
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FILE,String.valueOf(entryId));
        }
    }

    /**
     * Appends "_" and the serial to the plain id, so account 7, file, entry 42 and sn 3 gives the
     * file id for 7 and 42 followed by "_3". Different serials give distinct ids for one entry.
     */
    public static String createUniqueIdWithSN(Object account, Object isFolder, Object entryId, Object sn) {
        if((Boolean)isFolder){
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FOLDER,String.valueOf(entryId),"_",String.valueOf(sn));
        }else{
            return StringUtils.strcat(String.valueOf(account),SolrCloudConstants.FILE,String.valueOf(entryId),"_",String.valueOf(sn));
        }
    }
	
    @Deprecated
    public static CloudSolrServer getCloudSolrServer(SolrCloudContents solrcloudContents,String coreName) throws APIException{
        if(org.apache.commons.lang.StringUtils.isBlank(coreName)){
            throw new APIException(225,"core name can't be null!!!");
        }
        try{
            // ZooKeeper timeouts here are fixed at 10 seconds rather than taken from
            // SolrCloudContents.
            CloudSolrServer server = new CloudSolrServer(solrcloudContents.getZkHost());
            server.setDefaultCollection(coreName);
            server.setZkClientTimeout(10*1000);
            server.setZkConnectTimeout(10*1000);
            return server;
        }catch (Exception e) {
            throw new APIException(999,"new CloudSolrServer fail!!!",e);
        }
    }

    public static HttpSolrServer getHttpSolrServer(SolrCloudContents solrcloudContents,String coreName)
            throws APIException{
        if(org.apache.commons.lang.StringUtils.isBlank(coreName)){
            throw new APIException(225,"core name can't be null!!!");
        }
        List<String> urlList = SolrCloudManager.getInstance(solrcloudContents.getZkHost()).getSolrCloudUrlList();
        if(null != urlList && !urlList.isEmpty()){
            // Shuffles a copy of the holder's shared list to spread requests across live nodes.
            urlList = new ArrayList<String>(urlList);
            Collections.shuffle(urlList);
            HttpSolrServer server = new HttpSolrServer(StringUtils.strcat("http://",urlList.get(0).replace('_', '/'),"/",coreName,"/"));
            server.setConnectionTimeout(solrcloudContents.getHttpSolrServerConnectTimeout());
            server.setSoTimeout(solrcloudContents.getHttpSolrServerSoTimeout());
            return server;
        }else{
            // Reached when the holder's list is null or empty.
            throw new APIException(999,"can't get solr live node list from zookeeper!!!");
        }

    }

    /**
     * Only a missing node becomes an APIException (code 999); ZooKeeper and decoding failures
     * reach the caller through the declared Exception.
     */
    public static String getData(String path,ZooKeeper zooKeeper) throws APIException, Exception {
        ZkNode node = new ZkNode(path, zooKeeper);
        if (null == node.exists()) {
            throw new APIException(999, "can't find relatively schema!");
        }
        return new String(node.getData(), "utf-8");
    }
}
