package com.norlerel.edison.calls.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlerel.edison.calls.navigator.DialerNavigator;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Dialer: an empty number places no call; a typed number opens the call screen on the default line. */
@RunWith(RobolectricTestRunner.class)
public class DialNumberTest {

    @BeforeClass
    public static void dropStoppedSdkWorker() throws Exception {
        Field f = SDKManager.class.getDeclaredField("sSdkManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void emptyNumberIsRefusedAndTypedNumberIsCalled() {
        PersistenceManager.getInstance().setDefaultLine("sip:+12025550100@ucc.test");
        PersistenceManager.getInstance().setDefaultLineType("DID");
        NewDialerActivity dialer = Robolectric.buildActivity(NewDialerActivity.class,
                NewDialerActivity.getIntent(RuntimeEnvironment.getApplication(), null)).get();
        DialerPresenter presenter = new DialerPresenter(dialer, new DialerNavigator(dialer));

        presenter.onCallClicked(false, new ArrayList<>());
        assertNull(shadowOf(dialer).getNextStartedActivity());

        Contact typed = new Contact();
        typed.addUnknownNumber("2025550143", 0, null);
        presenter.onCallClicked(false, new ArrayList<>(List.of(typed)));
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("2025550143", call.getStringExtra("extra_remote_uri"));
        assertEquals("sip:+12025550100@ucc.test", call.getStringExtra("extra_lineinfo_paf_header"));
    }
}
