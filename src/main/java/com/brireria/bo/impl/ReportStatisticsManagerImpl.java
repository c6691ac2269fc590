/*
 * Copies statistics read from the default database into the database reached through the "pcdb"
 * connection name. Each job takes one manager per connection, reads models with
 * ReportStatisticsDAO and writes each one through PrivateCloudDAO. On SQLException the pcdb
 * connection is rolled back and the exception is rethrown. In every case both managers are
 * committed in the finally block, the default-side manager first.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.ReportStatisticsManager;
import com.brireria.bo.dao.PrivateCloudDAO;
import com.brireria.bo.factory.ResourceManagerFactory;
import com.zallenor.utils.DBUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.yostore.dao.omnistore.ReportStatisticsDAO;
import net.yostore.dao.omnistore.modal.DedupBeneficialStatisticsModel;
import net.yostore.dao.omnistore.modal.NewRegisterStatisticsModel;
import net.yostore.dao.omnistore.modal.ShareStatisticsModel;
import net.yostore.dao.omnistore.modal.UploadStatisticsModel;

public class ReportStatisticsManagerImpl implements ReportStatisticsManager {
	
	private static final String PRIVATE_CLOUD = "pcdb";

	
	public ReportStatisticsManagerImpl() throws Exception {
		
	}

	@Override
	public void dedupeBeneficialStatistics() throws Exception {
		
		// A manager is obtained for each of the two connections used below, and each one is
		// committed separately at the end.
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_pc = driveDBManager();
		Connection pc_conn = null;
		Connection os_conn = null;
		try {
			pc_conn = manager_pc.getDBConnection(PRIVATE_CLOUD);
			os_conn = manager.getDBConnection();
			// A single dedupe model is copied here, while the other jobs copy lists.
			DedupBeneficialStatisticsModel dbsm = ReportStatisticsDAO.getDedupe(os_conn);
			PrivateCloudDAO.insertDedupeBeneficialStatistics(dbsm, pc_conn);
			
		} catch (SQLException e) {
			// Only SQLException reaches this rollback; other exceptions go straight to the finally
			// block's commits. pc_conn is still null here if getting the pcdb connection threw.
			DBUtils.rollbackQuietly(pc_conn);
			throw e;
		} finally {
			
			manager.commit();
			manager_pc.commit();
		}

		
	}

	@Override
	public void newRegisterStatistics() throws Exception {
		
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_pc = driveDBManager();
		Connection pc_conn = null;
		Connection os_conn = null;
		
		try {
			os_conn = manager.getDBConnection();
			pc_conn = manager_pc.getDBConnection(PRIVATE_CLOUD);
			List<NewRegisterStatisticsModel> nrsm = ReportStatisticsDAO.getNewRegisterStatistics(os_conn);
			// Rows are inserted one at a time, so a failure partway leaves the earlier inserts to
			// the rollback below.
			for(NewRegisterStatisticsModel m : nrsm)
				PrivateCloudDAO.insertNewRegisterStatistics(m, pc_conn);

		} catch (SQLException e) {
			DBUtils.rollbackQuietly(pc_conn);
			throw e;
		} finally {
			manager.commit();
			manager_pc.commit();
		}
	}

	@Override
	public void shareStatistics() throws Exception {
		
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_pc = driveDBManager();
		Connection os_conn = null;
		Connection pc_conn = null;
		try {
			os_conn = manager.getDBConnection();
			pc_conn = manager_pc.getDBConnection(PRIVATE_CLOUD);
			// Runs for type values 1 and 2 only; uploadStatistics below starts at 0.
			for(int i=1; i<3; i++) {
				List<ShareStatisticsModel> ssm = ReportStatisticsDAO.getShareStatistics(i, os_conn);
				for(ShareStatisticsModel m : ssm)
					PrivateCloudDAO.insertShareStatistics(m, pc_conn);
			}

		} catch (SQLException e) {
			DBUtils.rollbackQuietly(pc_conn);
			throw e;
		} finally {
			manager.commit();
			manager_pc.commit();
		}
	}

	@Override
	public void uploadStatistics() throws Exception {
		DatabaseResourceManager manager = driveDBManager();
		DatabaseResourceManager manager_pc = driveDBManager();
		Connection os_conn = null;
		Connection pc_conn = null;
		try {
			os_conn = manager.getDBConnection();
			pc_conn = manager_pc.getDBConnection(PRIVATE_CLOUD);
			// Runs for type values 0, 1 and 2, each value giving its own query and its own batch
			// of inserts.
			for(int i=0; i<3; i++) {
				List<UploadStatisticsModel> ssm = ReportStatisticsDAO.getUploadStatistics(i, os_conn);
				for(UploadStatisticsModel m : ssm)
					PrivateCloudDAO.insertUploadStatistics(m, pc_conn);
			}

		} catch (SQLException e) {
			DBUtils.rollbackQuietly(pc_conn);
			throw e;
		} finally {
			manager.commit();
			manager_pc.commit();
		}
		
	}
	
	/**
	 * Each call asks the factory singleton for a manager of the DB_PROXOOL kind. The jobs above
	 * call it twice per run.
	 */
	protected DatabaseResourceManager driveDBManager() throws Exception {
		
		ResourceManagerFactory resource = ResourceManagerFactory.getInstance();
		return resource.getDatabaseResourceManager(ResourceManagerFactory.DB_PROXOOL);
	}

}
