/*
 * Tests the Calls tab's loading, paging, meeting sync and list adapter against rows written
 * directly to the app's content providers. Presenter tests use a dynamic-proxy view that returns
 * the application as its context and records each list it receives. They then poll the main looper
 * until those lists reach the expected count. Adapter tests build CallLog objects directly and
 * check grouping and text search.
 */
package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import com.norlerel.edison.calls.contract.CallLogContract;
import com.norlerel.edison.calls.navigator.CallsNavigator;
import com.norlerel.edison.calls.presenter.CallLogPresenter;
import com.norlerel.edison.calls.ui.adapter.CallsAdapter;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.util.UserLineInfo;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.parser.ParseCallLogJson;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The Calls tab's presenter loads the signed-in user's calls and voicemail from the database for its filters. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest extends StartedApp {

    @Test
    public void recentFilterShowsStoredCalls() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        // The participant row's id links the call and voicemail rows below to Ann's number.
        long ann = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+12025550143", "display_name", "Ann Lee");
        long date = System.currentTimeMillis() - 60000;
        // A call and a voicemail from Ann, both a minute old and new, so the recent filter must
        // show both.
        storeRow(CallLogEntity.CONTENT_URI, "uid", "alex", "participant_id", ann, "type", 3, "date", date, "is_new", 1);
        storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", ann, "date", date, "is_new", 1);

        List<List<BaseLogModel>> shown = new ArrayList<>();
        CallLogContract.View view = (CallLogContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallLogContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) return RuntimeEnvironment.getApplication();
                    // Copied at once, so later changes to the presenter's list cannot alter what
                    // was recorded.
                    if (method.getName().equals("setData")) shown.add(new ArrayList<>((List<BaseLogModel>) args[0]));
                    // A proxy returning null for a primitive boolean throws NullPointerException,
                    // so boolean methods get false.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        CallLogPresenter presenter = new CallLogPresenter(view, new CallsNavigator(view), DataManager.getInstance(), false);
        presenter.applyCallFilter(CallLogContract.CallsFilter.RECENT, false);
        // setData may arrive asynchronously, so the test waits for the first list before
        // asserting.
        await(shown, 1);
        assertEquals(2, shown.get(0).size());
        // Both rows are Ann's, so the first row's first participant is her number whichever row
        // sorts first.
        assertEquals("tel:+12025550143", shown.get(0).get(0).getParticipantList().get(0).getUri());

        // The second setData is index 1 and holds only the voicemail.
        presenter.applyCallFilter(CallLogContract.CallsFilter.VOICEMAIL, false);
        await(shown, 2);
        assertEquals(1, shown.get(1).size());
        assertTrue(shown.get(1).get(0) instanceof Voicemail);
    }

    @Test
    public void nextPageOfVoicemailReachesTheList() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        long ann = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+12025550143", "display_name", "Ann Lee");
        long now = System.currentTimeMillis();
        // Minute-spaced dates, with i = PAGE_SIZE + 1 being the oldest, so exactly one row falls
        // past the first page.
        for (int i = 1; i <= CallLogPresenter.PAGE_SIZE + 1; i++) { // a full page and one more
            storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", ann, "date", now - i * 60000L, "is_new", 0);
        }

        List<List<BaseLogModel>> shown = new ArrayList<>();
        List<List<BaseLogModel>> nextPages = new ArrayList<>();
        CallLogContract.View view = (CallLogContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallLogContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) return RuntimeEnvironment.getApplication();
                    if (method.getName().equals("setData")) shown.add(new ArrayList<>((List<BaseLogModel>) args[0]));
                    // Next-page lists are kept as passed, unlike setData lists, which are copied.
                    if (method.getName().equals("onLoadMoreComplete")) nextPages.add((List<BaseLogModel>) args[0]);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        CallLogPresenter presenter = new CallLogPresenter(view, new CallsNavigator(view), DataManager.getInstance(), false);
        presenter.applyCallFilter(CallLogContract.CallsFilter.VOICEMAIL, false);
        await(shown, 1);
        // The first page holds the PAGE_SIZE newest voicemails, leaving out the oldest.
        assertEquals(CallLogPresenter.PAGE_SIZE, shown.get(0).size());

        // scrolled to the end of the list: the oldest voicemail is the next page
        presenter.onLoadMore(CallLogPresenter.PAGE_SIZE - 1, CallLogPresenter.PAGE_SIZE);
        await(nextPages, 1);
        assertEquals(1, nextPages.size());
        // Only the single row left after the first page comes back.
        assertEquals(1, nextPages.get(0).size());
        assertTrue(nextPages.get(0).get(0) instanceof Voicemail);
    }

    /** A meeting deleted in the store leaves the meeting log; a meeting the user's line left unanswered is stored as missed. */
    @Test
    public void meetingsFromTheCallHistorySync() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        String url = "https://store.test/objects/m1";
        // A meeting row whose resource URL the sync response below marks as deleted.
        storeRow(MeetingLogEntity.CONTENT_URI, "uid", "alex", "resource_url", url);
        // The Java text \\\\Deleted becomes \\Deleted in the JSON, which decodes to the flag value
        // \Deleted.
        new ParseCallLogJson(RuntimeEnvironment.getApplication(), "alex").processCallHistory("{\"objectList\":{\"object\":[{"
                + "\"resourceURL\":\"" + url + "\",\"flags\":{\"flag\":[\"\\\\Deleted\"]},\"attributes\":{\"attribute\":["
                + "{\"name\":\"Direction\",\"value\":[\"In\"]},{\"name\":\"from\",\"value\":[\"tel:+12025550143\"]},"
                + "{\"name\":\"call-type\",\"value\":[\"Conference\"]}]}}]}}", SyncTypes.DELTA_SYNC.ordinal(), true, 0);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MeetingLogEntity.CONTENT_URI, null,
                "meeting_log.resource_url=?", new String[]{url}, null)) {
            // The matching meeting row is removed.
            assertEquals(0, c.getCount());
        }

        UserLineInfo lines = new UserLineInfo();
        lines.add("+12025550100");
        // Registers +12025550100 as the user's line, so the participant in the tp-data below
        // counts as the user.
        UCCMainApp.getInstance().updateUserLineInfo(lines);
        // tp-data carries Base64 of a meetingRecord whose only participant is the user's line, in
        // the unanswered state.
        String tpData = Base64.getEncoder().encodeToString(("{\"meetingRecord\":{\"MeetingId\":\"m2\",\"Participants\":["
                + "{\"participant\":\"tel:+12025550100\",\"state\":\"unanswered\"}]}}").getBytes(StandardCharsets.UTF_8));
        // A distinct resource URL (url + 2) with no flags, so a new meeting row is stored.
        new ParseCallLogJson(RuntimeEnvironment.getApplication(), "alex").processCallHistory("{\"objectList\":{\"object\":[{"
                + "\"resourceURL\":\"" + url + "2\",\"flags\":{\"flag\":[]},\"attributes\":{\"attribute\":["
                + "{\"name\":\"Direction\",\"value\":[\"In\"]},{\"name\":\"from\",\"value\":[\"tel:+12025550143\"]},"
                + "{\"name\":\"call-type\",\"value\":[\"Conference\"]},{\"name\":\"tp-data\",\"value\":[\"" + tpData + "\"]}]}}]}}",
                SyncTypes.FULL_SYNC.ordinal(), false, 0);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MeetingLogEntity.CONTENT_URI, null,
                "meeting_log.resource_url=?", new String[]{url + "2"}, null)) {
            assertTrue(c.moveToFirst());
            // 3 is the type this test expects for a meeting that the user's line left unanswered.
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow("type")));
        }
    }

    private static void await(List<?> shown, int count) throws InterruptedException {
        // Polls every 100 ms for up to 200 tries (about 20 s), running main-looper tasks each
        // time; it returns early once the list reaches count, and on timeout the following asserts
        // fail instead.
        for (int i = 0; i < 200 && shown.size() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Two calls with Ann today, Bob having joined the earlier one: the Calls tab groups them in one row, shown once. */
    @Test
    public void callsWithOneCallerOnOneDayShowOneRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built with only an activity, which is enough for setData and filtering.
        CallsAdapter adapter = new CallsAdapter(activity, null, null);
        long now = System.currentTimeMillis();
        // The calls are one minute apart on the same day; the second also includes +12025550199,
        // whose display name stays null.
        adapter.setData(new ArrayList<>(Arrays.<BaseLogModel>asList(call(1, now - 1000, "Ann Lee", "tel:+12025550143"),
                call(2, now - 60000, "Ann Lee", "tel:+12025550143", "tel:+12025550199"))));

        // A total of 1 means one row for both calls, with no separate item added for the day.
        assertEquals(1, adapter.getItemCount());
    }

    /** A search for text with a bracket in it lists the call whose name holds that text. */
    @Test
    public void searchWithABracketFindsTheCall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallsAdapter adapter = new CallsAdapter(activity, null, null);
        // A fixed instant; the second call is two days earlier (2 × 86,400,000 ms), so the calls
        // fall on different days.
        long day = 1700000000000L;
        adapter.setData(new ArrayList<>(Arrays.<BaseLogModel>asList(call(1, day, "Lee [Sales]", "tel:+12025550143"),
                call(2, day - 86400000L * 2, "Ann Lee", "tel:+12025550199"))));
        // Two items: one row for each day's call, with no extra header items.
        assertEquals(2, adapter.getItemCount());

        // An unclosed [ would be invalid as a regular expression, so passing requires a plain-text
        // match; the lowercase sales must also match Sales.
        adapter.setFilter("[sales");
        adapter.filterItems();
        // Filtering finishes asynchronously, so the count is polled for up to about 20 s.
        for (int i = 0; i < 200 && adapter.getItemCount() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getItemCount());
        // The remaining row is the call whose name contains the bracketed text.
        assertEquals("Lee [Sales]", ((BaseListItem) adapter.getItem(0)).getTitle());
    }

    private static CallLog call(long id, long date, String name, String... uris) {
        CallLog log = new CallLog();
        log.setId(id);
        log.setDate(date);
        // Every helper call uses type 1, so grouping and search depend only on date, name and
        // participants.
        log.setType(1);
        List<Participant> participants = new ArrayList<>();
        for (String uri : uris) {
            Participant participant = new Participant();
            participant.setUri(uri);
            // Only the first participant gets the display name; later ones are added by number
            // alone.
            participant.setDisplayName(participants.isEmpty() ? name : null);
            participants.add(participant);
        }
        log.setParticipantList(participants);
        return log;
    }
}
