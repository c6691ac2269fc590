/*
 * Manages user accounts: suspend, reactivate, lookups, and deletion either in the local databases
 * or through a portal service. Each method gets a DatabaseResourceManager from driveDBManager,
 * takes a connection, calls static DAO methods, and calls manager.commit() in a finally block so
 * the manager is released on both the success and the exception path. With no portal URL, local
 * deletion requires a suspended account, picks a free DELETE sequence, renames the user, closes
 * its state and drops its private-cloud row. deleteMSUser moves a team member's quota to the team
 * admin, removes the commercial account row, calls the portal, and only then commits both database
 * connections.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.User;
import com.brireria.bo.UserManager;
import com.brireria.bo.dao.ManagerStudioDAO;
import com.brireria.bo.dao.PrivateCloudDAO;
import com.brireria.bo.factory.ResourceManagerFactory;
import com.brireria.bo.model.DeleteAccountRequest;
import com.brireria.bo.model.DeleteAccountRequestStaxUtil;
import com.brireria.bo.model.DeleteAccountResponse;
import com.brireria.bo.model.DeleteAccountResponseStaxUtil;
import com.zallenor.dao.omnistore.model.AccountModel;
import com.zallenor.dao.omnistore.model.PrivateCloudGroupModel;
import com.zallenor.http.api.APIException;
import com.zallenor.http.api.client.HttpClienlet;
import com.zallenor.http.api.client.HttpClienletManager;
import com.zallenor.utils.DBUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.yostore.dao.omnistore.AccountInfoDAO;
import net.yostore.dao.omnistore.AccountServiceStateDAO;
import net.yostore.dao.omnistore.GroupServiceQuotaDAO;
import net.yostore.dao.omnistore.UserQuotaTableDAO;
import net.yostore.dao.omnistore.UserServiceQuotaDAO;
import net.yostore.dao.omnistore.UserStateDAO;
import net.yostore.dao.omnistore.modal.AccountServiceState;
import net.yostore.dao.omnistore.modal.CommercialListModel;
import net.yostore.dao.omnistore.modal.UserDetailModel;

public class UserManagerImpl implements UserManager{
	
	/**
	 * State codes written through UserStateDAO: suspend writes 64, reactivate writes 2, and local
	 * deletion writes 32; delete also compares the stored service state against 64.
	 */
	private final static int SUSPEND_STATE = 64;
	private final static int CLOSE_STATE = 32;
	private final static int NORMAL_STATE = 2;
	/**
	 * A deleted account's user id becomes PREFIX + sequence + "#" + old id, for example
	 * "DELETE#1#alice"; getDelSeq treats any stored id starting with PREFIX as already deleted.
	 */
	private final static String PREFIX = "DELETE#";
	/**
	 * Names passed to getDBConnection(String) to reach the private-cloud and manager-studio
	 * databases instead of the default one.
	 */
	private final static String PRIVATE_CLOUD = "pcdb";
	private final static String MANAGERSTUDIO ="msdb";

	public UserManagerImpl() throws Exception {
		
	}
	/**
	 * Resolves the account number from the user id, then writes SUSPEND_STATE for that account;
	 * the commit in finally runs even when the lookup or update throws.
	 */
	public void suspend(String userId) throws Exception {
		DatabaseResourceManager manager = driveDBManager();
		try{
			Connection conn = manager.getDBConnection();
			AccountModel am = AccountInfoDAO.selectByUserId(conn, userId);
			UserStateDAO.UpdateUserStateByAccount(am.getAccount(), SUSPEND_STATE, conn);
		}finally{
			manager.commit();
		}
		
	}
	/**
	 * orderBy is passed unchanged to the DAO; each returned row is wrapped in a UserImpl, so no
	 * matching rows gives an empty list.
	 */
	public List<User> getSuspendedUsers(int orderBy)throws Exception{
		
		DatabaseResourceManager manager = driveDBManager();
		List<User> list = new ArrayList<User>();
		try{
			Connection conn = manager.getDBConnection();
			List<UserDetailModel> ret = AccountInfoDAO.getUserDetailByState(SUSPEND_STATE, orderBy, conn);
			for(UserDetailModel m : ret){
				list.add(new UserImpl(m));
			}
		}finally{
			manager.commit();
		}

		return list;
	}
	
	public List<String> getGroupNames()throws Exception{
		
		DatabaseResourceManager manager = driveDBManager();
		List<String> list = new ArrayList<String>();
		try{
			Connection conn = manager.getDBConnection();
			list = GroupServiceQuotaDAO.getGroupName(conn);
		}finally{
			manager.commit();
		}
		return list;
	}
	
	/**
	 * Maps the group name to its package id, then returns the ids of users assigned to that
	 * package.
	 */
	public List<String> getGroupUsers(String groupName)throws Exception{
		
		DatabaseResourceManager manager = driveDBManager();
		List<String> list = new ArrayList<String>();
		try{
			Connection conn = manager.getDBConnection();
			PrivateCloudGroupModel pcgm = GroupServiceQuotaDAO.getByGroupName(groupName, conn);
			list = UserServiceQuotaDAO.getUserIdByPackageId(pcgm.getPackageId(), conn);
		}finally{
			manager.commit();
		}
		return list;
	}
	
	public User getUser(String userId) throws Exception {
		
		DatabaseResourceManager manager = driveDBManager();
		UserImpl uil = null;
		try{
			Connection conn = manager.getDBConnection();
			UserDetailModel udm = AccountInfoDAO.getUserDetail(userId, conn);
			// The early return still runs the finally block, so the manager is committed before
			// null is returned.
			if(udm == null){
				return null;
			}
			uil = new UserImpl(udm);
		}finally{
			manager.commit();
		}
		return uil;
	}

	public void delete(long account, String userId, String portalURL,
			int isPrivateCloud, String domain, String cookie, String authorization, boolean isSecure)
			throws Exception {

		DatabaseResourceManager manager = driveDBManager();
		try{
			// A null or empty portalURL selects the local path; any other value delegates to the
			// portal, and the portal's response is discarded.
			if(null == portalURL || portalURL.length() == 0){
				Connection conn = manager.getDBConnection();
				AccountServiceState ass = AccountServiceStateDAO.getAccountStateByAccountService(account, 1, conn);
				// Service 1's state must equal SUSPEND_STATE, so an account has to be suspended
				// before local deletion; otherwise code 501 is thrown.
				if(ass.getState() != SUSPEND_STATE){
					throw new APIException(501,"user state is not expectation!");
				}
				String delSeq = getDelSeq(account, userId, conn);
				// getDelSeq returns null only when the stored id already starts with PREFIX, so
				// deleting an already deleted account returns quietly.
				if(null == delSeq){
					return;
				}
				doDeleteAccount(account, userId, delSeq);
				return;
			}
			else{
				doDeleteAccountToSP(account, userId, portalURL, isPrivateCloud, domain, cookie, authorization, isSecure);
			}
		}finally{
			manager.commit();
		}
		
	}
	
	public void reactivate(String userId) throws Exception {

		DatabaseResourceManager manager = driveDBManager();
		try{
			Connection conn = manager.getDBConnection();
			AccountModel am = AccountInfoDAO.selectByUserId(conn, userId);
			UserStateDAO.UpdateUserStateByAccount(am.getAccount(), NORMAL_STATE, conn);
		}finally{
			manager.commit();
		}
		
	}
	
	/**
	 * Two managers are obtained so that the main database and the "pcdb" private-cloud database
	 * each have their own connection; both are released through commit() on every path.
	 */
	protected void doDeleteAccount(long account,String userId,String delSeq) throws Exception{
		
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_pc = driveDBManager();

		try{
			Connection conn = manager.getDBConnection();
			Connection pc_conn = manager_pc.getDBConnection(PRIVATE_CLOUD);

			String userIdFromDB = null;

			// A value of -1 means the account belongs to no team; any other id blocks deletion
			// with code 501.
			long commercialId = ManagerStudioDAO.getCommercialIdByAccount(account);
			if(commercialId != -1){
				throw new APIException(501,"It can't be deleted. The User["+account+"] belongs to a team["+commercialId+"].");
			}

			try{
				userIdFromDB = PrivateCloudDAO.selectByAccount(pc_conn, account);
				// A missing private-cloud row (null) is accepted, but a row holding a different
				// user id stops the deletion with code 2.
				if(null != userIdFromDB && !userId.equals(userIdFromDB)){
					throw new APIException(2, "input userid does not equal DB'userid.");
				}
			}catch(SQLException e){
				throw new APIException(999,"compare userid fail:"+e.getMessage(),e);
			}
		
			try{
				// Auto-commit is turned off only on conn, so conn.commit and conn.rollback cover
				// the rename and the state change; the private-cloud delete runs on pc_conn in
				// that connection's own mode.
				conn.setAutoCommit(false);
				// The email argument is passed as null alongside the renamed user id.
				AccountInfoDAO.updateUserIdAndEmail(conn, account, PREFIX+delSeq+"#"+userId, null);
				UserStateDAO.UpdateUserStateByAccount(account, CLOSE_STATE, conn);
				if(null !=  userIdFromDB) PrivateCloudDAO.deleteByAccount(pc_conn, account);
				conn.commit();
			}catch(Exception e){
				// Any failure in the block is rethrown as code 999; if the rollback itself fails,
				// its message is appended after ";rollback:".
				String errorMsg = "doDeleteAccount fail."+e.getMessage();
				if(null != conn){
					try {
						conn.rollback();
					} catch (SQLException e1) {
						errorMsg+=";rollback:"+e1.getMessage(); 
					}
				}
				throw new APIException(999,errorMsg,e);
			}
			finally{
				try {
					// The connection is reset and closed here when it is still out of auto-commit, which
					// is the case once setAutoCommit(false) has run; otherwise manager.commit() closes it.
					if(null != conn && !conn.getAutoCommit()){
						conn.setAutoCommit(true);
						DBUtils.close(conn);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}finally{
			manager.commit();
			manager_pc.commit();
		}
	}
	
	/**
	 * Loads the account by number and throws code 2 when it is missing, or when its stored id
	 * differs from userId ignoring case.
	 */
	private String getDelSeq(long account, String userId, Connection conn) throws APIException {
		
		int delSeq = 1;
		try {
			AccountModel info = AccountInfoDAO.selectByAccount(conn, account);
			if(null == info){
				throw new APIException(2,"Can'y find user by account!");
			}
			if(info.getUserId().startsWith(PREFIX)){
				return null;
			}
			if(info.getUserId().equalsIgnoreCase(userId)){
				for(int i=1;i>0;i++){
					// Probes DELETE#1#id, DELETE#2#id and so on, returning the first number no
					// account uses; if "DELETE#1#bob" already exists, the result is "2".
					if(null == AccountInfoDAO.getAccountByUserId(PREFIX+String.valueOf(i)+"#"+userId)){
						return String.valueOf(i);
					}
				}
			}else{
				throw new APIException(2,"Input userId is not match!");
			}
		} catch (SQLException e) {
			throw new APIException(999,e.getMessage(),e);
		}
		return String.valueOf(delSeq);
	}
	
	/**
	 * Static and database-free: isSecure picks the HTTPS client, otherwise the encrypting HTTP
	 * client is used, both aimed at portalURL + "/manager/deleteaccount/".
	 */
	public static DeleteAccountResponse doDeleteAccountToSP(long account,String userId, String portalURL, int isPrivateCloud, String domain, String cookie, String authorization, boolean isSecure)
			throws APIException {

		DeleteAccountRequest dar = new DeleteAccountRequest();
		try {
			dar.setUserid(userId);
			dar.setAccount(account);
			dar.setDomain(domain);
			dar.setIsPrivateCloud(isPrivateCloud);
			
			HttpClienlet client = null;
			if(isSecure){
				client = HttpClienletManager.getHttpsClienlet(portalURL + "/manager/deleteaccount/");
			}else{
				client = HttpClienletManager.getEncryptHttpClienlet(portalURL + "/manager/deleteaccount/");
			}
			// The caller's Cookie and Authorization values are forwarded unchanged as request
			// headers.
			client.addRequestProperty("Cookie", cookie);
			client.addRequestProperty("Authorization", authorization);
			DeleteAccountResponseStaxUtil.DeleteAccountResponseStaxResponse staxrsp = new DeleteAccountResponseStaxUtil.DeleteAccountResponseStaxResponse();
			client.process(
					new DeleteAccountRequestStaxUtil.DeleteAccountRequestStaxRequest(
							dar), staxrsp);

			// staxrsp is filled in during client.process, so its parsed response is read only
			// after that call returns.
			return staxrsp.getResponse();
		} catch (APIException e) {
			// APIExceptions are rewrapped with their error code kept; any other exception becomes
			// code 999.
			throw new APIException(e.getErrorCode(), e);
		} catch (Exception e) {
			throw new APIException(999, e);
		}
	}

	public void deleteMSUser(long account, String userId, String portalURL,
			String cookie, String authorization,boolean isSecure)throws Exception{
		
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_ms = driveDBManager();

		try{
			Connection conn = manager.getDBConnection();
			Connection ms_conn = manager_ms.getDBConnection(MANAGERSTUDIO);
			long ac = AccountInfoDAO.getAccountByUid(userId);
			// The checks run in order: the account must be positive, the user id must map to an
			// account, that account must equal the input, the user must not be a team admin, and
			// the user must belong to a team.
			if(account<1){
				throw new APIException(2, "Can not find input account.");
			}
			if(ac == -1){
				throw new APIException(2, "Can not find this user in accountinfo.");
			}
			if(ac != account){
				throw new APIException(2, "input account is not match the account in accountinfo table.");
			}
			// getCommercialId(userId) returns something other than -1 when this user is the admin
			// of a team, and admins are refused.
			if(-1 != ManagerStudioDAO.getCommercialId(userId)){
				throw new APIException(2, "Can not delete admin.");
			}
			long commercialId = ManagerStudioDAO.getCommercialIdByAccount(ac);
			if(-1 == ManagerStudioDAO.getCommercialIdByAccount(ac)){
				throw new APIException(2, "Can not find this user in CommercialAccount.");
			}
			
			try {
				// The team admin's account is found through the name stored on the commercial
				// record.
				long acAdmin = AccountInfoDAO.getAccountByUid(ManagerStudioDAO.getNameByCommercialId(commercialId));
				ArrayList <String> aclist = new ArrayList<String>();
				aclist.add(String.valueOf(ac));
				ArrayList <String> acAdminlist = new ArrayList<String>();
				acAdminlist.add(String.valueOf(acAdmin));
				
				List<CommercialListModel> ret = (List<CommercialListModel>) UserQuotaTableDAO.selectByAccountList(aclist);
				List<CommercialListModel> retAdmin = (List<CommercialListModel>) UserQuotaTableDAO.selectByAccountList(acAdminlist);
				// Only the first row of each lookup is used; the admin's new quota is the sum of
				// the two, so an admin at 100 and a member at 20 gives 120.
				long newAdminCapacity =  retAdmin.get(0).getUserQuota() + ret.get(0).getUserQuota();
				
				// Both connections leave auto-commit, so the two quota updates and the
				// commercial-row delete commit together or are rolled back together.
				conn.setAutoCommit(false);
				ms_conn.setAutoCommit(false);
				// Fewer than one affected row counts as failure and triggers the rollback of both
				// connections.
				if(UserServiceQuotaDAO.alterUserQuota(conn, acAdmin, 1, newAdminCapacity, 0, 0) < 1){
					throw new APIException(999,"Update admin Capacity fail.");
				}
				if(UserServiceQuotaDAO.alterUserQuota(conn, ac, 1, 0, 0, 0) < 1){
					throw new APIException(999,"Update user Capacity fail.");
				}
				ManagerStudioDAO.deleteCommercialAccount(ms_conn, ac);
				// The portal call runs before either commit, so a portal failure rolls back the
				// quota and commercial-row changes; isPrivateCloud is sent as 0 and domain as
				// null.
				doDeleteAccountToSP(account, userId, portalURL, 0, null, cookie, authorization, isSecure);
				conn.commit();
				ms_conn.commit();
			}catch (APIException e){
				if(null != conn) conn.rollback();
				if(null != ms_conn) ms_conn.rollback();
				// Every inner failure is wrapped as code 999, which the outer handler then keeps.
				throw new APIException(999,"deleteGroupMember  fail.",e);
			}catch (SQLException e){
				if(null != conn) conn.rollback();
				if(null != ms_conn) ms_conn.rollback();
				throw new APIException(999,"deleteGroupMember  fail.",e);
			}finally{
				if(null != conn && !conn.getAutoCommit()){
					conn.setAutoCommit(true);
					DBUtils.close(conn);
				}
				if(null != ms_conn && !ms_conn.getAutoCommit()){
					ms_conn.setAutoCommit(true);
					DBUtils.close(ms_conn);
				}
			}
		}catch(APIException e){
			// The outer handlers turn all other failures, including the validation errors above,
			// into APIException: an APIException keeps its code and anything else becomes 999.
			throw new APIException(e.getErrorCode(), e);
		}catch(Exception e){
			throw new APIException(999, e);
		}finally{
			// Releases both connections also when a check fails before auto-commit is switched off.
			manager.commit();
			manager_ms.commit();
		}
	}
	
	/**
	 * Every method gets its manager from the factory's "Proxool_Connection" resource.
	 */
	protected DatabaseResourceManager driveDBManager() throws Exception{
		// The factory is obtained through getInstance on every call, so each method gets a fresh
		// manager for the same resource.
		ResourceManagerFactory resource = ResourceManagerFactory.getInstance();
		return resource.getDatabaseResourceManager(ResourceManagerFactory.DB_PROXOOL);
	}
}
