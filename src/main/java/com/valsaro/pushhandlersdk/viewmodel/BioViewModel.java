/*
 * Drives biometric approval of a push authentication request. The constructor fills defaults into
 * the DAT parameter map and builds a DAT agent and a user profile. validatePushRequest then
 * fetches one DAT token and asks the controller for the state of the push request.
 * parseRequestJsonResponse uses that status, the expiry and the authentication order to decide
 * whether to run bio authorization. That path first reads the RAS UUID into a field, then
 * authorizeAuthCodeBio gets another DAT token and requests a BAS auth code. Outcomes reach the UI
 * as BioResponse values, a loading flag and dialog error text, and one CompositeDisposable holds
 * every subscription.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.pushhandlersdk.controller.PushAuthController;
import com.valsaro.pushhandlersdk.model.BioResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class BioViewModel extends ViewModel {
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    private DatSdkAgent datSdkAgent;
    private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
    private PushAuthController controller;
    private MutableLiveData<BioResponse> bioSuccessMutableLiveData = new MutableLiveData<>();
    private UserInfo userInfo;
    private Activity activity;
    /**
     * The last status and expiry read by parseRequestJsonResponse. They start as null and false
     * and keep their values when a later response is null.
     */
    private String status = null;
    private boolean isExpired = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Map<String, String> datParams;
    /**
     * Set only through setDeepLinkUrl and read by updatePushStatus. validatePushRequest takes its
     * URL as a parameter and does not store it here.
     */
    private String deepLinkUrl;
    /**
     * Filled by retrieveSavedUUID and read by authorizeAuthCodeBio, so the lookup in
     * callBioAuthorization has to run before the auth-code request is built.
     */
    private String rasUuid;

    /**
     * Writes defaults into the caller's map itself before storing it, so the factory's map and
     * RunTimeVariables both see the added keys. For example, a map holding only client_id gains a
     * random UUID string as trans_id and PROD as environment.
     */
    BioViewModel(Activity activity, PushAuthController controller, Map<String, String> datParams) {
        if (!datParams.containsKey("trans_id")) {
            datParams.put("trans_id", UUID.randomUUID().toString());
        }
        if (!datParams.containsKey("environment")) {
            datParams.put("environment", "PROD");
        }
        this.datParams = datParams;
        RunTimeVariables.getInstance().setOauthParams(datParams);
        // If any step in this block throws, the error is only printed and datSdkAgent and activity
        // stay null. validatePushRequest then posts failure and updatePushStatus returns without
        // doing anything.
        try {
            RasPrefs rasPrefs = new RasPrefs(activity.getApplicationContext());
            datSdkAgent = new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(datParams.get("environment").toUpperCase())
                    .setClientId(datParams.get("client_id"))
                    .setTransId(datParams.get("trans_id"))
                    .setContext(activity)
                    .build();

            // The chained setters configure the UserInfo object that basAuthCode later hands to
            // the BAS agent.
            userInfo = UserInfo.getInstance(activity);
            // The user id comes from the saved "com.valsaro.uuid" preference, and the user is
            // always marked primary.
            userInfo.bioUpdateEmail(false)
                    .clientId(datParams.get("client_id"))
                    .isPrimaryUser(true)
                    .userId(rasPrefs.get("com.valsaro.uuid"))
                    .transId(datParams.get("trans_id"));
            // Assigned only after the DAT agent and user setup have succeeded.
            this.activity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.controller = controller;

    }

    public void validatePushRequest(String deepLinkUrl, String[] authenticationOrderPush) {

        // Without a DAT agent nothing can be requested, so observers get an immediate failure.
        if (datSdkAgent == null) {
            bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
            return;
        }
        // take(1) uses only the first DAT token emitted, and the loading flag is raised when that
        // token arrives.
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
                .subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse pushRequestResponse) throws Exception {
                        Timber.d("Request Response : " + pushRequestResponse.getStatusDescription());
                        // Runs on the main thread because of the observeOn above.
                        parseRequestJsonResponse(pushRequestResponse, authenticationOrderPush);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error from the token fetch, the controller call or the parsing ends
                        // here as a plain failure, and loading is cleared.
                        setIsLoding(false);
                        bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
                    }
                }));
    }

    /**
     * Chooses the next step from the request state. With status not_received and order [bio], it
     * runs bio authorization, and with [pin] it only clears loading. A two-item order such as
     * [pin, bio] runs bio authorization whatever the status is. Any other order, such as null or
     * three items, clears loading and logs the status. An expired request posts failure.
     */
    private void parseRequestJsonResponse(PushRequestResponse response, String[] authenticationOrderPush) throws ASDKException {

        if (response != null) {
            status = response.getStatus();
            isExpired = response.getIsExpired();
        }
        Timber.i("PushRequestResponse status "+status +"      isExpired "+isExpired);

        if (!isExpired) {
            if (status.equalsIgnoreCase("not_received") && authenticationOrderPush != null && authenticationOrderPush.length == 1) {
                if (authenticationOrderPush[0].equalsIgnoreCase("bio"))
                    callBioAuthorization();
                else
                    setIsLoding(false);
            } else if (authenticationOrderPush != null && authenticationOrderPush.length == 2) {
                if (authenticationOrderPush[0].equalsIgnoreCase("bio"))
                    callBioAuthorization();
                else if (authenticationOrderPush[1].equalsIgnoreCase("bio"))
                    callBioAuthorization();
            } else {
                setIsLoding(false);
                Timber.d("request is already " + status);
            }
        } else {
            setIsLoding(false);
            bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
        }

    }

    /**
     * retrieveSavedUUID also stores the UUID in rasUuid, which authorizeAuthCodeBio reads. A null
     * or empty UUID, or a failed lookup, posts failure instead.
     */
    private void callBioAuthorization() throws ASDKException {
        if(!TextUtils.isEmpty(retrieveSavedUUID())){
            authorizeAuthCodeBio();
        }else {
            bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
        }
    }

    /**
     * Reports a new status for the push request with the stored deepLinkUrl, the trans_id from the
     * constructor, an empty fourth argument and a DAT token. Results and errors are only logged.
     * Call setDeepLinkUrl first, or the URL sent is null.
     */
    public void updatePushStatus(final String status) {
        if (datSdkAgent == null) return;
        compositeDisposable.add(
                datSdkAgent.getDat()
                        .map(new Function<DatResponse, String>() {
                            @Override
                            public String apply(@NonNull DatResponse datResponse) throws Exception {
                                return datResponse.getDatToken();
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                            @Override
                            public ObservableSource<PushStatusResponse> apply(String s) throws ASDKException {
                                // Loading is cleared as soon as the token is ready, before the
                                // controller call has answered.
                                setIsLoding(false);
                                return controller.updatePushStatus(status
                                        , deepLinkUrl
                                        , datParams.get("trans_id")
                                        , "", s);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        })
                        .subscribe(new Consumer<PushStatusResponse>() {
                            @Override
                            public void accept(PushStatusResponse pushStatusResponse) throws Exception {
                                Timber.d("Success Response : " + pushStatusResponse.getStatus());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.d("Success Response : " + throwable.getMessage());
                            }
                        }));
    }


    /**
     * Fetches one DAT token and asks BAS for an auth code for rasUuid. With no observeOn here,
     * results go out through postValue, which works from any thread. Success posts
     * BioResponse("success"), and an error posts the error message itself as the response value.
     */
    public void authorizeAuthCodeBio() throws ASDKException {
        compositeDisposable.add(datSdkAgent.getDat().take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(@NonNull DatResponse datResponse) throws Exception {
                        Timber.d("Dat token received");
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(@NonNull String datToken) throws Exception {

                        // postEmpty is always true on this path.
                        return basAuthCode(rasUuid,datToken, true);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        Timber.d("AuthCodeResponse " + authCodeResponse.toString());
                        bioSuccessMutableLiveData.postValue(new BioResponse("success"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("Error " + throwable.getMessage());
                        bioSuccessMutableLiveData.postValue(new BioResponse(throwable.getMessage()));
                    }
                }));
    }


    /**
     * When the BAS classes are present, returns the BAS auth-code stream, logging each response
     * and copying ServerActionsException messages to dialogErrorMessage. doOnError only observes,
     * so the error still reaches the subscriber. If BAS is missing, or building the stream throws,
     * it returns an empty Observable, which completes without emitting anything.
     */
    public Observable<AuthCodeResponse> basAuthCode(String rasUuid,String datToken, boolean postEmpty) {
    try {
        if (isBasLoaded()) {
            return BasAgentImpl.getInstance(activity)
                    .basAuthCode(userInfo, rasUuid, datToken,postEmpty)
                    .doOnNext(new Consumer<AuthCodeResponse>() {
                        @Override
                        public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                            Timber.d("BioPushAuthResponse " + authCodeResponse);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable instanceof ServerActionsException) {
                                dialogErrorMessage.postValue(throwable.getMessage());
                            }
                        }
                    });
        } else {
            // Reports BIO_NOT_ENABLED through the shared exception handler before returning an
            // empty stream.
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED,"BAS not loaded.");
            return Observable.empty();
        }
    } catch (Exception e) {
        Timber.d("Error message"+e.getMessage());
    }
    return Observable.empty();
}
    // The BAS SDK is optional at runtime, so check that it is on the classpath
    private Boolean isBasLoaded() {
        try {
            // A lookup by name returns false through the catch below when the class is absent,
            // instead of failing at link time.
            Class.forName("com.valsaro.bassdk.BasAgentImpl");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending subscription, so nothing is posted after the view model is
        // gone.
        compositeDisposable.clear();
        super.onCleared();
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }

    /**
     * Updates the ObservableBoolean returned by getIsLoading, which notifies data-binding
     * observers.
     */
    public void setIsLoding(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    public LiveData<String> dialogErrorMessage() {
        return dialogErrorMessage;
    }

    /**
     * Emits BioResponse values carrying success, failure or an error message from the BAS call.
     */
    public LiveData<BioResponse> getSuccessBioResponse() {
        return bioSuccessMutableLiveData;
    }
    /**
     * Returns the current RAS UUID and caches it in rasUuid. Any exception yields null and leaves
     * rasUuid as it was.
     */
    private String retrieveSavedUUID() {

        try {
            rasUuid = RasAgentImpl.getInstance().getCurrentUUID(activity);
        } catch (Exception e) {
            return null;
        }
        return rasUuid;
    }

}
