/*
 * Serializable result of a user action log query. total is the count of all matching entries and
 * enities is the single page that was fetched, so total can be larger than the list's size.
 * toString spreads the two fields over indented lines.
 */
package com.brireria.bo.model;

import java.io.Serializable;
import java.util.List;

import net.yostore.dao.omnistore.modal.UserActionLogModel;

public class UserActionLogResponse implements Serializable {
	private static final long serialVersionUID = -7658403835717381111L;
	
	private int total;
	private List<UserActionLogModel> enities;

	public UserActionLogResponse(int total, List<UserActionLogModel> enities) {
		super();
		this.total = total;
		this.enities = enities;
	}

	public int getTotal() {
		return total;
	}

	public List<UserActionLogModel> getEnities() {
		return enities;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserActionLogResponse [ \n\t\ttotal=");
		builder.append(total);
		builder.append(", \n\t\tenities=");
		builder.append(enities);
		builder.append(" ]");
		return builder.toString();
	}
	
}
