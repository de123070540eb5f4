package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.contacts.ui.activity.CreateGroupActivity;
import com.norlerel.edison.contacts.ui.fragment.ContactDetailsFragment;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.stubs.contacts.DeviceContactsProvider;
import com.norlerel.stubserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The contacts screens as the app starts them, over the device contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", application = ContactScreensTest.App.class)
public class ContactScreensTest {
    /**
     * The manifest's app; the previous test's app stopped the SDK worker in onTerminate and its preferences hold that app's
     * context (on a device the process ends).
     */
    public static class App extends EdisonApp {
        @Override
        public void onCreate() {
            try {
                for (Field f : new Field[]{SDKManager.class.getDeclaredField("sSdkManager"),
                        PersistenceManager.class.getDeclaredField("mInstance")}) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        DeviceContactsProvider.install(RuntimeEnvironment.getApplication());
        DeviceContacts.add("Ann Lee", "5550100101");
        DeviceContacts.add("Bob Stone", "5550100102");
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.valsaro.uccapp.DatabaseProvider");
        // The device configuration the app's sign-in stores (the server stand-in's, parsed as the sign-in parses it): it
        // sets the screens' profile refresh period; without it a failed refresh was posted again at once. No user is
        // stored with it, so the screens keep the lines these jobs see (none: a call asks for one).
        server = StandInServer.start(0);
        DeviceConfigParams.getInstance().releaseResources(); // an earlier test's config names an earlier server
        DeviceConfigParser.getInstance().parseDeviceConfig(RuntimeEnvironment.getApplication(), new JSONObject().put(
                "device-config", Base64.getEncoder().encodeToString(server.deviceConfigXml().getBytes(StandardCharsets.UTF_8))));
    }

    /** The app's handler threads finish what is due and end before its app goes (they outlive it in one JVM). */
    @After
    public void endAppsHandlerThreads() throws InterruptedException {
        StartedApp.endAppsHandlerThreads();
        server.close();
    }

    /** Job 1: the drawer's Contacts lists the device contacts; a search by name or number narrows it and says how many it found. */
    @Test
    public void contactsListAndSearch() throws Exception {
        ContentValues noAccount = new ContentValues(); // a contact kept on the device without an account is listed too
        noAccount.putNull(RawContacts.ACCOUNT_TYPE);
        noAccount.putNull(RawContacts.ACCOUNT_NAME);
        RuntimeEnvironment.getApplication().getContentResolver().update(RawContacts.CONTENT_URI, noAccount,
                RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(DeviceContacts.add("Cy Hall", "5550100103"))});
        ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class,
                ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        assertTrue(waitFor(c.get(), "Ann Lee").containsAll(List.of("Bob Stone", "Cy Hall")));

        c.newIntent(ContactsActivity.getIntent(RuntimeEnvironment.getApplication()).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "bob"));
        List<String> found = waitFor(c.get(), "Bob Stone", "Ann Lee");
        assertFalse(found.contains("Ann Lee"));
        assertTrue(found.toString(), found.contains("1 found"));

        c.newIntent(ContactsActivity.getIntent(RuntimeEnvironment.getApplication()).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "0102"));
        assertFalse(waitFor(c.get(), "Bob Stone", "Ann Lee").contains("Ann Lee"));
        c.pause().stop().destroy(); // a layout pass posted late would otherwise run in the next test's start
    }

    /**
     * Job 1: the tabs start right under a one-line toolbar, the open search field in it; the Frequent tab lists the contacts
     * of recent calls only; the Groups tab lists no contacts.
     */
    @Test
    public void filterTabs() {
        StartedApp.storeProfile("7000001", null);
        StartedApp.storeRow(CallLogEntity.CONTENT_URI, "uid", "7000001", "date", System.currentTimeMillis(), "participant_id",
                StartedApp.storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100102", "contact_id", 2));
        ContactsActivity list = Robolectric.buildActivity(ContactsActivity.class,
                ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor(list, "Ann Lee");
        View bar = list.findViewById(R.id.internal_toolbar);
        assertFalse(bar.findViewById(android.R.id.title).isShown()); // beside the open search field it wrapped to many lines
        assertEquals(bar.getMinimumHeight(), list.getTabLayout().getTop());
        list.getTabLayout().getTabAt(1).select();
        assertFalse(waitFor(list, "Bob Stone", "Ann Lee").contains("Ann Lee"));
        list.getTabLayout().getTabAt(2).select();
        assertFalse(waitFor(list, "No groups", "Bob Stone").contains("Bob Stone"));
    }

    /** Job 2: a contact's details list its numbers from the device book; tapping call opens the call dialog. */
    @Test
    public void contactDetails() {
        ActivityController<ContactDetailsActivity> c = annsDetails();
        List<String> seen = waitFor(c.get(), "(555) 010-0101");
        assertTrue(seen.toString(), seen.containsAll(List.of("Ann Lee", "Mobile")));
        c.get().findViewById(R.id.callButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /** Job 2: a group's details show its description above its members. */
    @Test
    public void groupDetailsShowDescriptionAndMembers() {
        Group group = new Group();
        group.setDisplayName("Team");
        group.setDescription("Front office");
        Participant member = new Participant();
        member.setUri("5550100101");
        member.setDisplayName("Ann Lee");
        group.addGroupMembers(member);
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                ContactDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ContactDetailsFragment) details.getSupportFragmentManager().findFragmentByTag("ContactDetailsFragment")).setData(group);
        List<String> seen = waitFor(details, "Ann Lee");
        assertTrue(seen.toString(), seen.contains("Front office"));
    }

    /** Job 3: the new group screen lists the picked members and refuses to save without a name. */
    @Test
    public void createGroup() {
        ActivityController<CreateGroupActivity> c = newGroupWithAnn();
        assertTrue(waitFor(c.get(), "Ann Lee").contains(" (1/10)"));

        c.get().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.create_group_toast_mandatory_title), ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: a number typed into the picker comes back as the picked contact; other text is refused. */
    @Test
    public void pickContacts() {
        ActivityController<ContactsSelectionActivity> c = Robolectric.buildActivity(ContactsSelectionActivity.class,
                ContactsSelectionActivity.getIntent(RuntimeEnvironment.getApplication(),
                        ContactsSelectionActivity.ACTION_SELECT_PARTICIPANTS, null, null, null, false)).setup();
        ContactChip chip = c.get().findViewById(R.id.etContactChip);
        chip.setText("front desk");
        c.get().findViewById(R.id.bDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.contacts_selection_invalid_uri), ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        chip.setText("5550100123");
        c.get().findViewById(R.id.bDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(c.get()).getResultIntent();
        assertTrue(c.get().isFinishing());
        List<Contact> picked = result.getParcelableArrayListExtra("contacts");
        assertEquals("(555) 010-0123", picked.get(0).getDisplayName());
    }

    /**
     * Job 5: digits typed on the dial pad, as the Calls tab opens it, list the matching contact in rows above the pad. Signed
     * in as the Calls tab is: the screens' preference refresh asks the server the device config names, after its period.
     */
    @Test
    public void dialPadSearchShowsRows() throws Exception {
        new StandInSignIn(server);
        Activity dialer = Robolectric.buildActivity(NewDialerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewDialerActivity.class).putExtra(NewDialerActivity.EXTRA_OPEN_DIAL_PAD_BY_DEFAULT, true)
                .putExtra(NewDialerActivity.EXTRA_ACTION, ContactsContract.Action.NEW_CALL)).setup().get();
        for (int key : new int[]{R.id.button0, R.id.button1, R.id.button0, R.id.button2}) {
            StartedApp.click(dialer, key);
        }
        waitFor(dialer, "Bob Stone", "Ann Lee");
        View rows = dialer.findViewById(R.id.contactsFragmentContainer).findViewById(R.id.internal_recycler_view_id);
        assertTrue(texts(rows, new ArrayList<>()).contains("Bob Stone"));
    }

    static List<String> waitFor(Activity a, String text) {
        return waitFor(a, text, null);
    }

    /** Runs the main looper until the screen shows text and not gone. */
    static List<String> waitFor(Activity a, String text, String gone) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 2000 && (!seen.contains(text) || seen.contains(gone)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            seen = texts(a.getWindow().getDecorView(), new ArrayList<>());
            if (!seen.contains(text) || seen.contains(gone)) sleep();
        }
        assertTrue(seen.toString(), seen.contains(text));
        return seen;
    }

    /** The new-group screen with Ann Lee picked. */
    static ActivityController<CreateGroupActivity> newGroupWithAnn() {
        Group group = new Group();
        Participant member = new Participant();
        member.setUri("5550100101");
        member.setDisplayName("Ann Lee");
        group.addGroupMembers(member);
        return Robolectric.buildActivity(CreateGroupActivity.class,
                CreateGroupActivity.getIntent(RuntimeEnvironment.getApplication(), group)).setup();
    }

    /** The details screen of Ann Lee, as the device's contact book lists her. */
    static ActivityController<ContactDetailsActivity> annsDetails() {
        Contact ann = new Contact();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "lookup"}, "display_name = ?",
                new String[]{"Ann Lee"}, null)) {
            c.moveToFirst();
            ann.setId(c.getString(0));
            ann.setLookUpKey(c.getString(1));
        }
        ann.setDataSource(BaseDataSource.DataSource.LOCAL);
        return Robolectric.buildActivity(ContactDetailsActivity.class,
                ContactDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ann)).setup();
    }

    static List<String> texts(View v, List<String> out) {
        if (v.isShown() && v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
