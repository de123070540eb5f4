/*
 * Feeds short inline inputs to the background-task parsers and checks what they extract. The
 * inputs are an XML shared location, a vCalendar invite with folded and escaped text, and a CPIM
 * message with nested multipart sections. A document-share response task is also run with nothing
 * prepared for it.
 */
package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.CPIMParser;
import com.norlerel.ucc.backgroundtasks.parser.GeolocInfoParser;
import com.norlerel.ucc.backgroundtasks.parser.VCalendarParser;
import com.norlerel.ucc.backgroundtasks.parser.model.GeolocInfoDocument;
import com.norlerel.ucc.backgroundtasks.task.ProcessDocumentShareResponseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundParsersTest {

    @Test
    public void sharedLocationAndMeetingInviteAreRead() throws Exception {
        // gml:pos lists latitude then longitude, so 48.5 is latitude and the second value, -3.25,
        // is the longitude asserted below.
        GeolocInfoParser parser = new GeolocInfoParser(new InputSource(new StringReader(
                "<rcsenvelope xmlns:gml=\"http://www.opengis.net/gml\"><rcspushlocation label=\"Office\">"
                        + "<gml:Point><gml:pos>48.5 -3.25</gml:pos></gml:Point></rcspushlocation></rcsenvelope>")));
        // parse() must run before getGeoLocInfo() has a result.
        parser.parse();
        GeolocInfoDocument location = parser.getGeoLocInfo();
        assertEquals("Office", location.getLabel());
        assertEquals(-3.25, location.getLongitude(), 0);

        // The CRLF followed by a space folds "talk" onto the previous line, and the escaped comma
        // becomes a plain comma, giving "Join, then talk"; the LANGUAGE parameter is not part of
        // the text.
        VCalendarParser meeting = VCalendarParser.parse("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:Weekly\r\n"
                + "DESCRIPTION;LANGUAGE=en:Join\\, then\r\n  talk\r\nEND:VEVENT\r\nEND:VCALENDAR");
        assertEquals("Weekly", meeting.getMeetingTitle());
        assertEquals("Join, then talk", meeting.getMeetingDesc());
        // Text with no calendar structure yields null, not an empty parser.
        assertNull(VCalendarParser.parse("hello"));
    }

    @Test
    public void documentShareResponseWithoutItsRequestChangesNothing() throws Exception {
        ProcessDocumentShareResponseTask task = new ProcessDocumentShareResponseTask(
                RuntimeEnvironment.getApplication(), "t1", Priority.DEFAULT);
        // With no other setup, call() returns false.
        assertFalse(task.call());
    }

    @Test
    public void cpimPartsAreSplitAtTheirBoundaries() {
        // a boundary with a "+" (legal in MIME), and a nested section whose boundary is not quoted
        List<CPIMParser.MultipartData> parts = new CPIMParser("From: <tel:+15550100>\r\n"
                + "Content-type: multipart/mixed; boundary=\"next+part\"\r\n\r\n"
                + "--next+part\r\nContent-Type: text/plain\r\n\r\nHello\r\n"
                + "--next+part\r\nContent-Type: multipart/alternative; boundary=inner\r\n\r\n"
                + "--inner\r\nContent-Type: text/plain\r\n\r\nHi\r\n"
                + "--inner\r\nContent-Type: text/html\r\n\r\n<b>Hi</b>\r\n--inner--\r\n"
                + "--next+part--\r\n", null).getMIMEParts();
        // The nested section is flattened into its leaves: outer "Hello", then inner plain "Hi",
        // then inner HTML, which is why index 2 is text/html.
        assertEquals(3, parts.size());
        // Trimmed because a part's data and type may keep the CRLF before the next boundary.
        assertEquals("Hello", parts.get(0).getContentData().trim());
        assertEquals("text/html", parts.get(2).getContentTypeString().trim());
    }
}
