/*
 * Runs a background deregistration as a WorkManager job: it fetches a DAT token, resolves the
 * user's uuid, and calls the controller's deregister with the email flag and optional template
 * from the work input. The controller, DAT controller and user info sit in static fields shared by
 * every instance, so the three setters must run before the work executes or createWork
 * dereferences null. Every outcome of the chain, errors included, ends as Result.success, so
 * WorkManager never retries this job.
 */
package com.valsaro.nalactivitysdk.controller.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.controller.NalController;
import com.valsaro.nalactivitysdk.controller.NalControllerDat;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class DeRegisterWorker extends RxWorker {

    /**
     * Input keys read by createWork: callers put a boolean under SEND_EMAIL and the name of a
     * TemplateId constant under EMAIL_TEMPLATE_ID.
     */
    public static final String SEND_EMAIL = "SEND_EMAIL";
    public static final String EMAIL_TEMPLATE_ID = "EMAIL_TEMPLATE_ID";

    /**
     * Static, so one value serves every worker instance and stays until replaced; none of this
     * comes from the work input.
     */
    private static NalController controller;
    private static UserInfo userInfo;
    private static NalControllerDat nalControllerDat;


    public DeRegisterWorker(@NonNull final Context context, @NonNull final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        final Data inputData = getInputData();
        // A missing SEND_EMAIL flag defaults to false. A missing or empty template id, as sent when
        // there is no template, deregisters with a null template.
        final boolean sendEmail = inputData.getBoolean(SEND_EMAIL, false);
        final String templateId = inputData.getString(EMAIL_TEMPLATE_ID);
        // Only the first DAT response is used because take(1) disposes the source after it.
        // Single.fromObservable needs exactly one item, so a stream that emits more than one
        // deregister response also turns into an error that onErrorReturn absorbs.
        return Single.fromObservable(
                nalControllerDat
                        .getEnrichmentOrLDat()
                        .take(1)
                        .map(new Function<DatResponse, String>() {
                            @Override
                            public String apply(DatResponse datResponse) throws Exception {
                                return datResponse.getDatToken();
                            }
                        })
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String dat) throws Exception {
                                Timber.tag("bioDeregister").v("dat: %s", dat);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.tag("bioDeregister").v("dat error: %s", throwable.getMessage());
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<BasDeregisterResponse>>() {
                            @Override
                            public ObservableSource<BasDeregisterResponse> apply(String token) throws Exception {
                                // Resolved on each run inside the chain, so an ASDKException from
                                // the last uuid lookup becomes a stream error and ends as success
                                // like any other.
                                final String type = getUUID(getApplicationContext());
                                // An empty or missing template id maps to null. Any other string
                                // must match a TemplateId constant name exactly; for example an
                                // unknown name makes valueOf throw IllegalArgumentException, which
                                // is logged and still completes the work as success.
                                return controller
                                                .basDeRegister(token, userInfo, type, sendEmail, templateId == null || templateId.isEmpty() ? null : TemplateId.valueOf(templateId));
                            }
                        })
                        .doOnNext(new Consumer<BasDeregisterResponse>() {
                            @Override
                            public void accept(BasDeregisterResponse basDeregisterResponse) throws Exception {
                                Timber.tag("bioDeregister").v("deregister response: %s", basDeregisterResponse);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.tag("bioDeregister").v("deregister error: %s", throwable.getMessage());
                            }
                        }))
                // any failure, including an empty source, still ends the work as success
                .onErrorReturn(new Function<Throwable, BasDeregisterResponse>() {
                    @Override
                    public BasDeregisterResponse apply(Throwable throwable) throws Exception {
                        // An empty response lets the chain reach the map below; its contents are
                        // never read.
                        return new BasDeregisterResponse();
                    }
                })
                .map(new Function<BasDeregisterResponse, ListenableWorker.Result>() {
                    @Override
                    public ListenableWorker.Result apply(BasDeregisterResponse basDeregisterResponse) throws Exception {
                        // The response is ignored, so success here means only that the chain
                        // finished, not that the server deregistered the user.
                        return ListenableWorker.Result.success();
                    }
                });
    }

    /**
     * Tries three sources in order: the controller's stored uuid, then the uuid of the current
     * auth code, then that of the current access token. Only an ASDKException moves on to the next
     * source; if the last lookup throws, the exception leaves this method.
     */
    private String getUUID(final Context context) throws ASDKException {
        String uuid;
        try {
            uuid = controller.getUUID();
        } catch (final ASDKException exception) {
            try {
                uuid = controller.getCurrentAuthCode(getApplicationContext()).getUuid();
            } catch (final ASDKException asdkException) {
                uuid = controller.getCurrentAccessToken(getApplicationContext()).getUuid();
            }
        }
        return uuid;
    }

    /**
     * These setters fill the static fields read by createWork without null checks, so call them
     * before the work runs.
     */
    public static void setNalController(final NalController nalController) {
        DeRegisterWorker.controller = nalController;
    }

    public static void setNalControllerDat(final NalControllerDat nalControllerDat) {
        DeRegisterWorker.nalControllerDat = nalControllerDat;
    }

    public static void setUserInfo(final UserInfo userInfo) {
        DeRegisterWorker.userInfo = userInfo;
    }
}
