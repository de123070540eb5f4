/*
 * Models one calendar event as a mutable bean: callers create it empty, fill it through setters
 * and the two add methods, then read it back through getters. Times, body, creator, organizer,
 * attendees, reminders and conference data are held as references to separate value objects. Three
 * nested enums turn text into constants through a case-insensitive getEnum lookup. toString joins
 * most fields into one text line, and it needs the created, updated, start and end times set
 * before it is called.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import java.util.ArrayList;

public class CalenderItem {
    private String strKind = null;
    private String strEtag = null;
    private String strId = null;
    private String strStatus = null;
    private String strHtmlLink = null;
    /**
     * Created and updated times, like the start and end times below, are read by toString without
     * a null check, so they must be set before logging an item.
     */
    private CalenderItemTime objCalenderCreatedTime = null;
    private CalenderItemTime objCalenderUpdatedTime = null;
    private String strSubject = null;
    private String strLocation = null;
    private String strColorId = null;
    /**
     * The creator email is kept and exposed by its accessors, but toString leaves it out, unlike
     * the organizer.
     */
    private CalenderItemCreatorEmail objCreatorEmail = null;
    private CalenderOrganizerEmailAddress objOrganizerEmailAddress = null;
    private CalenderItemTime startTime = null;
    private CalenderItemTime endTime = null;
    private String striCalUID = null;
    private String strSequence = null;
    /**
     * Allocated in the constructor and never replaced, so it is non-null for the item's whole
     * life; addAttendee appends to it and getAttendeesList hands out this same list.
     */
    private ArrayList<Attendee> objAttendeeList = null;
    /**
     * The three flags default to false until their setters are called.
     */
    private boolean hasAttachment = false;
    private boolean isAllDay = false;
    private boolean isCancelled = false;
    private CalenderItemBody objCalenderBody = null;
    /**
     * The enum fields start at NONE rather than null, so toString prints NONE for any of them left
     * unset.
     */
    private Importance eImportance = Importance.NONE;
    private String strCategories = null;
    private Sensitivity eSensitivity = Sensitivity.NONE;
    private ShowAs eShowAs = ShowAs.NONE;
    /**
     * Like the attendee list, it is created once in the constructor and only grown through
     * addObjCalenderItemReminders.
     */
    private ArrayList<CalenderItemReminders> objCalenderItemRemindersList = null;
    /**
     * Conference data, src and seriesId are reachable only through their accessors; toString does
     * not include them.
     */
    private CalendarConferenceData calendarConferenceData = null;

    private String src;
    private String seriesId;

    /**
     * Only the two lists are allocated here; every other reference field stays null until its
     * setter runs.
     */
    public CalenderItem(){
        objAttendeeList = new ArrayList<Attendee>();
        objCalenderItemRemindersList = new ArrayList<CalenderItemReminders>();
    }

    /**
     * Each constant carries the text that getEnum matches against; NONE carries the literal word
     * null, so the text "null" or "NULL" maps to NONE.
     */
    public enum Importance{
        NONE("null"),
        LOW("Low"),
        NORMAL("Normal"),
        HIGH("High");
        private final String strImportance;

        Importance( String strImportance ){
            this.strImportance = strImportance;
        }

        public String getValue(){
            return strImportance;
        }

        /**
         * Scans values() in order and compares with equalsIgnoreCase, so "high" and "HIGH" both
         * return HIGH. A Java null argument never equals any value, so it falls through to the
         * exception just like an unlisted word such as "Urgent".
         */
        public static Importance getEnum( String strImportance ){
            for( Importance importance : values() ){
                if( importance.getValue().equalsIgnoreCase( strImportance ) ){
                    return importance;
                }
            }
            throw new IllegalArgumentException("No enum constant in " + Importance
                    .class.getCanonicalName() + " for value: " + strImportance );
        }
    }


    /**
     * PUBLIC's text is lower-case while the others are capitalised; because getEnum ignores case,
     * "Public" and "public" both resolve to PUBLIC, and getValue returns the lower-case form.
     */
    public enum Sensitivity{
        NONE( "null" ),
        NORMAL( "Normal" ),
        PERSONAL( "Personal" ),
        PRIVATE( "Private" ),
        CONFIDENTIAL( "Confidential" ),
        PUBLIC( "public" );

        private final String strSensitivity;

        Sensitivity( String strSensitivity ){
            this.strSensitivity = strSensitivity;
        }

        public String getValue(){
            return strSensitivity;
        }

        /**
         * Same case-insensitive scan as Importance.getEnum: "confidential" returns CONFIDENTIAL,
         * while null or an unlisted word throws IllegalArgumentException naming this enum.
         */
        public static Sensitivity getEnum( String strSensitivity ){
            for( Sensitivity sensitivity : values() ){
                if( sensitivity.getValue().equalsIgnoreCase( strSensitivity ) ){
                    return sensitivity;
                }
            }
            throw new IllegalArgumentException("No enum constant in " + Sensitivity
                    .class.getCanonicalName() + " for value: " + strSensitivity );
        }
    }

    /**
     * UNKNOWN is an ordinary constant matched only by the text Unknown, not a fallback; unmatched
     * input still throws from getEnum.
     */
    public enum ShowAs{
        NONE("null"),
        FREE("Free"),
        TENTATIVE("Tentative"),
        BUSY("Busy"),
        OOF("OOF"),
        WORKINGELSEWHERE("WorkingElsewhere"),
        UNKNOWN("Unknown");
        private final String strShowAs;
        ShowAs( String strShowAs ){
            this.strShowAs = strShowAs;
        }

        public String getValue(){
            return strShowAs;
        }
        /**
         * Matching ignores case, so "workingelsewhere" resolves to WORKINGELSEWHERE and "oof" to
         * OOF.
         */
        public static ShowAs getEnum( String strShowAs ){
            for( ShowAs showAs : values() ){
                if( showAs.getValue().equalsIgnoreCase( strShowAs ) ){
                    return showAs;
                }
            }
            throw new IllegalArgumentException("No enum constant in " + ShowAs
                    .class.getCanonicalName() + " for value: " + strShowAs );
        }
    }

    @Override
    public String toString() {
        // Attendee and reminder texts are appended back to back with no separator between entries,
        // so two attendees appear as their toString outputs run together.
        StringBuilder strAttendee= new StringBuilder();
        for (Attendee objAttendee:objAttendeeList){
            strAttendee.append(objAttendee.toString());
        }
        StringBuilder strCalenderItemReminders = new StringBuilder();
        for( CalenderItemReminders objCalenderItemReminders: objCalenderItemRemindersList ) {
            strCalenderItemReminders.append( objCalenderItemReminders.toString() );
        }
        // Created, updated, start and end times are dereferenced directly, so a
        // NullPointerException results if any is still null; organizer and body are guarded and
        // print as null instead.
        return "CalenderItem strKind:"+strKind+" strEtag:"+strEtag+" strId:"+strId+" strStatus:"+strStatus+
                " strHtmlLink:"+strHtmlLink+" strCreatedTime:"+objCalenderCreatedTime.toString()+
                " strUpdatedTime:"+objCalenderUpdatedTime.toString()+" strSubject:"+strSubject+
                " strLocation:"+strLocation+" strColorId:"+strColorId+" strOrganizerEmail:"+ (objOrganizerEmailAddress==null?null:objOrganizerEmailAddress.toString())+
                " strStartDate:"+startTime.toString()+" strEndDate:"+endTime.toString()+" striCalUID:"+striCalUID+
                " strSequence:"+strSequence+" objAttendeeList:"+strAttendee+" hasAttachment:"+
                hasAttachment+" isAllDay:" + isAllDay + " isCancelled:" + isCancelled +
                " objCalenderBody" +(objCalenderBody==null?null:objCalenderBody.toString())+" eImportance:" + eImportance +
                " strCategories:" + strCategories +
                " eSensitivity:" + eSensitivity +
                " eShowAs:" + eShowAs+ " strCalenderItemReminder:"+strCalenderItemReminders;
    }

    /**
     * Appends without a null or duplicate check, so the same attendee added twice appears twice in
     * the list and in toString.
     */
    public void addAttendee( Attendee objAttendee ){
        objAttendeeList.add( objAttendee );
    }

    /**
     * Returns the internal list itself, so changes made through it alter this item.
     */
    public ArrayList<Attendee> getAttendeesList() {
        return objAttendeeList;
    }

    public String getKind() {
        return strKind;
    }

    public String getEtag() {
        return strEtag;
    }

    public String getId() {
        return strId;
    }

    public String getStatus() {
        return strStatus;
    }

    public String getHtmlLink() {
        return strHtmlLink;
    }

    public CalenderItemTime getCreatedTime() {
        return objCalenderCreatedTime;
    }

    public CalenderItemTime getUpdatedTime() {
        return objCalenderUpdatedTime;
    }

    public String getSubject() {
        return strSubject;
    }

    public String getLocation() {
        return strLocation;
    }

    public String getColorId() {
        return strColorId;
    }

    public CalenderItemCreatorEmail getCreatorEmail() {
        return objCreatorEmail;
    }

    public CalenderOrganizerEmailAddress getOrganizerEmail() {
        return objOrganizerEmailAddress;
    }

    public CalenderItemTime getStartTime() {
        return startTime;
    }

    public CalenderItemTime getEndTime() {
        return endTime;
    }

    public String getiCalUID() {
        return striCalUID;
    }

    public String getSequence() {
        return strSequence;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public CalenderItemBody getObjCalenderBody() {
        return objCalenderBody;
    }

    public Importance geteImportance() {
        return eImportance;
    }

    public String getCategories() {
        return strCategories;
    }

    public Sensitivity geteSensitivity() {
        return eSensitivity;
    }

    public ShowAs geteShowAs() {
        return eShowAs;
    }

    /**
     * Like getAttendeesList, returns the live list that addObjCalenderItemReminders appends to.
     */
    public ArrayList<CalenderItemReminders> getObjCalenderItemReminders() {
        return objCalenderItemRemindersList;
    }

    public void setKind(String strKind) {
        this.strKind = strKind;
    }

    public void setEtag(String strEtag) {
        this.strEtag = strEtag;
    }

    public void setId(String strId) {
        this.strId = strId;
    }

    public void setStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public void setHtmlLink(String strHtmlLink) {
        this.strHtmlLink = strHtmlLink;
    }

    public void setCreatedTime(CalenderItemTime objCalenderCreatedTime) {
        this.objCalenderCreatedTime = objCalenderCreatedTime;
    }

    public void setUpdatedTime(CalenderItemTime objCalenderUpdatedTime) {
        this.objCalenderUpdatedTime = objCalenderUpdatedTime;
    }

    public void setSubject(String strSubject) {
        this.strSubject = strSubject;
    }

    public void setLocation(String strLocation) {
        this.strLocation = strLocation;
    }

    public void setColorId(String strColorId) {
        this.strColorId = strColorId;
    }

    public void setCreatorEmail(CalenderItemCreatorEmail objCreatorEmail) {
        this.objCreatorEmail = objCreatorEmail;
    }

    public void setOrganizerEmail(CalenderOrganizerEmailAddress objOrganizerEmailAddress) {
        this.objOrganizerEmailAddress = objOrganizerEmailAddress;
    }

    public void setStartTime(CalenderItemTime startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(CalenderItemTime endTime) {
        this.endTime = endTime;
    }

    public void setiCalUID(String striCalUID) {
        this.striCalUID = striCalUID;
    }

    public void setSequence(String strSequence) {
        this.strSequence = strSequence;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setObjCalenderBody(CalenderItemBody objCalenderBody) {
        this.objCalenderBody = objCalenderBody;
    }

    /**
     * Accepts null, in which case toString prints null instead of NONE for this field; the same
     * holds for the sensitivity and show-as setters.
     */
    public void seteImportance(Importance eImportance) {
        this.eImportance = eImportance;
    }

    public void setCategories(String strCategories) {
        this.strCategories = strCategories;
    }

    public void seteSensitivity(Sensitivity eSensitivity) {
        this.eSensitivity = eSensitivity;
    }

    public void seteShowAs(ShowAs eShowAs) {
        this.eShowAs = eShowAs;
    }

    /**
     * Appends to the list created in the constructor, with no null or duplicate check.
     */
    public void addObjCalenderItemReminders(CalenderItemReminders objCalenderItemReminders) {
        objCalenderItemRemindersList.add( objCalenderItemReminders );
    }

    public CalendarConferenceData getCalendarConferenceData() {
        return calendarConferenceData;
    }

    public void setCalendarConferenceData(CalendarConferenceData calendarConferenceData) {
        this.calendarConferenceData = calendarConferenceData;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
