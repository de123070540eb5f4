/*
 * Runs DeRegisterWorker.createWork directly, with its static controllers replaced by reflection
 * proxies and input data matching an absent email template. The DAT proxy answers every call with
 * a DAT string. The controller proxy answers getUUID and records the fifth argument of every other
 * call. This lets the test show that the template reaching deregistration is null, not the empty
 * string in the input.
 */
package com.valsaro.nalactivitysdk.controller.workers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.nalactivitysdk.controller.NalController;
import com.valsaro.nalactivitysdk.controller.NalControllerDat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

/** Deregistration without an email template, as the view model enqueues it, still deregisters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeRegisterWorkerTest {

    @Test
    public void deregistersWithoutEmailTemplate() {
        // Holds the fifth argument of each controller call other than getUUID.
        final List<Object> templates = new ArrayList<>();
        // Every method of the DAT proxy returns the same DAT response, whatever was called.
        DeRegisterWorker.setNalControllerDat((NalControllerDat) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NalControllerDat.class}, (p, m, a) -> Observable.just(new DatResponse("dat", null))));
        DeRegisterWorker.setNalController((NalController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NalController.class}, (p, m, a) -> {
                    if (m.getName().equals("getUUID")) return "uuid";
                    // Any controller call other than getUUID is taken as the deregister request,
                    // and its argument at index 4 is recorded.
                    templates.add(a[4]);
                    return Observable.just(new BasDeregisterResponse());
                }));
        // what NalViewModel.bioDeRegister sends for a null template
        Data input = new Data.Builder().putBoolean(DeRegisterWorker.SEND_EMAIL, false)
                                       .putString(DeRegisterWorker.EMAIL_TEMPLATE_ID, "").build();
        // Only the id and input data matter here. The remaining worker parameters are null, empty
        // or zero.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                null, 0, 0, null, null, null, null, null);

        // blockingGet waits for the work to finish, so the recorded list is complete before the
        // assertion.
        new DeRegisterWorker(RuntimeEnvironment.getApplication(), params).createWork().blockingGet();

        // Exactly one deregister call, with a null template: the empty string from the input data
        // arrives at the controller as null.
        assertEquals(Collections.singletonList(null), templates);
    }
}
