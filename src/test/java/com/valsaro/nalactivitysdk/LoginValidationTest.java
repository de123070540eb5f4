/*
 * Drives NalViewModel's credential validation and its DAT step inside a Robolectric activity. Each
 * case builds a fresh view model over NalControllerImpl and the UserInfo singleton, then calls
 * login or validateLoginParams. It idles the main looper so that work queued there has run before
 * LiveData is read. Refusals are read from dialogErrorMessage, and DAT failures from
 * getNalException.
 */
package com.valsaro.nalactivitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.controller.NalControllerDat;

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

import io.reactivex.Observable;

/** An empty user id or a short password is refused with the login screen's own message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginValidationTest {

    @Test
    public void wrongOrEmptyCredentialIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third constructor argument takes a NalControllerDat, as the second test shows. It is
        // null here.
        NalViewModel model = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        String message = activity.getString(R.string.login_error_dialog_text);

        // Empty user id and password. The expected text is the login screen's own string resource.
        model.login("", "", true, new HashMap<>());
        // Runs what the login queued on the main looper, so the dialog message is set before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(message, model.dialogErrorMessage().getValue());

        // A fresh model for each case, so a message left by the previous case cannot satisfy this
        // assertion.
        NalViewModel second = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        // A four-character password is refused, while five characters pass below, so the length
        // bound lies between 4 and 5.
        second.login("user", "abcd", true, new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals(message, second.dialogErrorMessage().getValue());

        NalViewModel valid = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), null, null);
        // validateLoginParams returns true for user and abcde and leaves the dialog message unset.
        assertEquals(true, valid.validateLoginParams("user", "abcde", false));
        ShadowLooper.idleMainLooper();
        assertNull(valid.dialogErrorMessage().getValue());
    }

    /** A DAT request that fails (it carries no token) ends the login with that error on both login kinds. */
    @Test
    public void failedDatEndsTheLoginWithItsError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The active network is given the internet capability, so a connectivity check on the
        // login path sees the device online and the failing DAT is what ends the login.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Every DAT getter returns the same one-item stream. Its DatResponse wraps an
        // ASDKException with code 9 and no token, so the login fails whichever DAT kind it asks
        // for.
        NalControllerDat failing = new NalControllerDat() {
            public Observable<DatResponse> getLDat() { return getEnrichmentOrLDat(); }
            public Observable<DatResponse> getEnrichmentDat() { return getEnrichmentOrLDat(); }
            public Observable<DatResponse> getAkaDat() { return getEnrichmentOrLDat(); }
            public Observable<DatResponse> getEnrichmentOrLDat() { return Observable.just(new DatResponse(new ASDKException("9"))); }
        };
        // Both values of isAuthCode are tried, each on a new view model, so each login kind is
        // checked on its own.
        for (boolean isAuthCode : new boolean[] {true, false}) {
            NalViewModel model = new NalViewModel(activity, new NalControllerImpl(activity, UserInfo.getInstance(activity)), failing, null);
            model.login("user", "abcde", isAuthCode, new HashMap<>());
            ShadowLooper.idleMainLooper();
            // The failure is expected on getNalException, not on the dialog message.
            assertNotNull(model.getNalException().getValue());
        }
    }
}
