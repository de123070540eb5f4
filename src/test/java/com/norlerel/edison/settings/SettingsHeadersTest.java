package com.norlerel.edison.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.CallingFragment;
import com.norlerel.edison.settings.ui.fragments.DisplayOptionsFragment;
import com.norlerel.edison.settings.ui.fragments.NotificationSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.ucc.settings.ui.fragment.EngMenuFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Settings: the headers of preference_main as the feature flags filter them, and a header opening its fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsHeadersTest {

    @Test
    public void headersFollowFeatureFlagsAndOpenTheirFragment() throws Exception {
        UCCMainApp app = new UCCMainApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field instance = UCCMainApp.class.getDeclaredField("sUCCMainAppInstance");
        instance.setAccessible(true);
        instance.set(null, app);
        PersistenceManager.initialize(RuntimeEnvironment.getApplication());
        PersistenceManager.getInstance().setFeatureSettingValue("ooo", "enabled");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        List<String> fragments = new ArrayList<>();
        PreferenceActivity.Header display = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) adapter.getItem(i);
            fragments.add(header.fragment);
            if (DisplayOptionsFragment.class.getName().equals(header.fragment)) {
                display = header;
            }
        }
        assertTrue(fragments.contains(OutOfOfficeSettingsFragment.class.getName()));
        assertFalse(fragments.contains(NotificationSettingsFragment.class.getName())); // feature "pnb" is off
        assertFalse(fragments.contains(EngMenuFragment.class.getName()));              // engineering menu is off
        assertFalse(fragments.contains(CallingFragment.class.getName()));              // no dialer: no calling

        settings.onHeaderClick(display, fragments.indexOf(display.fragment));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DisplayOptionsFragment));
    }
}
