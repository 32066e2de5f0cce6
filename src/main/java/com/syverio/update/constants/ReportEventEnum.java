/*
 * One constant per reported event, each pairing a machine id string with a readable name, both
 * fixed at declaration.
 */
package com.syverio.update.constants;

/**
 * Events the update plug-in reports through SYVERIO.onEvent.
 */
public enum ReportEventEnum {
	UPDATE_DOWNLOAD("update_download", "update download progress");

	private final String eventId;
	private final String eventName;

	ReportEventEnum(String eventId, String eventName) {
		this.eventId = eventId;
		this.eventName = eventName;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}
}
