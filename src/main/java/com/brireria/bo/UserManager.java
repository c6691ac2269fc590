package com.brireria.bo;

import java.util.List;

/**
 * User lookup, suspension and deletion by group or user id.
 */
public interface UserManager {


	public List<String> getGroupNames() throws Exception;
	public List<String> getGroupUsers(String groupName) throws Exception;
	public User getUser(String userId) throws Exception;
	public List<User> getSuspendedUsers(int orderBy) throws Exception;
	public void suspend(String userId) throws Exception;
	public void reactivate(String userId) throws Exception;
	/**
	 * isSecure and the portal, domain, cookie and authorization fields are passed through to the delete.
	 */
	public void delete(long account, String userId, String portalURL, int isPrivateCloud, String domain, String cookie, String authorization, boolean isSecure) throws Exception;
	public void deleteMSUser(long account, String userId, String portalURL, String domain, String cookie, String
			authorization, boolean isSecure) throws Exception;
	
	
}
