/*
 * Holds an event's type, creation time in epoch milliseconds, serializable payload and optional
 * group; fields are set only in the constructors.
 */
package com.brireria.cloud.pearl;

import java.io.Serializable;

public final class Event {

	private String eventType;
	private long createTime;
	private Serializable data;
	private String eventGroup;

	/**
	 * Stamps the current time and leaves the group null.
	 */
	public Event(String eventType, Serializable data) {
		this(eventType, System.currentTimeMillis(), data);
	}

	public Event(String eventType, long createTime, Serializable data) {
		this(eventType, createTime, data, null);
	}

	public Event(String eventType, Serializable data, String eventGroup) {
		this(eventType, System.currentTimeMillis(), data, eventGroup);
	}

	/**
	 * Every other constructor ends here; no argument is checked, so any may be null.
	 */
	public Event(String eventType, long createTime, Serializable data,
				 String eventGroup) {
		this.eventType = eventType;
		this.eventGroup = eventGroup;
		this.createTime = createTime;
		this.data = data;
	}

	public String getEventType() {
		return this.eventType;
	}

	public String getEventGroup() {
		return this.eventGroup;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public Serializable getEventData() {
		return this.data;
	}

	/**
	 * For example type login, time 1000, data x and no group gives Event [eventType=login,
	 * createTime=1000, data=x, eventGroup=null].
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Event [eventType=");
		builder.append(this.eventType);
		builder.append(", createTime=");
		builder.append(this.createTime);
		builder.append(", data=");
		builder.append(this.data);
		builder.append(", eventGroup=");
		builder.append(this.eventGroup);
		builder.append("]");
		return builder.toString();
	}

}
