/*
 * Holds a calendar as parsed: its kind, ETag and time zone, its items and its default reminders.
 * The constructor creates both lists and nothing replaces them, so getCalenderItemList never
 * returns null and hands out the live list. insertCalendarToDb reads the kind, time zone and items
 * from it.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import java.util.ArrayList;

public class Calender {
	private String strKind = null;
	private String strETag = null;
	private String strTimeZone = null;
	private ArrayList<CalenderItemReminders> defaultRemindersList = null;
	private ArrayList<CalenderItem> objCalenderItemList = null;

	public Calender() {
		defaultRemindersList = new ArrayList<CalenderItemReminders>();
		objCalenderItemList = new ArrayList<CalenderItem>();
	}

	@Override
	public String toString() {
		StringBuilder sampStrBuilderCal = new StringBuilder();
		for (CalenderItem mCalenderItem : objCalenderItemList)
			sampStrBuilderCal.append(mCalenderItem.toString());

		// Default reminders have no getter, so toString is their only reader here. Entries in both
		// lists are joined with no separator.
		StringBuilder duplidateStrBuilder1 = new StringBuilder();
		for (CalenderItemReminders defaultReminders : defaultRemindersList) {
			duplidateStrBuilder1.append(defaultReminders.toString());
		}
		return " strKind:" + strKind +
				" strETag:" + strETag +
				" strTimeZone:" + strTimeZone +
				" defaultRemindersList:" + duplidateStrBuilder1 +
				" objCalenderItemList:" + sampStrBuilderCal;
	}

	public void setKind(String strKind) {
		this.strKind = strKind;
	}

	public void setETag(String strETag) {
		this.strETag = strETag;
	}

	public void setTimeZone(String strTimeZone) {
		this.strTimeZone = strTimeZone;

	}

	public String getKind() {
		return strKind;
	}
	public String getETag() {
		return strETag;
	}
	public String getTimeZone() {
		return strTimeZone;
	}
	public ArrayList<CalenderItem> getCalenderItemList() {		
		return objCalenderItemList;
	}
	/**
	 * Appends to the live list, so items added later show up in any list already returned by
	 * getCalenderItemList.
	 */
	public void addCalenderItem(CalenderItem objCalenderItem)
	{
		objCalenderItemList.add(objCalenderItem);
	}
	public void addCalenderItemDeafultReminderse(	CalenderItemReminders objRemind) {
		defaultRemindersList.add(objRemind);
	}
}
