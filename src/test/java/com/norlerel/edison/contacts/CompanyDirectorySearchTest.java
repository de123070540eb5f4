/*
 * Checks that a search sent to the contacts screen shows a directory result. The screen is built
 * and set up first, then gets ACTION_SEARCH with the query "natara" through newIntent. The test
 * waits until the window's texts include "Priya Natarajan", then asserts that both that name and
 * the remote contacts header string appear.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 1: a search typed in the contacts screen also asks the company directory and lists what it finds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CompanyDirectorySearchTest extends StartedApp {

    @Test
    public void searchShowsDirectoryContact() throws Exception {
        // The server that StandInSignIn.overTls() returns is closed by try-with-resources when the
        // test ends, even if an assertion fails.
        try (StandInServer server = StandInSignIn.overTls()) {
            ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class,
                    ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
            // The query reaches the screen that is already set up as a new intent, so it takes the
            // path of a search delivered to a running screen rather than a launch intent.
            c.newIntent(ContactsActivity.getIntent(RuntimeEnvironment.getApplication()).setAction(Intent.ACTION_SEARCH)
                    .putExtra(SearchManager.QUERY, "natara"));
            Activity list = c.get();
            // The result of await is not asserted here; the assertion below reads the texts again
            // and puts the whole list in its failure message if either entry is missing.
            RegisteredApp.await(() -> ContactScreensTest.texts(list.getWindow().getDecorView(), new ArrayList<>()).contains("Priya Natarajan"));
            List<String> seen = ContactScreensTest.texts(list.getWindow().getDecorView(), new ArrayList<>());
            assertTrue(seen.toString(), seen.containsAll(List.of("Priya Natarajan", list.getString(R.string.contacts_header_remote))));
        }
    }
}
