package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.contacts.DeviceContacts;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A call from a number of a device contact is listed on the Calls tab under the contact's name, not under that of a
 * contact whose number ends in the same seven digits (the sign-in sync stores the store's calls with the name the
 * device's phone lookup gives). A class of its own, as CallsTabDeleteTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CallsTabContactNameTest extends StartedApp {

    @Test
    public void callFromADeviceContactShowsItsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        DeviceContacts.add("Cal Moss", "(971) 555-0123"); // the same last seven digits, another number: not its name
        DeviceContacts.add("Ann Lee", "(425) 555-0123"); // the store's call history has a call from +14255550123
        DeviceContacts.add("Bob Stone", "5550100102");
        try (RegisteredApp app = new RegisteredApp()) {
            assertTrue(RegisteredApp.await(RegisteredApp::synced));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            click(main, R.id.bottom_nav_calls);
            View list = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CallsFragment)
                    .findFirst().get().getView().findViewById(R.id.internal_recycler_view_id);
            List<String> texts = new ArrayList<>();
            boolean named = RegisteredApp.await(() -> {
                texts.clear();
                collectTexts(list, texts);
                return texts.contains("Ann Lee");
            });
            assertTrue(texts.toString(), named && !texts.contains("Cal Moss"));
        }
    }
}
