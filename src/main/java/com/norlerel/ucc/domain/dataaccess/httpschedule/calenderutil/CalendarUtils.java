/*
 * Writes a parsed calendar and its items into the Android calendar provider, and stores or looks
 * up each item's conference details in the app's own conference table. insertCalendarToDb builds
 * one list of inserts: the calendar first, then for each item an event followed by its attendee
 * and reminder rows. These rows refer back to earlier results by position, and the list is applied
 * in chunks. The calendar-provider URIs in insertCalendarToDb all pass through asSyncAdapter. The
 * conference methods map CalendarConferenceData fields to columns with matching names, through the
 * application's content resolver.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.conference.data.source.local.provider.ConferencesRepository;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

public class CalendarUtils {

    private final static String DEBUG_TAG = "CalendarUtils";

    /**
     * The column order fixes the cursor positions that the index constants below refer to.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            Calendars._ID,                           // 0
            Calendars.ACCOUNT_NAME,                  // 1
            Calendars.CALENDAR_DISPLAY_NAME,         // 2
            Calendars.OWNER_ACCOUNT,                 //3
    };

    /**
     * ATTENDEE_EMAIL sits at position 3, and PROJECTION_ATTENDEE_EMAIL_INDEX must match it if
     * columns are added or moved.
     */
    private static final String[] ATTENDEES_PROJECTION = new String[] {
            Attendees._ID,                            // 0
            Attendees.ATTENDEE_NAME,                  // 1
            Attendees.ATTENDEE_RELATIONSHIP,           // 2
            Attendees.ATTENDEE_EMAIL,
    };


    private static final String[] EVENTS_PROJECTION = new String[] {
            Events._SYNC_ID
    };

    /**
     * This is the position of _SYNC_ID in EVENTS_PROJECTION.
     */
    private static final int PROJECTION_SYNC_ID = 0;
// The indices for the projection array above.
    private static final int PROJECTION_CALID_INDEX = 0;
    private static final int PROJECTION_ATTENDEEID_INDEX = 0;
    private static final int PROJECTION_ATTENDEE_NAME_INDEX = 1;
    private static final int PROJECTION_ATTENDEE_EMAIL_INDEX = 3;

    /**
     * backRef always holds the index in operations where the current item's event insert sits, so
     * its attendee and reminder rows can take the event id from that result. Example: calendar at
     * 0, event at 1, two attendees at 2 and 3, one reminder at 4; backRef then moves from 1 to 5
     * for the next event. applyBatch failures are printed, not thrown, so callers cannot tell
     * whether rows were written.
     */
    public static void insertCalendarToDb(Calender mCalender) {
        // The active account may be null. In that case the calendar row gets an empty account type
        // and an empty account name.
        Account accountDetails = UCCAccountManager.getInstance().getActiveAccount();

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		/* inserting Calendar */
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                asSyncAdapter(Calendars.CONTENT_URI, true));
        String accountName ="";
        if(accountDetails != null) {
            builder.withValue(Calendars.ACCOUNT_TYPE, accountDetails.type);
            accountName = accountDetails.name;
        } else {
            builder.withValue(Calendars.ACCOUNT_TYPE, "");
        }
        builder.withValue(Calendars.ACCOUNT_NAME, accountName);
        builder.withValue(Calendars.OWNER_ACCOUNT, accountName);
        // The calendar's internal name is its kind, and its time zone is reused for every event
        // below. The display name is fixed.
        builder.withValue(Calendars.NAME, mCalender.getKind());
        builder.withValue(Calendars.CALENDAR_DISPLAY_NAME, "UCC App");
        builder.withValue(Calendars.CALENDAR_TIME_ZONE, mCalender.getTimeZone());
        builder.withValue(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        builder.withValue(Calendars.VISIBLE, 1);
        builder.withValue(Calendars.SYNC_EVENTS, 1);
        // The calendar insert must be operation 0, because events take their calendar id from back
        // reference 0 until the real id is known.
        operations.add(builder.build());

        ArrayList<CalenderItem> mCalenderItemsArrayList = mCalender.getCalenderItemList();

        if (mCalenderItemsArrayList != null) {
            // backRef starts at 1 because the first event follows the calendar insert. calendarId
            // stays -1 until a batch containing the calendar insert succeeds.
            int backRef = 1;
            long calendarId = -1;
            for (int j = 0; j < mCalenderItemsArrayList.size(); j++) {
                CalenderItem mCalenderItem = mCalenderItemsArrayList.get(j);
				/* insert Events */
                builder = ContentProviderOperation.newInsert(
                        asSyncAdapter(Events.CONTENT_URI, true));
                // While calendarId is -1, the event takes its calendar id from result 0 of the
                // same batch. Once the id is known, it is written as a literal value.
                if (calendarId < 0) {
                    builder.withValueBackReference(Events.CALENDAR_ID, 0);
                } else {
                    builder.withValue(Events.CALENDAR_ID, calendarId);
                }
                builder.withValue(Events.STATUS, mCalenderItem.getStatus());
                builder.withValue(Events.DESCRIPTION, mCalenderItem.getSubject());
                builder.withValue(Events.EVENT_LOCATION, mCalenderItem.getLocation());
                builder.withValue(Events.EVENT_COLOR, mCalenderItem.getColorId());
                String organizerEmailId = "";
                // An item without an organizer is written with an empty organizer rather than
                // null.
                if(mCalenderItem.getOrganizerEmail() != null)
                    organizerEmailId = mCalenderItem.getOrganizerEmail().getAddress();
                builder.withValue(Events.ORGANIZER, organizerEmailId);
                builder.withValue(Events.EVENT_TIMEZONE, mCalender.getTimeZone());
                // The start and end times are dereferenced without checks, so every item must
                // carry both.
                builder.withValue(Events.DTSTART, mCalenderItem.getStartTime().getValue());
                builder.withValue(Events.DTEND,mCalenderItem.getEndTime().getValue());
                builder.withValue(Events.ALL_DAY, 0);
                builder.withValue(Events.CUSTOM_APP_PACKAGE,UCCAccountManager.ACCOUNT_TYPE);
                builder.withValue(Events.CUSTOM_APP_URI,"myAppointment://1");

                operations.add(builder.build());

				/* Attendee */
                ArrayList<Attendee> respectiveAttendeeList = mCalenderItem.getAttendeesList();
                if (respectiveAttendeeList != null) {
                    for (int l = 0; l < respectiveAttendeeList.size(); l++) {
                        Attendee respectiveAttendee = respectiveAttendeeList.get(l);
                        builder = ContentProviderOperation.newInsert(
                                asSyncAdapter(
                                        Attendees.CONTENT_URI, true));
                        // Attendee rows take the event id from the result at backRef, which at
                        // this point is the index of the event added just above.
                        builder.withValueBackReference(Attendees.EVENT_ID, backRef);
                        builder.withValue(Attendees.ATTENDEE_EMAIL,
                                respectiveAttendee.getAttendeeEmail());
                        builder.withValue(Attendees.ATTENDEE_NAME,
                                respectiveAttendee.getDisplayName());
                        operations.add(builder.build());
                    }
                }

				/* Reminder */
                ArrayList<CalenderItemReminders> mCalenderItemRemindersList = mCalenderItem
                        .getObjCalenderItemReminders();
                if (mCalenderItemRemindersList != null) {
                    for (int k = 0; k < mCalenderItemRemindersList.size(); k++) {
                        // Each entry in the reminder list yields one reminder row; the entry's own
                        // data is not read.
                        builder = ContentProviderOperation.newInsert(
                                asSyncAdapter(Reminders.CONTENT_URI,
                                        true));
                        builder.withValueBackReference(Reminders.EVENT_ID, backRef);
                        builder.withValue(Reminders.METHOD, Reminders.METHOD_DEFAULT);
                        // Per CalendarContract, -1 minutes asks for the system default reminder
                        // time; this is set alongside METHOD_DEFAULT.
                        builder.withValue(Reminders.MINUTES, -1);
                        operations.add(builder.build());
                    }
                }
                // Moves backRef past the event and every row just added for it. For example, from
                // 5 by 1 plus 3 attendees plus 0 reminders gives 9, which is the next event's
                // index.
                backRef++;
                if (respectiveAttendeeList != null) {
                    backRef += respectiveAttendeeList.size();
                }
                if (mCalenderItemRemindersList != null) {
                    backRef += mCalenderItemRemindersList.size();
                }

                // The check runs only after a whole item is added, so a batch can pass 490
                // operations. For example, backRef at 480 followed by one event with 20 attendees
                // reaches 501 before the batch is applied.
                if (backRef > 490) {
                    try {
                        ContentProviderResult[] results = UCCMainApp.getInstance().getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
                        // Later batches no longer hold the calendar insert, so its id is used directly
                        if (calendarId < 0) {
                            // results[0] belongs to the calendar insert, so its URI carries the
                            // new calendar row id.
                            calendarId = ContentUris.parseId(results[0].uri);
                        }
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // A failed batch is dropped, not sent again with every later item, so only its
                    // own items are lost. The new batch starts with the calendar insert again while
                    // the calendar is not stored, else the next event is its operation 0.
                    ArrayList<ContentProviderOperation> next = new ArrayList<>();
                    if (calendarId < 0) {
                        next.add(operations.get(0));
                    }
                    operations = next;
                    // The next index equals the list size. It is 1 when the calendar insert was
                    // carried over, so the next event sits at index 1, and 0 when the calendar id
                    // is already known.
                    backRef = operations.size();
                }
            }
        }
        try {
            // Applies whatever is left: the calendar insert alone when there are no items,
            // otherwise the operations added since the last flush.
            UCCMainApp.getInstance().getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * When the flag is set, adds the query parameters the calendar provider expects from a sync
     * adapter: the caller flag and the app's fixed account name and type. When the flag is clear,
     * the URI is returned unchanged.
     */
    static private Uri asSyncAdapter(Uri uri, boolean syncAdapter) {
        if (syncAdapter) {
            return uri.buildUpon()
                    .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME, UCCAccountManager.ACCOUNT_NAME)
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, UCCAccountManager.ACCOUNT_TYPE).build();
        } else {
            return uri;
        }
    }

    /**
     * Inserts one conference-table row for each item that has conference data and skips items
     * without it. The list itself must not be null, and rRule and type are not stored.
     */
    public static void insertEventConferences(ArrayList<CalenderItem> mListCalendarItem) {
        ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();
        for (CalenderItem item : mListCalendarItem) {
            CalendarConferenceData conferenceData = item.getCalendarConferenceData();
            if (conferenceData != null) {
                ContentValues values = new ContentValues();
                values.put("conference_id", conferenceData.getConferenceId());
                values.put("web_uri", conferenceData.getWebUri());
                values.put("phone", conferenceData.getPhone());
                values.put("dial_uri", conferenceData.getDialUri());
                values.put("sip_uri", conferenceData.getSipUri());
                values.put("participant_password", conferenceData.getParticipantPassword());
                values.put("status", conferenceData.getStatus());
                values.put("subject", conferenceData.getSubject());
                values.put("access_code", conferenceData.getAccessCode());
                values.put("host_password", conferenceData.getHostPassword());
                values.put("sync_id", conferenceData.getSyncId());
                contentResolver.insert(ConferencesRepository.CalendarConferences.CONTENT_URI, values);
            }
        }
    }

    /**
     * Looks up a stored conference by sync id when syncId is true, otherwise by conference id; for
     * example, ("abc", true) queries "sync_id = ?" with argument abc. Only the first matching row
     * is read. Null is returned when nothing matches or when an exception is caught and logged.
     */
    public static CalendarConferenceData getConferenceData(String conferenceId, boolean syncId) {
        Cursor cursorConferences = null;
        String selection = syncId == true ? "sync_id = ?" : "conference_id = ?";
        String[] selectionArgs = new String[]{conferenceId};
        CalendarConferenceData conferenceData = null;
        try {
            ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();
            cursorConferences = contentResolver.query(ConferencesRepository.CalendarConferences.CONTENT_URI,
                    null, selection, selectionArgs, null);

            if (cursorConferences != null && cursorConferences.getCount() > 0) {
                cursorConferences.moveToFirst();
                conferenceData = new CalendarConferenceData();

                // Columns are found by name. The row's sync id is never copied, and neither are
                // rRule or type, so all three stay null in the result.
                conferenceData.setConferenceId(cursorConferences.getString(
                        cursorConferences.getColumnIndex("conference_id")));

                conferenceData.setWebUri(cursorConferences.getString(
                        cursorConferences.getColumnIndex("web_uri")));

                conferenceData.setPhone(cursorConferences.getString(
                        cursorConferences.getColumnIndex("phone")));

                conferenceData.setDialUri(cursorConferences.getString(
                        cursorConferences.getColumnIndex("dial_uri")));

                conferenceData.setSipUri(cursorConferences.getString(
                        cursorConferences.getColumnIndex("sip_uri")));

                conferenceData.setParticipantPassword(cursorConferences.getString(
                        cursorConferences.getColumnIndex("participant_password")));

                conferenceData.setStatus(cursorConferences.getString(
                        cursorConferences.getColumnIndex("status")));

                conferenceData.setSubject(cursorConferences.getString(
                        cursorConferences.getColumnIndex("subject")));

                conferenceData.setHostPassword(cursorConferences.getString(
                        cursorConferences.getColumnIndex("host_password")));

                conferenceData.setAccessCode(cursorConferences.getString(
                        cursorConferences.getColumnIndex("access_code")));

            }
        } catch (Exception e) {
            FileLogUtils.e(DEBUG_TAG, "getConferenceData(): " + e);
        } finally {
            // The cursor is closed in finally, so it is released on both the success path and the
            // exception path.
            if (cursorConferences != null) {
                cursorConferences.close();
            }
        }
        return conferenceData;
    }
}
