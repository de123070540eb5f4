/*
 * Drives PIN approval of a push authentication request. The constructor fills defaults into the
 * DAT parameter map and builds a DAT agent. Each public call then takes one DAT token and passes
 * it to a PushAuthController method. validatePushRequest checks the state of the request,
 * validatePin submits the PIN with the RAS user UUID, and updatePushStatus reports a status using
 * the stored deep link URL. Results reach the UI through a loading flag, a success PinResponse, a
 * failure flag and dialog error text. The rejected-PIN count lasts as long as the view model.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pushhandlersdk.controller.PushAuthController;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.RasAgentImpl;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class PinViewModel extends ViewModel {
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    private DatSdkAgent datSdkAgent;
    private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
    private MutableLiveData<PinResponse> pinSuccessMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> pinFailureMutableLiveData = new MutableLiveData<>();
    private PushAuthController controller;
    private String deepLinkUrl;
    /**
     * Holds 400 after a 400 response and 1 after any other rejected PIN. Only validatePin reads
     * it.
     */
    private int errorCode = 0;
    /**
     * Counts rejected PINs across every validatePin call for the life of this view model, and the
     * third rejection ends the flow.
     */
    private int pinFailureCount;
    private Context context;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Map<String, String> datParams;
    /**
     * The RAS user UUID, set by setUUID before each PIN check. If the lookup fails it keeps its
     * old value, which is null at first.
     */
    private String uuid;

    /**
     * Adds missing trans_id and environment entries to the caller's map itself, for example a
     * random UUID and the PROD enum name. Unlike the bio view model, the environment value is
     * passed on without upper-casing.
     */
    public PinViewModel(Context context, PushAuthController controller, Map<String, String> datParams) {
        if (!datParams.containsKey("trans_id")) {
            datParams.put("trans_id", UUID.randomUUID().toString());
        }
        if (!datParams.containsKey("environment")) {
            datParams.put("environment", Environment.PROD.name());
        }
        this.datParams = datParams;
        RunTimeVariables.getInstance().setOauthParams(datParams);
        // A failed build is only printed and leaves datSdkAgent null, which isAgentMissing turns
        // into the failure signal.
        try {
            datSdkAgent = new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(datParams.get("environment"))
                    .setClientId(datParams.get("client_id"))
                    .setTransId(datParams.get("trans_id"))
                    .setContext(context)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.controller = controller;
        this.context = context;
    }


    public void validatePushRequest(String deepLinkUrl, String[] authenticationOrderPush) {
        // Posts failure and stops when no DAT agent exists.
        if (isAgentMissing()) return;
        compositeDisposable.add(datSdkAgent.getDat().take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        setIsLoding(true);
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushRequestResponse>>() {
                    @Override
                    public ObservableSource<PushRequestResponse> apply(@NonNull String s) throws ASDKException {
                        return controller.validatePushRequestId(s, deepLinkUrl);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse pushRequestResponse) throws Exception {
                        Timber.d("Request Response : " + pushRequestResponse);
                        // An expired request raises the failure flag. A live request with status
                        // not_received only clears loading.
                        if (!pushRequestResponse.getIsExpired()) {
                            if (pushRequestResponse.getStatus().equalsIgnoreCase("not_received")) {
                                setIsLoding(false);
                            }
                        } else {
                            setIsLoding(false);
                            pinFailureMutableLiveData.postValue(true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        // Errors from any step post their message as dialog text. The failure flag
                        // is not raised here.
                        dialogErrorMessage.postValue(throwable.getMessage());
                    }
                }));
    }

    public void validatePin(final String pin) throws ASDKException {
        if (isAgentMissing()) return;
        // Runs before the stream so the PIN call uses the current RAS user UUID.
        setUUID();
        compositeDisposable.add(datSdkAgent.getDat().take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(@NonNull DatResponse datResponse) throws Exception {
                        setIsLoding(true);
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PinResponse>>() {
                    @Override
                    public ObservableSource<PinResponse> apply(String s) throws ASDKException {
                        // Sends the PIN together with the constructor's trans_id, the UUID from
                        // setUUID and the DAT token.
                        return controller.validatePushPin(pin, datParams.get("trans_id"), uuid, s);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<PinResponse>() {
                    @Override
                    public void accept(PinResponse pinResponse) throws Exception {
                        setIsLoding(false);
                        // Success needs status 200 and a null or empty error. A 400 adds to the
                        // count and shows invalid_request until the third rejection, which raises
                        // the failure flag. A 5xx, or any other rejection such as 401 or 200 with
                        // an error, raises the failure flag at once. For example, three 400
                        // responses give two dialogs and then failure.
                        if (pinResponse.getStatusCode() == 200 && (pinResponse.getError() == null || TextUtils.isEmpty(pinResponse.getError())))
                            pinSuccessMutableLiveData.postValue(pinResponse);
                        else {
                            if (pinResponse.getStatusCode() == 400) {
                                errorCode = 400;
                            } else {
                                errorCode = 1;
                            }
                            pinFailureCount++;
                            if (pinFailureCount >= 3 || (pinResponse.getStatusCode() >= 500 && pinResponse.getStatusCode() < 600)) {
                                pinFailureMutableLiveData.postValue(true);
                            } else {
                                if (errorCode != 1) {
                                    dialogErrorMessage.postValue("invalid_request");
                                } else {
                                    pinFailureMutableLiveData.postValue(true);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        dialogErrorMessage.postValue(throwable.getMessage());
                    }
                }));
    }


    public void updatePushStatus(final String status) {
        // Unlike the other calls, a missing agent returns here without raising the failure flag.
        if (datSdkAgent == null) return;
        compositeDisposable.add(
                datSdkAgent.getDat().take(1)
                        .map(new Function<DatResponse, String>() {
                            @Override
                            public String apply(@NonNull DatResponse datResponse) throws Exception {
                                // Loading is raised when the single DAT token arrives.
                                setIsLoding(true);
                                return datResponse.getDatToken();
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                            @Override
                            public ObservableSource<PushStatusResponse> apply(String s) throws ASDKException {
                                // The URL comes from setDeepLinkUrl, so set it first. The fourth
                                // argument is always empty.
                                return controller.updatePushStatus(status
                                        , deepLinkUrl
                                        , datParams.get("trans_id")
                                        , "", s);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                setIsLoding(false);
                            }
                        })
                        .subscribe(new Consumer<PushStatusResponse>() {
                            @Override
                            public void accept(PushStatusResponse pushStatusResponse) throws Exception {
                                setIsLoding(false);
                                Timber.d("Success Response : " + pushStatusResponse.getStatus());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Clears loading and shows the error message as dialog text.
                                setIsLoding(false);
                                dialogErrorMessage.postValue(throwable.getMessage());
                            }
                        }));
    }

    /**
     * Reads the UUID from the current RAS access token. If that lookup throws, the error is
     * printed and uuid keeps its previous value.
     */
    private void setUUID() {
        try {
            uuid = RasAgentImpl.getInstance().getCurrentAccessToken(context).getUuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and posts failure when the DAT agent could not be built.
     */
    private boolean isAgentMissing() {
        if (datSdkAgent == null) {
            pinFailureMutableLiveData.postValue(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onCleared() {
        // dispose cancels every pending call, and the container then disposes anything added later
        // at once.
        compositeDisposable.dispose();
        super.onCleared();
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }

    public void setIsLoding(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    public LiveData<String> dialogErrorMessage() {
        return dialogErrorMessage;
    }

    public LiveData<PinResponse> getSuccessPinResponse() {
        return pinSuccessMutableLiveData;
    }

    /**
     * Emits true when the flow should stop: an expired request, a missing agent, or a rejected PIN
     * that ends the attempts.
     */
    public LiveData<Boolean> getFailurePinResponse() {
        return pinFailureMutableLiveData;
    }

}
