/*
 * Exposes a stored user detail row through the User interface. It forwards timestamps, group,
 * quota and usage, and derives validity from the user state.
 */
package com.brireria.bo.impl;

import com.brireria.bo.User;

import java.sql.Timestamp;

import net.yostore.dao.omnistore.modal.UserDetailModel;

public class UserImpl implements User {

	private UserDetailModel userDetail;

	private static final int SUSPEND_STATE = 0x40;
	private static final int CLOSE_STATE = 0x20;
	public UserImpl(UserDetailModel userDetail) {
		this.userDetail = userDetail;
	}

	@Override
	public Timestamp getSuspendedTime() {
		return userDetail.getSuspendDate();
	}

	@Override
	public Timestamp getCreatedTime() {
		return userDetail.getCreateDate();
	}

	@Override
	public String getGroupName() {
		return userDetail.getGroupName();
	}

	@Override
	public long getTotalSapce() {
		return userDetail.getTotalQuota();
	}

	@Override
	public long getUsedSpace() {
		return userDetail.getTotalUsed();
	}

	@Override
	public String getUserId() {
		return userDetail.getUserId();
	}

	@Override
	public boolean isValid() {
		// Compares whole values, not bits: state 0x20 or 0x40 makes the user invalid, while 0,
		// 0x60 or any other value counts as valid.
		if(userDetail.getUserState() == CLOSE_STATE || userDetail.getUserState() == SUSPEND_STATE) {
			return false;
		} 
		return true;
	}

	public UserDetailModel getUserDetail() {
		return userDetail;
	}

}
