/*
 * Checks how CalendarUtils.insertCalendarToDb copes when the calendar provider refuses a batch. A
 * provider registered under CalendarContract.AUTHORITY counts operations whose URI path contains
 * "events" and throws for large batches. The test feeds 25 meetings of 20 attendees each and
 * expects exactly one stored event, so the meeting in the accepted batch is kept while the refused
 * batch adds nothing.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    /** Like the calendar provider, refuses a batch of 500 or more operations without yield points. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static so the test can reset and read it, since Robolectric creates the provider
         * instance; it outlives a single test, hence the reset before use.
         */
        static int storedEvents;

        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            // The check is >=, so exactly 500 operations already throw while 499 pass; it runs
            // before the loop, so a refused batch counts nothing.
            if (operations.size() >= 500) {
                throw new OperationApplicationException("Too many content provider operations");
            }
            // Each result gets a URI ending in the operation's 1-based position, so ids read back
            // within a batch run 1, 2, 3 and so on.
            ContentProviderResult[] results = new ContentProviderResult[operations.size()];
            for (int i = 0; i < results.length; i++) {
                // Only event inserts match; an attendee URI path ("attendees") does not contain
                // "events", so the 20 attendees per meeting are not counted.
                if (operations.get(i).getUri().getPath().contains("events")) {
                    storedEvents++;
                }
                results[i] = new ContentProviderResult(Uri.parse("content://com.android.calendar/x/" + (i + 1)));
            }
            return results;
        }

        /**
         * The test calls only applyBatch; onCreate returns true so the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aRefusedBatchLosesOnlyItsOwnEvents() {
        // Registering under the calendar authority routes the content resolver's calendar batches
        // to this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The counter is static, so a value left by an earlier run must be cleared.
        CalendarProvider.storedEvents = 0;
        Calender calender = new Calender();
        // 24 meetings of 20 attendees fill one batch of 505 operations, which is refused.
        for (int i = 0; i < 25; i++) {
            CalenderItem item = new CalenderItem();
            CalenderItemTime time = new CalenderItemTime();
            time.setValue("1700000000000");
            // Start and end share one time object.
            item.setStartTime(time);
            item.setEndTime(time);
            for (int k = 0; k < 20; k++) {
                Attendee attendee = new Attendee();
                attendee.setAttendeeEmail("a" + k + "@example.com");
                item.addAttendee(attendee);
            }
            calender.addCalenderItem(item);
        }

        CalendarUtils.insertCalendarToDb(calender);

        // The refused batch throws before counting, so the single counted event comes from the
        // batch that was accepted.
        assertEquals(1, CalendarProvider.storedEvents);
    }
}
