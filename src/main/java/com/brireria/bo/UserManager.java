package com.brireria.bo;

import java.util.List;

/**
 * User lookup, suspension and deletion by group or PSNO.
 */
public interface UserManager {


	public List<String> getGroupNames() throws Exception;
	public List<String> getGroupUsers(String PortlandGroup) throws Exception;
	public User getUser(String PSNO) throws Exception;
	public List<User> getSuspendedUsers(int timeline) throws Exception;
	public void suspend(String PSNO) throws Exception;
	public void reactivate(String PSNO) throws Exception;
	/**
	 * mark_deleted and the host and audit fields are passed through to the delete.
	 */
	public void delete(long psno, String Portlandgroup, String Hostname, int ConnType, String Audit_em, String Hostaddr, String comment, boolean mark_deleted) throws Exception;
	public void deleteMSUser(long psno, String Appname, String Hostname, String Audit_em, String Hostaddr, String
			comment, boolean mark_deleted) throws Exception;
	
	
}
