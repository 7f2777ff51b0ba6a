/*
 * Holds one calendar event reminder: the event id, a method code and a minute count, with the
 * member id passed to the base sync entity.
 */
package com.norlatra.Model;

public class EventReminder extends BaseSyncEntity {

	private long calendarEventId;
	private int method;
	private long minutes;

	public EventReminder(long calendarEventId, long memberId, long minutes,
			int method) {
		// The other base arguments are fixed at false, false, -1 and -1.
		super(false, false, -1, memberId, -1);
		this.calendarEventId = calendarEventId;
		this.minutes = minutes;
		this.method = method;

	}

	public long getCalendarEventId() {
		return calendarEventId;
	}

	public int getMethod() {
		return method;
	}

	public long getMinutes() {
		return minutes;
	}

	public void setCalendarEventId(long calendarEventId) {
		this.calendarEventId = calendarEventId;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}

}
