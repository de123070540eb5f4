package com.valsaro.nalactivitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.valsaro.nalactivitysdk.controller.NalControllerImpl;
import com.valsaro.nalactivitysdk.controller.NalViewModel;
import com.valsaro.ras.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/** An empty user id or a short password is refused with the login screen's own message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginValidationTest {

    @Test
    public void wrongOrEmptyCredentialIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NalViewModel model = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        String message = activity.getString(R.string.login_error_dialog_text);

        model.login("", "", true, new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals(message, model.dialogErrorMessage().getValue());

        NalViewModel second = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        second.login("user", "abcd", true, new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals(message, second.dialogErrorMessage().getValue());

        NalViewModel valid = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        assertEquals(true, valid.validateLoginParams("user", "abcde", false));
        ShadowLooper.idleMainLooper();
        assertNull(valid.dialogErrorMessage().getValue());
    }
}
