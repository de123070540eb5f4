/*
 * Holds one attendee of a calendar item in mutable fields that start null or false and are filled
 * through setters. CalendarUtils copies the email and display name into attendee rows.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class Attendee {
	private String strAttendeeEmail = null;
	private boolean isOrganizer = false;
	private String strResponseStatus = null;
	private String strDisplayName = null;

	/*
	 * Set - Attendee 
	 */
	public void setAttendeeEmail(String strAttendeeEmail) {
		this.strAttendeeEmail = strAttendeeEmail;
	}

	public void setOrganizer(boolean isOrganizer) {
		this.isOrganizer = isOrganizer;
	}

	public void setResponseStatus(String strResponseStatus)	{
		this.strResponseStatus = strResponseStatus;
	}

	public void setDisplayName(String strDisplayName) {
		this.strDisplayName = strDisplayName;
	}
	
	/*
	 * get - Attendee 
	 */
	public String getAttendeeEmail() {
		return strAttendeeEmail;
	}
	public boolean isOrganizer() {
		return isOrganizer;
	}

	public String getDisplayName() {
		return strDisplayName;
	}
	
	@Override
	public String toString() {
		
		// The response status has no getter, so this is the only place it is read back. Unset
		// fields print as "null".
		return "Attendee AttendeeEmail :" + strAttendeeEmail +
				" isOrganizer:" + isOrganizer +
				" ResponseStatus:" + strResponseStatus +
				" DisplayName:" + strDisplayName;
	}

}
