/*
 * Drives the login screen's authentication flows and publishes their outcomes as LiveData for the
 * UI to observe. Most flows take one DAT from NalControllerDat and turn an unsuccessful DAT into
 * an Rx error. They then pass the token to a NalController call for password login, biometric
 * authentication or registration, sign-up, forgot password, server actions or fallback login.
 * Results, web actions, fallback flags, dialog text and exceptions go out through separate
 * MutableLiveData fields via postValue, and isLoading is posted true by most entry points and
 * false when a chain ends. Subscriptions live in one CompositeDisposable that onCleared disposes,
 * and canSendBioChangeEmail carries a decision from a biometric authentication error into the next
 * biometric registration. updateNalActivityView separately pushes field, header and button choices
 * to NalOverride, based on NalView and UserInfo.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DateUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;
import com.valsaro.exceptionhandlersdk.exception.service.FallBackLoginException;
import com.valsaro.exceptionhandlersdk.exception.service.IamAccountNotFoundException;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.nalactivitysdk.R;
import com.valsaro.nalactivitysdk.controller.workers.DeRegisterWorker;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.models.WebViewAction;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * State holder for the login screen. It receives its Context and controllers through the
 * constructor, so it must be built by a ViewModel factory rather than the default no-argument
 * path. Every LiveData here is written with postValue, which may be called from any thread but
 * keeps only the latest value when several are posted before the main thread runs, so two quick
 * posts to the same field can reach observers as one.
 */
public class NalViewModel extends ViewModel {

   /**
    * Text for the error dialog. It receives validation and no-network strings, the lockout string
    * chosen by biometric type, server error descriptions and exception messages. Biometric
    * authentication posts null instead of the message when the message contains CANCELED, so
    * observers must accept null.
    */
   private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
   /**
    * Backs showBioDeregisterDialog. Biometric authentication posts the result of
    * containsDeregisterAction for the error message, so true means a deregister action was present
    * and false means only NO_MATCH matched. Biometric registration posts false on a code 103
    * NO_MATCH error.
    */
   private MutableLiveData<Boolean> deregisterFlow = new MutableLiveData<>();
   /**
    * Successful auth-code results from password login, biometric authentication and registration,
    * server actions, sign-up, forgot password and fallback login. A cancelled biometric
    * registration also lands here, as a response built from the stored auth code and the session
    * actions.
    */
   private MutableLiveData<AuthCodeResponse> authCode = new MutableLiveData<>();
   /**
    * Auth-code biometric registration failures that are not a cancellation, a lockout, a code 103
    * NO_MATCH or an SDKIOException. The value holds the current stored auth code, an empty action
    * list and the throwable's message as its error message.
    */
   private MutableLiveData<AuthCodeResponse> authCodeDorroTroError = new MutableLiveData<>();
   /**
    * Access-token counterpart of authCode, fed by the same kinds of flows, including the synthetic
    * response from a cancelled access-token biometric registration.
    */
   private MutableLiveData<AccessTokenResponse> accessToken = new MutableLiveData<>();
   /**
    * Access-token counterpart of authCodeDorroTroError, posted by bioRegistrationAccessToken with
    * the current stored access token and the error message.
    */
   private MutableLiveData<AccessTokenResponse> accessTokenDorroTroError = new MutableLiveData<>();
   /**
    * Progress flag. Most entry points post true before starting a chain; false is posted from
    * doOnComplete, doOnTerminate or the error consumers, depending on the flow.
    */
   private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
   /**
    * Action string to launch in a web view. Flows post a response's getAction instead of its
    * result when that string is non-empty, and biometric authentication also posts the message of
    * a ServerActionsException.
    */
   private MutableLiveData<String> webAction = new MutableLiveData<>();
   /**
    * Token from the first getLDat emission, posted by getlDatToken without an isSuccess check.
    */
   private MutableLiveData<String> lDatToken = new MutableLiveData<>();
   /**
    * Tokens from every getEnrichmentDat emission, posted by getEnrichmentDatToken.
    */
   private MutableLiveData<String> enrichmentDatToken = new MutableLiveData<>();
   /**
    * Tokens from every getAkaDat emission, posted by getAkaDatToken.
    */
   private MutableLiveData<String> akaDatToken = new MutableLiveData<>();
   /**
    * Set to true when access-token password login should switch to fallback login. The triggers
    * are a response code from 404 to 500, an error message that is sign_up or contains
    * responseDataJSON, or a FallBackLoginException.
    */
   private MutableLiveData<Boolean> accessTokenFallbackLogin = new MutableLiveData<>();
   /**
    * Auth-code counterpart of accessTokenFallbackLogin, posted by authCode under the same
    * conditions.
    */
   private MutableLiveData<Boolean> authCodeFallbackLogin = new MutableLiveData<>();

   /**
    * Errors the UI handles as exceptions rather than as dialog text, such as SDKIOException,
    * IamAccountNotFoundException, and login, sign-up and DAT errors that no earlier branch
    * claimed.
    */
   private MutableLiveData<Throwable> nalException = new MutableLiveData<>();

   /**
    * Holds the subscription of every chain started here except makeProfileCall. onCleared disposes
    * it and sets the field to null, so no flow can be started after the view model is cleared.
    */
   private CompositeDisposable compositeDisposable;
   /**
    * Makes the network call that each flow chains after the DAT, and supplies the UUID, the stored
    * tokens and the deregister-action check.
    */
   private NalController controller;
   /**
    * Source of the DAT that each flow fetches before its network call; most flows use only its
    * first emission.
    */
   private NalControllerDat nalControllerDat;
   /**
    * Used for string resources, the network check, RasPrefs, WorkManager and several controller
    * calls; it is held for the whole life of the view model.
    */
   private Context context;
   private static final String EMPTY_STRING = "";
   /**
    * Set to the user id by login before the request starts, and empty until then.
    */
   private String MSISDN = EMPTY_STRING;
   /**
    * Carries a decision from biometric authentication into biometric registration. It is set when
    * an authentication error is routed to the deregister dialog, passed to basRegistrationAuthCode
    * or basRegistrationAccessToken, and reset to false only after a successful registration.
    */
   private boolean canSendBioChangeEmail = false;
   /**
    * Receives every visibility and text decision made by updateNalActivityView and its helpers.
    */
   private NalOverride nalOverride;

   /**
    * Stores the collaborators and then starts listening for web view actions. The initial loading
    * false is posted so that observers see a defined value before any flow runs.
    */
   public NalViewModel(Context context, NalController controller, NalControllerDat nalControllerDat, NalOverride nalOverride) {
      this.context = context;
      this.controller = controller;
      this.nalControllerDat = nalControllerDat;
      this.nalOverride = nalOverride;
      // Must be created before handleWebViewActions below, which adds its subscription to it.
      compositeDisposable = new CompositeDisposable();
      setIsLoding(false);
      handleWebViewActions();
   }

   /**
    * Entry point for password login. Nothing starts and no loading is shown unless validation
    * passes and the network is up; each failing check posts its own dialog message. isAuthCode
    * selects authCode or accessToken, and both fetch a DAT first.
    */
   public void login(String userId, String password, boolean isAuthCode, Map<String, String> oauthParams) {
      // Validation runs before the network check here, so an invalid form with no network reports
      // the form error. fallBackLogin checks in the opposite order.
      if (validateLoginParams(userId, password, false)) {
         if (!isNetworkAvailable()) return;
         // Marks this as an interactive login in the shared RunTimeVariables singleton before any
         // network call runs.
         RunTimeVariables.getInstance().setSilentLogin(false);
         // Loading is raised only after both checks pass, so a rejected form never leaves the
         // progress indicator on.
         setIsLoding(true);
         setMSISDN(userId);
         DateUtils.setStartTime(System.currentTimeMillis()); //reset start time
         if (isAuthCode) authCode(userId, password, oauthParams);
         else accessToken(userId, password, oauthParams);
      }
   }

   /**
    * Entry point for biometric authentication. It records the attempt and hands off to
    * bioAuthenticationCode or bioAuthenticationAccessToken. isFromPush matters only on the
    * access-token path, where it adds log lines.
    */
   public void bioAuthentication(boolean isAuthCode, boolean isFromPush, Map<String, String> oauthParams) {
      // Params are stored only when present, so a null or empty map leaves whatever params
      // RunTimeVariables already holds for the biometric call.
      if (oauthParams != null && !oauthParams.isEmpty()) {
         RunTimeVariables.getInstance().setOauthParams(oauthParams);
      }
      Timber.d("flags", "isAuthCode: " + isAuthCode);
      Timber.d("flags", "isFromPush: " + isFromPush);
      // The attempt event is built here, before the DAT is fetched, so even a DAT failure has a
      // matching attempt; the outcome event is built inside the chain.
      if (isAuthCode) {
         TmoAnalytics.userLoginAttempt("Fingerprint_Authentication", "Auth Code").build();
         Timber.d("start bioAuthentication authCode: ");
         bioAuthenticationCode();
      } else {
         TmoAnalytics.userLoginAttempt("Fingerprint_Authentication", "Access Token").build();
         Timber.d("start bioAuthentication accessToken: ");
         bioAuthenticationAccessToken(isFromPush);
      }
   }

   /**
    * Biometric authentication for an auth code. It takes one DAT and turns a failed DAT into an
    * error. It then calls basAuthCode with the device UUID and the token, and routes the result or
    * the error to the matching LiveData.
    */
   private void bioAuthenticationCode() {
      // Resets the start time behind the DateUtils.getDuration value passed to the outcome events
      // below.
      DateUtils.setStartTime(System.currentTimeMillis());
      setIsLoding(true);
      // take(1) uses only the first DAT and disposes the source after it, so later DAT emissions
      // cannot trigger a second authentication.
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse) throws Exception {
                                                    // A failed DAT becomes an error whose message is the
                                                    // getDatToken text. That text is what the error
                                                    // consumer later tests for NO_MATCH, USER_LOCKOUT or
                                                    // CANCELED.
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .doOnNext(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.v("basAuthCode", "authCode -> get dat");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // An error from the DAT step passes through this log
                                                    // and also through the second doOnError below,
                                                    // because errors skip the flatMap but still pass
                                                    // later doOnError operators.
                                                    Timber.v("basAuthCode", "authCode -> get dat error: " + throwable.getMessage());
                                                 }
                                              })
                                              .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse) throws Exception {
                                                    // The UUID is read when the DAT arrives, not when
                                                    // the flow starts.
                                                    String uuid = controller.getUUID();
                                                    return controller.basAuthCode(uuid, datResponse.getDatToken());
                                                 }
                                              })
                                              .doOnNext(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                                    Timber.v("basAuthCode", "authCode received");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("basAuthCode", "authCode error: " + throwable.getMessage());
                                                 }
                                              })
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // doOnComplete runs only if the controller's
                                                    // Observable completes and is skipped on error. That
                                                    // is why the error consumer clears loading and
                                                    // records the failed outcome itself.
                                                    setIsLoding(false);
                                                    Timber.v("basAuthCode", "hide progress & analytics");
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Authentication", "Auth Code", true, DateUtils.getDuration())
                                                                .build();
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                                    // A non-empty action takes priority: the response's
                                                    // action goes to webAction and authCode is not
                                                    // posted. A null or empty action posts the full
                                                    // response.
                                                    String webAction = authCodeResponse.getAction();
                                                    if (webAction != null && !webAction.isEmpty()) {
                                                       Timber.v("basAuthCode", "response with actions, launching... WEB_ACTION");
                                                       NalViewModel.this.webAction.postValue(authCodeResponse.getAction());
                                                    } else {
                                                       Timber.v("basAuthCode", "returning response authcode");
                                                       NalViewModel.this.authCode.postValue(authCodeResponse);
                                                    }
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("basAuthCode", "error: " + throwable.getMessage());
                                                    // Cleared here because doOnComplete does not run on
                                                    // error.
                                                    setIsLoding(false);
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Authentication", "Auth Code", false, DateUtils.getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable))
                                                                .build();
                                                    // This is a separate if, not part of the chain
                                                    // below. A ServerActionsException posts its message
                                                    // to webAction and still goes through the checks
                                                    // that follow, which can also post a dialog message
                                                    // or an exception.
                                                    if (throwable instanceof ServerActionsException) {
                                                       Timber.v("basAuthCode", "error with actions, launching... WEB_ACTION");
                                                       NalViewModel.this.webAction.postValue(throwable.getMessage());
                                                    }
                                                    // Deregister case: a DorroTroException whose message
                                                    // the controller judges to contain a deregister
                                                    // action, or whose message contains NO_MATCH. Other
                                                    // exception types with NO_MATCH in the message fall
                                                    // to the later branches.
                                                    if (throwable instanceof DorroTroException
                                                          && (controller.containsDeregisterAction(throwable.getMessage())
                                                          || (throwable.getMessage() != null && throwable.getMessage().contains("NO_MATCH")))) { //de-register action
                                                       Timber.v("basAuthCode", "error from NOK NOK, error contains deregister action");
                                                       // The assignment stores and posts the same value.
                                                       // Example: a message with a deregister action gives
                                                       // true, so the dialog offers the change email and
                                                       // the next registration passes true. A message with
                                                       // only NO_MATCH gives false for both.
                                                       deregisterFlow.postValue(canSendBioChangeEmail = controller.containsDeregisterAction(throwable.getMessage()));
                                                    } else if (throwable.getMessage().contains("USER_LOCKOUT")) {
                                                       dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                    } else if (throwable instanceof SDKIOException || throwable instanceof IamAccountNotFoundException) {
                                                       // These two types go to nalException, so the UI
                                                       // handles them as exceptions rather than as a plain
                                                       // dialog.
                                                       nalException.postValue(throwable);
                                                    } else { //Normal error just showing dialog
                                                       Timber.v("basAuthCode", "Normal error just showing dialog");
                                                       // A cancelled prompt posts null, so no dialog text
                                                       // is shown; any other message is shown as it is.
                                                       // Example: a message containing CANCELED posts null,
                                                       // while a message reading TIMEOUT posts TIMEOUT.
                                                       String message = throwable.getMessage().contains("CANCELED") ? null : throwable.getMessage();
                                                       dialogErrorMessage.postValue(message);
                                                    }
                                                 }


                                              }));
   }

   /**
    * Access-token version of bioAuthenticationCode. It has the same DAT handling, logging, loading
    * and error routing, but calls basAuthAccessToken and posts to accessToken. isFromPush only
    * adds a log line on success and on error.
    */
   private void bioAuthenticationAccessToken(boolean isFromPush) {
      DateUtils.setStartTime(System.currentTimeMillis());
      setIsLoding(true);
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    // As in the auth-code flow, the getDatToken text of
                                                    // a failed DAT becomes the error message tested
                                                    // below.
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .doOnNext(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.v("basAuthAccessToken", "AccessToken -> get dat");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("basAuthAccessToken", "AccessToken -> get dat error: " + throwable.getMessage());
                                                 }
                                              })
                                              .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(
                                                       DatResponse datResponse) throws Exception {
                                                    String uuid = controller.getUUID();
                                                    return controller.basAuthAccessToken(uuid, datResponse.getDatToken());
                                                 }
                                              })
                                              .doOnNext(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse accessTokenResponse)
                                                       throws Exception {
                                                    Timber.v("basAuthAccessToken", "AccessToken received");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("basAuthAccessToken", "AccessToken error: " + throwable.getMessage());
                                                 }
                                              })
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Runs only on completion; the error consumer clears
                                                    // loading on its own.
                                                    setIsLoding(false);
                                                    Timber.v("basAuthAccessToken", "hide progress & analytics");
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Authentication", "Access Token", true, DateUtils.getDuration())
                                                                .build();
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                                    // A non-empty action wins over the token result, as
                                                    // in bioAuthenticationCode.
                                                    String webAction = accessTokenResponse.getAction();
                                                    if (webAction != null && !webAction.isEmpty()) {
                                                       Timber.v("basAuthAccessToken", "response with actions, launching... WEB_ACTION");
                                                       NalViewModel.this.webAction.postValue(accessTokenResponse.getAction());
                                                    } else {
                                                       Timber.v("basAuthAccessToken", "returning response AccessToken");
                                                       NalViewModel.this.accessToken.postValue(accessTokenResponse);
                                                    }
                                                    // isFromPush changes only logging; success and
                                                    // failure routing are the same for push and non-push
                                                    // calls.
                                                    if (isFromPush) {
                                                       Timber.v("basAuthAccessToken", "send push status");
                                                    }
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("basAuthAccessToken", "error: " + throwable.getMessage());
                                                    setIsLoding(false);
                                                    if (isFromPush) {
                                                       Timber.v("basAuthAccessToken", "send push status");
                                                    }
                                                    // The failure reason comes from ExceptionHandler's
                                                    // error details, not from the raw message.
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Authentication", "Access Token", false, DateUtils.getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable))
                                                                .build();
                                                    // Separate from the branches below, so a
                                                    // ServerActionsException can post to webAction and
                                                    // also to one of the later LiveData fields.
                                                    if (throwable instanceof ServerActionsException) {
                                                       Timber.v("basAuthAccessToken", "error with actions, launching... WEB_ACTION");
                                                       NalViewModel.this.webAction.postValue(throwable.getMessage());
                                                    }
                                                    if (throwable instanceof DorroTroException
                                                          && (controller.containsDeregisterAction(throwable.getMessage())
                                                          || (throwable.getMessage() != null && throwable.getMessage().contains("NO_MATCH")))) { //de-register action
                                                       Timber.v("basAuthAccessToken", "error from NOK NOK, error contains deregister action");
                                                       // Stores and posts the same value. It is true only
                                                       // when containsDeregisterAction finds an action, so
                                                       // a NO_MATCH-only error posts false and the next
                                                       // registration runs without the change-email flag.
                                                       deregisterFlow.postValue(canSendBioChangeEmail = controller.containsDeregisterAction(throwable.getMessage()));
                                                    } else if (throwable.getMessage().contains("USER_LOCKOUT")) {
                                                       // FaceId wording when BasUtils reports FaceId,
                                                       // fingerprint wording otherwise.
                                                       dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                    } else if (throwable instanceof SDKIOException || throwable instanceof IamAccountNotFoundException) {
                                                       nalException.postValue(throwable);
                                                    } else { //Normal error just showing dialog
                                                       Timber.v("basAuthAccessToken", "Normal error just showing dialog");
                                                       // A message containing CANCELED posts null so no
                                                       // dialog text is shown.
                                                       String message = throwable.getMessage().contains("CANCELED") ? null : throwable.getMessage();
                                                       dialogErrorMessage.postValue(message);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Password login for an auth code. login has already raised loading; it is cleared in
    * doOnComplete, in the error consumer, or in the error-description and fallback branches. The
    * attempt event is built only once a DAT has been obtained.
    */
   private void authCode(String userId, String password, Map<String, String> oauthParams) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    // A failed DAT becomes an error carrying the
                                                    // getDatToken text. It goes to nalException unless
                                                    // that text is sign_up or contains responseDataJSON.
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }

                                                 }
                                              })
                                              .doOnNext(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.v("AuthCode", "authCode -> get dat");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("AuthCode", "authCode -> get dat error: " + throwable.getMessage());
                                                 }
                                              })
                                              .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    // The attempt is recorded only after a successful
                                                    // DAT, so a DAT failure produces an outcome event
                                                    // with no attempt from this flow.
                                                    TmoAnalytics.userLoginAttempt("Login", "Auth Code").build();
                                                    // userId, password and oauthParams are the values
                                                    // passed to login; only the DAT token is added here.
                                                    return controller.loginAuthCode(userId, password, datResponse.getDatToken(), oauthParams);
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Clears loading only when the controller's
                                                    // Observable completes.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                                    // A response that carries user callback data is
                                                    // recorded as a failed outcome with a fixed reason,
                                                    // yet it is still routed below like any other
                                                    // response.
                                                    if(authCodeResponse.getSprintUserCallBackData()!=null){
                                                       TmoAnalytics.userLoginOutcome("Login", "Auth Code", false, DateUtils.getDuration()).setLoginFailReason("Sprint User Login").build();
                                                    }else{
                                                       TmoAnalytics.userLoginOutcome("Login", "Auth Code", true, DateUtils.getDuration()).build();
                                                    }
                                                    // Routing order: a non-empty error description wins
                                                    // and is shown as a dialog. Otherwise a 200 code
                                                    // posts the action or the result, and a code from
                                                    // 404 to 500 triggers fallback login. Other codes
                                                    // post nothing from this consumer.
                                                    if (authCodeResponse.getErrorDescription() != null && !authCodeResponse.getErrorDescription().isEmpty()) {
                                                       setIsLoding(false);
                                                       dialogErrorMessage.postValue(authCodeResponse.getErrorDescription());
                                                    } else if (authCodeResponse.getResponseCode() == 200) {
                                                       String webAction = authCodeResponse.getAction();
                                                       if (webAction != null && !webAction.isEmpty()) {
                                                          NalViewModel.this.webAction.postValue(authCodeResponse.getAction());
                                                       } else {
                                                          NalViewModel.this.authCode.postValue(authCodeResponse);
                                                       }
                                                    } else if (authCodeResponse.getResponseCode()>403 && authCodeResponse.getResponseCode()<=500){
                                                       setIsLoding(false);
                                                       authCodeFallbackLogin.postValue(true);
                                                 }
                                              }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    setIsLoding(false);
                                                    String errorMessage = throwable.getMessage();
                                                    // Both sides are uppercased, so the contains test
                                                    // ignores case. A message holding responsedatajson
                                                    // in any case, or exactly sign_up, switches to
                                                    // fallback login instead of raising an exception.
                                                    if ("sign_up".equals(errorMessage) ||
                                                          (errorMessage != null && errorMessage.toUpperCase().contains("responseDataJSON".toUpperCase()))) {
                                                       authCodeFallbackLogin.postValue(true);
                                                    } else if (throwable instanceof FallBackLoginException) {
                                                       authCodeFallbackLogin.postValue(true);
                                                    } else {
                                                       // All other errors, including a failed DAT, reach
                                                       // the UI as exceptions.
                                                       nalException.postValue(throwable);
                                                    }
                                                    // Built after routing for every error path, fallback
                                                    // included, with ExceptionHandler's details as the
                                                    // reason.
                                                    TmoAnalytics.userLoginOutcome("Login", "Auth Code", false, DateUtils.getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable))
                                                                .build();
                                                 }
                                              }));
   }

   /**
    * Access-token twin of authCode. It differs in how a failed DAT is reported and in nesting the
    * 200 check inside the no-error-description branch, which gives the same routing.
    */
   private void accessToken(String userId, String password, Map<String, String> oauthParams) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       // Unlike the other flows, a failed DAT is reported
                                                       // with the DatResponse's own ASDKException. The
                                                       // error consumer therefore sees that exception and
                                                       // its message instead of the token text.
                                                       return Observable.error(datResponse.getASDKException());
                                                    }

                                                 }
                                              })
                                              .doOnNext(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.v("AccessToken -> get dat");
                                                 }
                                              })
                                              .doOnError(new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.v("AccessToken -> get dat error: " + throwable.getMessage());
                                                 }
                                              })
                                              .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(
                                                       DatResponse datResponse) throws Exception {
                                                    // Recorded once a DAT has been obtained, right
                                                    // before the login call.
                                                    TmoAnalytics.userLoginAttempt("Login", "Access Token").build();
                                                    return controller.loginAccessToken(userId,
                                                          password,
                                                          datResponse.getDatToken(), oauthParams);
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                                    // A response with user callback data counts as a
                                                    // failed outcome with a fixed reason, but it is
                                                    // still routed below.
                                                    if(accessTokenResponse.getSprintUserCallBackData()!=null){
                                                       TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration()).setLoginFailReason("Sprint User Login").build();
                                                    }else{
                                                       TmoAnalytics.userLoginOutcome("Login", "Access Token", true, DateUtils.getDuration()).build();
                                                    }
                                                    // An error description takes priority over the
                                                    // response code and the action.
                                                    if (accessTokenResponse.getErrorDescription() != null && !accessTokenResponse.getErrorDescription().isEmpty()) {
                                                       setIsLoding(false);
                                                       dialogErrorMessage.postValue(accessTokenResponse.getErrorDescription());
                                                    } else{
                                                       String webAction = accessTokenResponse.getAction();
                                                       // Example: code 200 with action A posts A to
                                                       // webAction and no token, while code 200 with no
                                                       // action posts the response to accessToken.
                                                       if (accessTokenResponse.getResponseCode()==200) {
                                                          if (webAction != null && !webAction.isEmpty()) {
                                                             NalViewModel.this.webAction.postValue(accessTokenResponse.getAction());
                                                          } else {
                                                             NalViewModel.this.accessToken.postValue(accessTokenResponse);
                                                          }
                                                       } else if (accessTokenResponse.getResponseCode()>403 && accessTokenResponse.getResponseCode()<=500){
                                                          // Reached for codes 404 through 500. Other non-200
                                                          // codes without an error description post nothing,
                                                          // and loading then depends on doOnComplete.
                                                          setIsLoding(false);
                                                          accessTokenFallbackLogin.postValue(true);

                                                       }

                                                    }
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Loading is cleared first for every error, before
                                                    // the routing below.
                                                    setIsLoding(false);
                                                    String errorMessage = throwable.getMessage();
                                                    // Both sides are uppercased for a contains test that
                                                    // ignores case; sign_up must match exactly.
                                                    if ("sign_up".equals(errorMessage) ||
                                                          (errorMessage != null && errorMessage.toUpperCase().contains("responseDataJSON".toUpperCase()))) {
                                                       accessTokenFallbackLogin.postValue(true);
                                                    } else if (throwable instanceof FallBackLoginException) {
                                                       accessTokenFallbackLogin.postValue(true);
                                                    } else
                                                       nalException.postValue(throwable);
                                                    // Built for every error after routing, with
                                                    // ExceptionHandler's details as the reason.
                                                    TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable))
                                                                .build();
                                                 }
                                              }));
   }

   /**
    * Runs a server action with a fresh DAT and hands back whichever token type the controller
    * wraps in the Response. Loading is not raised here; it is only cleared on completion or error.
    */
   public void startServerAction(boolean isAuthCode, Map<String, String> oauthParams, String grantCode, String serverActionAt) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<Response>>() {
                                                 @Override
                                                 public ObservableSource<Response> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       // grantCode and serverActionAt pass through
                                                       // unchanged. The DAT token is obtained first, and a
                                                       // failed DAT becomes an error carrying the
                                                       // getDatToken text.
                                                       return controller.startServerAction(datResponse.getDatToken(), isAuthCode, oauthParams, grantCode, serverActionAt);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<Response>() {
                                                 @Override
                                                 public void accept(Response response) throws Exception {
                                                    // Dispatch follows the runtime type of getResult: an
                                                    // AccessTokenResponse goes to accessToken and an
                                                    // AuthCodeResponse to authCode. A null response, a
                                                    // null result or any other type posts nothing.
                                                    if (response != null) {
                                                       if (response.getResult() != null) {
                                                          if (response.getResult() instanceof AccessTokenResponse) {
                                                             AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                                             accessToken.postValue(accessTokenResponse);
                                                          } else if (response.getResult() instanceof AuthCodeResponse) {
                                                             AuthCodeResponse authCode = (AuthCodeResponse) response.getResult();
                                                             NalViewModel.this.authCode.postValue(authCode);
                                                          }
                                                       }
                                                    }
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    setIsLoding(false);
                                                    TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable))
                                                                .build();
                                                    // Every error is posted unless its message equals
                                                    // the USER_CLOSED_UI description, ignoring case; an
                                                    // SDKIOException is posted even then. Example: that
                                                    // message on a plain exception posts nothing, while
                                                    // the same message on an SDKIOException is posted.
                                                    if (!throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Entry point for sign-up. It checks the network, raises loading, and passes oauthParams and
    * accessToken to the auth-code or access-token sign-up chain, which clears loading when it
    * ends.
    */
   public void signUp(boolean isAuthCode, Map<String, String> oauthParams, String accessToken) {
      if (!isNetworkAvailable()) return;
      setIsLoding(true);
      if (isAuthCode) signUpAuthCode(oauthParams, accessToken);
      else signUpAccessToken(oauthParams, accessToken);
   }

   /**
    * Takes one DAT, maps it to its token and calls the controller's signUpAccessToken with false
    * as the third argument (the auth-code version passes true). The result is posted to
    * accessToken.
    */
   public void signUpAccessToken(Map<String, String> oauthParams, String accessToken) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }

                                                 }
                                              })
                                              .map(new Function<DatResponse, String>() {
                                                 @Override
                                                 public String apply(DatResponse datResponse) throws Exception {
                                                    return datResponse.getDatToken();
                                                 }
                                              })
                                              .flatMap(new Function<String, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(String datToken)
                                                       throws Exception {
                                                    // The caller's accessToken argument goes first and
                                                    // the fresh DAT token second.
                                                    return controller.signUpAccessToken(accessToken, datToken, false,
                                                          oauthParams);
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnTerminate(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // doOnTerminate runs on both completion and error,
                                                    // so the error consumer below does not need to clear
                                                    // loading.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse response) throws Exception {
                                                    NalViewModel.this.accessToken.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Errors whose message equals the USER_CLOSED_UI
                                                    // description are dropped unless they are
                                                    // SDKIOException; everything else goes to
                                                    // nalException.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Auth-code counterpart of signUpAccessToken. It passes true as the third argument and posts to
    * authCode.
    */
   public void signUpAuthCode(Map<String, String> oauthParams, String accessToken) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }

                                                 }
                                              })
                                              .map(new Function<DatResponse, String>() {
                                                 @Override
                                                 public String apply(DatResponse datResponse) throws Exception {
                                                    return datResponse.getDatToken();
                                                 }
                                              })
                                              .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(String datToken)
                                                       throws Exception {
                                                    return controller.signUpAuthCode(accessToken, datToken, true,
                                                          oauthParams);
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnTerminate(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Runs on completion and on error alike.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse response) throws Exception {
                                                    NalViewModel.this.authCode.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Same filter as the access-token sign-up: a
                                                    // user-closed message is dropped unless the error is
                                                    // an SDKIOException.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Fetches one DAT from getLDat for the UI. There is no isSuccess check, so a failed DatResponse
    * still posts its getDatToken text as the token.
    */
   public void getlDatToken() {
      setIsLoding(true);
      compositeDisposable.add(nalControllerDat.getLDat()
                                              .take(1)
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // take(1) completes the chain after the first DAT,
                                                    // which is what makes this run; the error consumer
                                                    // clears loading separately because doOnComplete is
                                                    // skipped on error.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.d("post value L-Dat");
                                                    lDatToken.postValue(datResponse.getDatToken());
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.d("post value L-Dat error: " + throwable.getMessage());
                                                    // Errors here are not filtered; each one goes to
                                                    // nalException.
                                                    setIsLoding(false);
                                                    nalException.postValue(throwable);
                                                 }
                                              }));
   }

   public void getEnrichmentDatToken() {
      setIsLoding(true);
      // There is no take(1) here: every DAT the source emits is posted, and loading is cleared
      // when the source completes or errors.
      compositeDisposable.add(nalControllerDat.getEnrichmentDat()
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.d("post value Enrichment-Dat");
                                                    // Each emission is posted without an isSuccess
                                                    // check. Because postValue keeps only the latest
                                                    // value, tokens emitted close together may reach
                                                    // observers as only the last one.
                                                    enrichmentDatToken.postValue(datResponse.getDatToken());
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.d("post value Enrichment-Dat error: " + throwable.getMessage());
                                                    // Cleared here because doOnComplete does not run on
                                                    // error.
                                                    setIsLoding(false);
                                                    nalException.postValue(throwable);
                                                 }
                                              }));
   }

   /**
    * Same shape as getEnrichmentDatToken, reading getAkaDat and posting to akaDatToken.
    */
   public void getAkaDatToken() {
      setIsLoding(true);
      // There is no take(1) here: every DAT the source emits is posted, and loading is cleared
      // when the source completes or errors.
      compositeDisposable.add(nalControllerDat.getAkaDat()
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<DatResponse>() {
                                                 @Override
                                                 public void accept(DatResponse datResponse) throws Exception {
                                                    Timber.d("post value AKA-Dat");
                                                    // No isSuccess check, as in the other DAT getters.
                                                    akaDatToken.postValue(datResponse.getDatToken());
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    Timber.d("post value AKA-Dat error: " + throwable.getMessage());
                                                    setIsLoding(false);
                                                    nalException.postValue(throwable);
                                                 }
                                              }));
   }

   /**
    * Entry point for forgot password. The message is chosen before validation, and the accessToken
    * argument is checked with isValidUserId, so only a null or empty value is rejected. The
    * network is then checked before loading is raised.
    */
   public void forgotPassword(boolean isAuthCode, Map<String, String> oauthParams, String accessToken) {
      String errMsg;
      // The RnR text-hint flag in RunTimeVariables selects which of the two string resources is
      // used.
      if (RunTimeVariables.getInstance().isRnRConfigTextHint()) {
         errMsg = context.getString(R.string.rnr_forgot_password_error_dialog_text);
      } else {
         errMsg = context.getString(R.string.forgot_password_error_dialog_text);
      }
      // A null or empty accessToken shows the dialog and starts nothing; no loading is shown.
      if (!isValidUserId(accessToken)) {
         dialogErrorMessage.postValue(errMsg);
      } else {
         // isNetworkAvailable posts its own no-network message, so nothing more is needed before
         // returning.
         if (!isNetworkAvailable()) {
            return;
         }
         setIsLoding(true);
         if (isAuthCode) {
            authCodeForgotPassword(accessToken, oauthParams);
         } else {
            accessTokenForgotPassword(accessToken, oauthParams);
         }
      }
   }

   /**
    * Auth-code forgot password: one DAT, mapped to its token, then forgotPasswordAuthCode with the
    * context, the params, the DAT and the caller's accessToken. The response is posted to authCode
    * as it is.
    */
   private void authCodeForgotPassword(String accessToken, Map<String, String> oauthParams) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                                                 @Override
                                                 public ObservableSource<DatResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return Observable.just(datResponse);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }

                                                 }
                                              })
                                              .map(new Function<DatResponse, String>() {
                                                 @Override
                                                 public String apply(DatResponse datResponse) throws Exception {
                                                    return datResponse.getDatToken();
                                                 }
                                              })
                                              .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(String dat) throws Exception {
                                                    // The DAT is the third argument and the caller's
                                                    // accessToken the fourth; the access-token version
                                                    // uses the same order.
                                                    return controller.forgotPasswordAuthCode(context, oauthParams, dat, accessToken);
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnTerminate(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Clears loading on completion and on error.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse response) throws Exception {
                                                    NalViewModel.this.authCode.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Only a user-closed message is silenced, and never
                                                    // for an SDKIOException.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Access-token forgot password. The controller call is made inside the first flatMap, and a
    * failed DAT is reported differently from the auth-code version.
    */
   private void accessTokenForgotPassword(String accessToken, Map<String, String> oauthParams) {
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(
                                                       DatResponse datResponse) throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return controller.forgotPasswordAccessToken(context,oauthParams,datResponse.getDatToken(),
                                                                accessToken);
                                                    } else {
                                                       // new Throwable(cause) takes cause.toString() as its
                                                       // message. For an ASDKException with message M that
                                                       // text is its class name, a colon and M, and the
                                                       // consumer below compares that combined text with
                                                       // the USER_CLOSED_UI description.
                                                       return Observable.error(new Throwable(datResponse.getASDKException()));
                                                    }

                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnTerminate(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Runs on completion and on error alike.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse response) throws Exception {
                                                    NalViewModel.this.accessToken.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Posted unless the message equals the
                                                    // USER_CLOSED_UI description; for a failed DAT that
                                                    // message is the wrapped text described above.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                 }
                                              }));
   }

   /**
    * Entry point for biometric registration. It raises loading and picks the auth-code or
    * access-token registration; each of these sets loading again and records its own analytics.
    */
   public void bioRegistration(UserInfo userInfo, boolean isAuthCode, Map<String, String> oauthParams) {
      setIsLoding(true);
      if (isAuthCode) {
         bioRegistrationAuthCode(userInfo, oauthParams);
      } else {
         bioRegistrationAccessToken(userInfo, oauthParams);
      }
   }

   /**
    * Registers biometrics and returns an auth code. It passes canSendBioChangeEmail, set by an
    * earlier deregister error, to the controller and resets it after success. Errors are sorted
    * into cancellation, NO_MATCH, lockout, I/O and general cases, each with its own LiveData.
    */
   private void bioRegistrationAuthCode(UserInfo userInfo, Map<String, String> oauthParams) {
      // Unlike bioAuthentication, params are stored here even when null or empty.
      RunTimeVariables.getInstance().setOauthParams(oauthParams);
      setIsLoding(true);
      TmoAnalytics.userLoginAttempt("Fingerprint_Registration", "Auth Code").build();
      // Start time for the duration in this flow's outcome events.
      DateUtils.setStartTime(System.currentTimeMillis());
      // subscribeOn(Schedulers.io()) below moves the subscription, and with it the DAT fetch, to
      // the io scheduler, and observeOn delivers results on the main thread. The password login
      // flows set only observeOn.
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       String uuid = controller.getUUID();
                                                       // The flag is read when the DAT arrives, so a
                                                       // deregister error posted before that point still
                                                       // affects this registration.
                                                       return controller.basRegistrationAuthCode(userInfo, uuid,
                                                             datResponse.getDatToken(), canSendBioChangeEmail);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Runs only on completion; the error consumer clears
                                                    // loading itself.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                                    // Reset on success only, so after a failed
                                                    // registration the flag keeps its value for the next
                                                    // attempt.
                                                    canSendBioChangeEmail = false;
                                                    String webAction = authCodeResponse.getAction();
                                                    // A non-empty action is posted instead of the
                                                    // result, as in the other flows.
                                                    if (webAction != null && !webAction.isEmpty()) {
                                                       NalViewModel.this.webAction.postValue(authCodeResponse.getAction());
                                                    } else {
                                                       NalViewModel.this.authCode.postValue(authCodeResponse);
                                                    }
                                                    // Success is recorded whether the action or the
                                                    // result was posted.
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Registration", "Auth Code", true, DateUtils.getDuration())
                                                                .build();
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    setIsLoding(false);
                                                    // Built up front from the stored auth code with an
                                                    // empty action list; the branches that post an error
                                                    // fill in its error message.
                                                    AuthCodeResponse response = new AuthCodeResponse(controller.getCurrentAuthCode(context), new ArrayList<>(), null);
                                                    // Cancellation is not treated as an error. The UI
                                                    // receives a normal authCode value holding the
                                                    // stored code and the session actions from
                                                    // GenerateRemReport.
                                                    if (throwable.getMessage()
                                                                 .contains("CANCELED")) {
                                                       AuthCodeResponse userOverrideUpdatedPrefs = new AuthCodeResponse(controller.getCurrentAuthCode(context), GenerateRemReport.getSessionActions(), null);
                                                       authCode.postValue(userOverrideUpdatedPrefs);
                                                    } else if (throwable instanceof DorroTroException) {
                                                       // Only code 103 is split by message; any other
                                                       // DorroTroException code goes to
                                                       // authCodeDorroTroError with its message.
                                                       if (((DorroTroException) throwable).getCode().equals("103")) {
                                                          if (throwable
                                                                .getMessage() != null && throwable.getMessage().contains("NO_MATCH")) {
                                                             // Example: code 103 with a NO_MATCH message posts
                                                             // false, which requests the deregister dialog
                                                             // without the change email, and posts nothing to the
                                                             // error LiveData.
                                                             Timber.e("Got NO_MATCH, deregister:");
                                                             deregisterFlow.postValue(false);
                                                          } else if (throwable
                                                                .getMessage() != null && throwable.getMessage().contains("USER_LOCKOUT")) {
                                                             // Lockout reaches the UI as dialog text chosen by
                                                             // biometry type; the response object is not posted.
                                                             response.setErrorMessage(throwable.getMessage());
                                                             dialogErrorMessage.postValue(
                                                                   context.getString(BasUtils.getBioMetricType(context)
                                                                                             .equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                          } else {
                                                             // Any other code 103 message is delivered as an
                                                             // error response.
                                                             response.setErrorMessage(throwable.getMessage());
                                                             authCodeDorroTroError.postValue(response);
                                                          }
                                                       } else {
                                                          response.setErrorMessage(throwable.getMessage());
                                                          authCodeDorroTroError.postValue(response);
                                                       }
                                                    } else if (throwable.getMessage().contains("USER_LOCKOUT")) {
                                                       // Lockout text in an exception that is not a
                                                       // DorroTroException is handled the same way as the
                                                       // code 103 case.
                                                       response.setErrorMessage(throwable.getMessage());
                                                       dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context)
                                                                                                              .equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                    } else if (throwable instanceof SDKIOException) {
                                                       // Only the I/O case goes to nalException here;
                                                       // IamAccountNotFoundException is not singled out as
                                                       // it is in authentication.
                                                       nalException.postValue(throwable);
                                                    } else {
                                                       response.setErrorMessage(throwable.getMessage());
                                                       authCodeDorroTroError.postValue(response);
                                                    }
                                                    // Recorded for every error, including cancellation.
                                                    // The reason here is the raw message, whereas the
                                                    // access-token registration uses ExceptionHandler's
                                                    // details.
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Registration", "Auth Code", false, DateUtils.getDuration())
                                                                .setLoginFailReason(throwable.getMessage())
                                                                .build();
                                                 }
                                              }));
   }

   /**
    * Access-token counterpart of bioRegistrationAuthCode, with the same flag handling and error
    * branches. It uses the stored access token and posts to accessToken or
    * accessTokenDorroTroError.
    */
   private void bioRegistrationAccessToken(UserInfo userInfo, Map<String, String> oauthParams) {
      RunTimeVariables.getInstance().setOauthParams(oauthParams);
      setIsLoding(true);
      TmoAnalytics.userLoginAttempt("Fingerprint_Registration", "Access Token").build();
      DateUtils.setStartTime(System.currentTimeMillis());
      // As in the auth-code registration, the chain subscribes on the io scheduler and observes on
      // the main thread.
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(DatResponse datResponse) throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       String uuid = controller.getUUID();
                                                       return controller.basRegistrationAccessToken(userInfo, uuid,
                                                             datResponse.getDatToken(), canSendBioChangeEmail);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                                    // Cleared only on success, so a failed registration
                                                    // keeps the flag for the next try.
                                                    canSendBioChangeEmail = false;
                                                    String webAction = accessTokenResponse.getAction();
                                                    if (webAction != null && !webAction.isEmpty()) {
                                                       NalViewModel.this.webAction.postValue(accessTokenResponse.getAction());
                                                    } else {
                                                       accessToken.postValue(accessTokenResponse);
                                                    }
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Registration", "Access Token", true, DateUtils.getDuration())
                                                                .build();
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    setIsLoding(false);
                                                    // Fallback value holding the stored access token and
                                                    // an empty action list; the error branches set its
                                                    // message before posting it.
                                                    AccessTokenResponse response = new AccessTokenResponse(controller.getCurrentAccessToken(context), new ArrayList<>(), null);
                                                    if (throwable.getMessage()
                                                                 .contains("CANCELED")) {
                                                       // A cancelled prompt is reported as a normal
                                                       // accessToken value carrying the session actions
                                                       // from GenerateRemReport.
                                                       AccessTokenResponse userOverrideUpdatedPrefs = new AccessTokenResponse(controller.getCurrentAccessToken(context), GenerateRemReport.getSessionActions(), null);
                                                       accessToken.postValue(userOverrideUpdatedPrefs);
                                                    } else if (throwable instanceof DorroTroException) {
                                                       // Code 103 errors are split into NO_MATCH, lockout
                                                       // and other messages; other codes all go to
                                                       // accessTokenDorroTroError.
                                                       if (((DorroTroException) throwable).getCode().equals("103")) {
                                                          if (throwable.getMessage() != null && throwable.getMessage().contains("NO_MATCH")) {
                                                             Timber.e("Got NO_MATCH, deregister:");
                                                             // Posts false, so the deregister dialog is requested
                                                             // without the change-email option.
                                                             deregisterFlow.postValue(false);
                                                          } else if (throwable.getMessage() != null && throwable.getMessage().contains("USER_LOCKOUT")) {
                                                             response.setErrorMessage(throwable.getMessage());
                                                             dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ? R.string
                                                                   .nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                          } else {
                                                             response.setErrorMessage(throwable.getMessage());
                                                             accessTokenDorroTroError.postValue(response);
                                                          }
                                                       } else {
                                                          response.setErrorMessage(throwable.getMessage());
                                                          accessTokenDorroTroError.postValue(response);
                                                       }
                                                    } else if (throwable.getMessage().contains("USER_LOCKOUT")) {
                                                       response.setErrorMessage(throwable.getMessage());
                                                       dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
                                                    } else if (throwable instanceof SDKIOException) {
                                                       // An SDKIOException goes to nalException instead of
                                                       // the error response.
                                                       nalException.postValue(throwable);
                                                    } else {
                                                       response.setErrorMessage(throwable.getMessage());
                                                       accessTokenDorroTroError.postValue(response);
                                                    }
                                                    // Recorded for every error path, cancellation
                                                    // included, with ExceptionHandler's details as the
                                                    // reason.
                                                    TmoAnalytics.userLoginOutcome("Fingerprint_Registration", "Access Token", false, DateUtils
                                                         .getDuration())
                                                                .setLoginFailReason(ExceptionHandler.getInstance()
                                                                                                    .getErrorDetails(throwable))
                                                                .build();
                                                 }
                                              }));
   }

   public void bioAuth() {
   }

   public void notMe() {
   }

   public void signUp() {
   }

   public String getMSISDN() {
      return MSISDN;
   }

   /**
    * Public, so callers can change the value getMSISDN returns; the next login overwrites it.
    */
   public void setMSISDN(String MSISDN) {
      this.MSISDN = MSISDN;
   }

   /**
    * Listens to controller.webViewAction() on the main thread for as long as the view model lives;
    * the subscription is added to compositeDisposable, so onCleared ends it.
    */
   public void handleWebViewActions() {
      compositeDisposable.add(controller.webViewAction()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<WebViewAction>() {
                                           @Override
                                           public void accept(WebViewAction webViewAction) throws Exception {
                                           }
                                        }));
   }

   /**
    * Checks that the user id is non-empty and the password is longer than four characters. It
    * posts the login error text when either check fails and returns the combined result. An alert
    * event is built on every call, whether or not the input is valid.
    */
   public boolean validateLoginParams(String userId, String password, boolean isFromTextListener) {
      boolean isValid;
      // Example: user id U with password abcd gives false because four characters are not enough,
      // while abcde gives true.
      isValid = isValidUserId(userId) && isValidPassword(password);
      String msg;
      // The RnR text-hint flag chooses between the two login error strings.
      if (RunTimeVariables.getInstance().isRnRConfigTextHint()) {
         msg = context.getString(R.string.rnr_login_error_dialog_text);
      } else {
         msg = context.getString(R.string.login_error_dialog_text);
      }
      // Whichever branch fires, the message is the same; nothing is posted when both checks pass.
      if (isFromTextListener && !isValid) {
         dialogErrorMessage.postValue(msg);
      } else if (!isValidUserId(userId)) {
         dialogErrorMessage.postValue(msg);
      } else if (!isValidPassword(password)) {
         dialogErrorMessage.postValue(msg);
      }
      // Built on every call, after any dialog post, with an empty alert type and title and the
      // valid-username-password text as the message.
      TmoAnalytics.alertView(EMPTY_STRING)
                  .alertMessage(context.getString(R.string.valid_username_password))
                  .setAlertTitle(EMPTY_STRING)
                  .setPageId("NAL")
                  .build();
      return isValid;
   }

   /**
    * Requires at least five characters; null is rejected before the length is read.
    */
   private boolean isValidPassword(String password) {
      return password != null && !password.isEmpty() && password.length() > 4;
   }

   /**
    * Any non-null, non-empty string passes, including an id made only of spaces.
    */
   private boolean isValidUserId(String userId) {
      return userId != null && !userId.isEmpty();
   }

   /**
    * Posts the no-network text itself, so callers just return when it yields false.
    */
   private boolean isNetworkAvailable() {
      if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
         dialogErrorMessage.postValue(context.getString(R.string.no_network_notice));
         return false;
      }
      return true;
   }

   public LiveData<String> dialogErrorMessage() {
      return dialogErrorMessage;
   }

   public LiveData<AuthCodeResponse> getAuthCode() {
      return authCode;
   }

   public LiveData<AccessTokenResponse> getAccessToken() {
      return accessToken;
   }


   public LiveData<Boolean> getIsLoading() {
      return isLoading;
   }

   /**
    * Uses postValue rather than setValue so it can be called from the Rx callbacks on any thread;
    * two calls before the main thread runs leave only the last value.
    */
   public void setIsLoding(boolean isLoading) {
      this.isLoading.postValue(isLoading);
   }

   public LiveData<String> lDatToken() {
      return lDatToken;
   }

   /**
    * Returned as MutableLiveData, so callers can also post to it.
    */
   public MutableLiveData<AuthCodeResponse> getAuthCodeDorroTroError() {
      return authCodeDorroTroError;
   }

   public MutableLiveData<AccessTokenResponse> getAccessTokenDorroTroError() {
      return accessTokenDorroTroError;
   }

   public LiveData<String> enrichmentDatToken() {
      return enrichmentDatToken;
   }

   public LiveData<String> akaDatToken() {
      return akaDatToken;
   }

   public MutableLiveData<String> getWebAction() {
      return webAction;
   }

   public MutableLiveData<Boolean> getAccessTokenFallbackLogin() {
      return accessTokenFallbackLogin;
   }

   public MutableLiveData<Boolean> getAuthCodeFallbackLogin() {
      return authCodeFallbackLogin;
   }

   public MutableLiveData<Throwable> getNalException() {
      return nalException;
   }

   /**
    * Disposes every chain held in compositeDisposable, so none of them posts after the view model
    * is cleared. makeProfileCall's chain is not held there and keeps running.
    */
   @Override
   protected void onCleared() {
      super.onCleared();
      if (compositeDisposable != null) {
         compositeDisposable.dispose();
         compositeDisposable.clear();
         compositeDisposable = null;
      }
   }

   /**
    * Works out how the login screen should look from NalView flags, its optional custom details
    * and the stored UserInfo, then applies the result through NalOverride. It decides whether the
    * user id field is shown and editable, which header is used, and how the not-me and sign-up
    * controls appear, and finally sets the KLMI and back button. Calls run in order, so where two
    * calls set the same control the later one is applied last.
    */
   public void updateNalActivityView(NalView nalView, UserInfo userInfo) throws ASDKException {

      // Read once from RunTimeVariables here; updateKlmi reads it again on its own.
      boolean isNotMe = RunTimeVariables.getInstance().isNotMeUser();
      String userId;
      userId = userInfo.getUserId();
      SpannableStringBuilder headerText = new SpannableStringBuilder("");
      String fName = "";
      SpannableStringBuilder headerTextIfUserIsNot = new SpannableStringBuilder("");
      boolean isIfUserIsNot = false;
      SpannableStringBuilder paymentText = new SpannableStringBuilder("");
      // Custom details are optional. Without them every custom value keeps its empty default and
      // isIfUserIsNot stays false.
      if (nalView.getUserCustomDetails() != null) {
         if (nalView.getUserCustomDetails().headerText != null)
            headerText = nalView.getUserCustomDetails().headerText;
         // fName is filled only when custom details exist, so it stays empty otherwise even if
         // UserInfo has a first name; the not-me label below depends on this.
         if (userInfo.getFirstName() != null) fName = userInfo.getFirstName();
         if (nalView.getUserCustomDetails().isCustomNotMe) {
            isIfUserIsNot = nalView.getUserCustomDetails().isCustomNotMe;
         }
         if (nalView.getUserCustomDetails().userNotMeCustomNal != null)
            headerTextIfUserIsNot = nalView.getUserCustomDetails().userNotMeCustomNal.headerTextNotMe;
         if (nalView.getUserCustomDetails().ctaPaymentText != null) {
            paymentText = nalView.getUserCustomDetails().ctaPaymentText;
         }
      }

      // Always called, with empty text when no custom payment text is given.
      nalOverride.setUnauthorizedPaymentText(paymentText);
      String userFName = userInfo.getFirstName();

      boolean userIdExists = !userId.isEmpty();
      // When the id field is shown, it is editable only if no user id is stored. When it is
      // hidden, a stored id also disables it; with no stored id neither call is made here.
      if (nalView.isShowUserId()) {
         if (userId.isEmpty()) nalOverride.enableUserid(true); //if userId field is editable
         else nalOverride.enableUserid(false);
         nalOverride.showUserid(true);
      } else {
         if (!userId.isEmpty() && userIdExists) {
            nalOverride.enableUserid(false);
            nalOverride.showUserid(false);
         }
      }

      // The returning-user header needs both a stored id and a non-empty first name. Otherwise the
      // default header image and the custom header text are used, and the id field is made
      // editable.
      if (userIdExists && !userFName.isEmpty()) {
         updateHeaders(nalView, userFName);
         nalOverride.setSignInReturnText();
      } else {
         nalOverride.setHeaderImage();
         nalOverride.setHeaderText(headerText);
         nalOverride.enableUserid(true);
      }

      // The not-me case overrides the id field and sign-up settings made above: the field is shown
      // and editable, sign-up is shown and the not-me control is hidden.
      if (isNotMe) {
         updateTmoidButton(nalView);
         nalOverride.showNotme(false, "");
         nalOverride.enableUserid(true);
         nalOverride.showUserid(true);
         nalOverride.showSignup(true);
         // The not-me header, which is empty when no custom one was given, replaces the header set
         // above.
         if (headerTextIfUserIsNot.length() >= 0)
            nalOverride.setHeaderText(headerTextIfUserIsNot);
      } else if (userIdExists) {
         // Known user: the stored id fills a locked field, sign-up is hidden and the not-me
         // control is shown, then relabelled below.
         nalOverride.showSignup(false);
         nalOverride.setUserID(userId);
         nalOverride.enableUserid(false);
         nalOverride.showNotme(true, "");
         if (nalView.isShowNotMe()) {
            // Label choice: with isCustomNotMe set and fName non-empty, fName is used; with
            // isCustomNotMe set and fName empty, userFName is used; otherwise the text is me.
            // Example: first name F with isCustomNotMe true gives F, and with it false gives me.
            if (!fName.equalsIgnoreCase("") && isIfUserIsNot) {
               nalOverride.showNotme(true, fName);
            } else if (isIfUserIsNot) {
               nalOverride.showNotme(true, userFName);
            } else {
               nalOverride.showNotme(true, "me");
            }
         } else {
            nalOverride.showNotme(false, userFName);
         }
      } else {
         // No stored id and not a not-me user: sign-up follows isShowGetTmoidButton, the not-me
         // control is hidden and the id field is editable.
         updateTmoidButton(nalView);
         nalOverride.showNotme(false, userFName);
         if (userId.isEmpty()) nalOverride.enableUserid(true);
      }
      // KLMI and back-button visibility are applied after every branch, whichever one ran.
      updateKlmi(nalView, userInfo);
      updateBackButton(nalView);
   }

   /**
    * Shows the back button exactly when NalView asks for it.
    */
   private void updateBackButton(NalView nalView) {
      if (nalView.isShowBackButton()) {
         nalOverride.showBackButton(true);
      } else {
         nalOverride.showBackButton(false);
      }
   }

   /**
    * KLMI is shown only when NalView allows it, biometrics are not both enabled and registered,
    * and the user is not a not-me user. Example: enabled true, registered false and not-me false
    * gives shown; enabled and registered both true gives hidden.
    */
   private void updateKlmi(NalView nalView, UserInfo userInfo) {
      if (nalView.isShowKLMI()) {
         if (userInfo.isBioEnabled() && userInfo.isBioRegistered()) {
            nalOverride.showKlmi(false);
         } else if (RunTimeVariables.getInstance().isNotMeUser()) {
            nalOverride.showKlmi(false);
         } else {
            nalOverride.showKlmi(true);
         }
      } else {
         nalOverride.showKlmi(false);
      }
   }

   /**
    * Package-private. Sign-up visibility follows isShowGetTmoidButton, and callers may set it
    * again right after.
    */
   void updateTmoidButton(NalView nalView) {
      if (nalView.isShowGetTmoidButton()) {
         nalOverride.showSignup(true);
      } else {
         nalOverride.showSignup(false);
      }
   }

   /**
    * Chooses the returning-user header. A non-empty customName replaces the first name in both the
    * default image and the default text. Without the default-image flag the plain header image is
    * used, and without the default-text flag the custom return header text is used, empty if none
    * was given.
    */
   private void updateHeaders(NalView nalView, String userFName) {
      SpannableStringBuilder returnHeaderText = new SpannableStringBuilder("");
      SpannableStringBuilder defaultReturnHeaderText = new SpannableStringBuilder("");
      String customName = "";
      if (nalView.getUserCustomDetails() != null) {
         if (nalView.getUserCustomDetails().returnHeaderText != null)
            returnHeaderText = nalView.getUserCustomDetails().returnHeaderText;
         if (nalView.getUserCustomDetails().customName != null)
            customName = nalView.getUserCustomDetails().customName;
         if (nalView.getUserCustomDetails().defaultReturnHeaderText != null) {
            defaultReturnHeaderText = nalView.getUserCustomDetails().defaultReturnHeaderText;
         }
      }
      if (nalView.isShowDefaultReturnHeaderImage()) {
         // A case-insensitive comparison with the empty string amounts to an emptiness test.
         if (customName.equalsIgnoreCase("")) {
            nalOverride.setDefaultReturnHeaderImage(userFName);
         } else nalOverride.setDefaultReturnHeaderImage(customName);
      } else nalOverride.setHeaderImage();
      // Example: with both default flags set, an empty customName and first name F give image and
      // text for F, while customName C gives them for C.
      if (nalView.isShowDefaultReturnHeaderText()) {
         if (customName.equalsIgnoreCase("")) {
            nalOverride.setDefaultReturnHeaderText(userFName, defaultReturnHeaderText);
         } else
            nalOverride.setDefaultReturnHeaderText(customName, defaultReturnHeaderText);
      } else {
         nalOverride.setReturnHeaderText(returnHeaderText);
      }
   }

   /**
    * Fetches the user profile with a fresh DAT and stores its firstName in RasPrefs. Nothing is
    * posted to LiveData, and parse and network errors are only logged. This subscription is not
    * added to compositeDisposable, so onCleared does not stop it.
    */
   public void makeProfileCall(Map<String, String> params) {
      // Subscribes on the io scheduler and observes on the main thread, so the JSON parsing and
      // the preference write below run on the main thread.
      nalControllerDat.getEnrichmentOrLDat()
                      .take(1)
                      .flatMap(new Function<DatResponse, ObservableSource<String>>() {
                         @Override
                         public ObservableSource<String> apply(DatResponse datResponse) throws Exception {
                            if (datResponse.isSuccess()) {
                               return controller.makeProfileCall(params, datResponse.getDatToken(), context);
                            } else {
                               return Observable.error(new Throwable(datResponse.getDatToken()));
                            }
                         }
                      })
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Observer<String>() {
                         @Override
                         public void onSubscribe(Disposable d) {
                         }

                         @Override
                         public void onNext(String s) {
                            try {
                               Timber.i(s);
                               // The body is expected to be a JSON object; a parse failure lands
                               // in the catch below and leaves the stored first name unchanged.
                               JSONObject jsonObject = new JSONObject(s);
                               // Without a firstName key the stored value stays as it was; with
                               // the key, the string is stored under the firstName key and
                               // replaces any earlier value.
                               if (jsonObject.has("firstName")) {
                                  String firstNameInterpol = EMPTY_STRING;
                                  if (jsonObject.has("firstName")) {
                                     firstNameInterpol = jsonObject.getString("firstName");
                                  }
                                  RasPrefs rasPrefs = new RasPrefs(context);
                                  rasPrefs.store("com.valsaro.firstName", firstNameInterpol);
                               }
                            } catch (Exception e) {
                               Timber.e(e);
                            }
                         }

                         @Override
                         public void onError(Throwable e) {
                            // Errors from the DAT step or the profile call are only logged.
                            Timber.e(e);
                         }

                         @Override
                         public void onComplete() {
                         }
                      });
   }

   /**
    * Reads the stored user id from RasPrefs; if anything throws, the trace is printed and an empty
    * string is returned instead.
    */
   public String getUserId() {
      try {
         RasPrefs rasPrefs = new RasPrefs(context);
         return rasPrefs.get("com.valsaro.userId");
      } catch (Exception e) {
         e.printStackTrace();
      }
      return "";
   }

   /**
    * Observers receive true when the change email may be sent and false otherwise, as described on
    * deregisterFlow.
    */
   public LiveData<Boolean> showBioDeregisterDialog() {
      return deregisterFlow;
   }

   /**
    * Queues biometric deregistration as background work. The worker gets the controllers and the
    * user through static setters and the email choice through its input Data. The work is unique
    * under one name, so a new request replaces any pending or running one.
    */
   public void bioDeRegister(UserInfo userInfo, boolean sendBioChangeEmail, TemplateId emailDeliveryTemplate, Map<String, String> oauthParams) {
      RunTimeVariables.getInstance().setOauthParams(oauthParams);
      // Set before the request is enqueued. Being static, they are shared by all DeRegisterWorker
      // runs and overwritten by the next call.
      DeRegisterWorker.setNalController(controller);
      DeRegisterWorker.setNalControllerDat(nalControllerDat);
      DeRegisterWorker.setUserInfo(userInfo);
      // A null template is sent as an empty string; otherwise the enum constant's name is sent.
      Data inputData = new Data.Builder().putBoolean("SEND_EMAIL", sendBioChangeEmail)
                                         .putString("EMAIL_TEMPLATE_ID", emailDeliveryTemplate != null ? emailDeliveryTemplate.name() : "")
                                         .build();
      OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(DeRegisterWorker.class).setInputData(inputData).build();
      // ExistingWorkPolicy.REPLACE cancels any unfinished work named deRegisterWork and runs this
      // request instead.
      WorkManager.getInstance(context).enqueueUniqueWork("deRegisterWork", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
   }

   /**
    * Entry point for fallback login. The network is checked before validation here. The password
    * is validated but not passed on: the fallback calls receive only the user id, the flag and the
    * params.
    */
   public void fallBackLogin(boolean isAuthCode, String userId, String password, Map<String, String> oauthParams) {
      if (!isNetworkAvailable()) return;
      if (validateLoginParams(userId, password, false)) {
         if (isAuthCode) fallbackLoginAuthCode(isAuthCode, userId, oauthParams);
         else fallbackLoginAccessToken(isAuthCode, userId, oauthParams);
      }
   }

   /**
    * Gets one DAT, calls fallbackLoginAccessToken with the user id and the token, and posts the
    * response to accessToken. isAuthCode is passed through as given, which is false when reached
    * from fallBackLogin.
    */
   public void fallbackLoginAccessToken(boolean isAuthCode, String userId, Map<String, String> oauthParams) {
      setIsLoding(true);
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                                                 @Override
                                                 public ObservableSource<AccessTokenResponse> apply(
                                                       DatResponse datResponse) throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return controller.fallbackLoginAccessToken(userId,
                                                             datResponse.getDatToken(), isAuthCode, oauthParams);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    // Runs only on completion; the error consumer clears
                                                    // loading as well.
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AccessTokenResponse>() {
                                                 @Override
                                                 public void accept(AccessTokenResponse response) throws Exception {
                                                    NalViewModel.this.accessToken.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // A user-closed message is dropped unless the error
                                                    // is an SDKIOException.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                    // Cleared after routing, for every error.
                                                    setIsLoding(false);
                                                 }
                                              }));
   }

   /**
    * Auth-code counterpart of fallbackLoginAccessToken that posts to authCode; isAuthCode is true
    * when reached from fallBackLogin.
    */
   public void fallbackLoginAuthCode(boolean isAuthCode, String userId, Map<String, String> oauthParams) {
      setIsLoding(true);
      compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                                              .take(1)
                                              .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                                                 @Override
                                                 public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse)
                                                       throws Exception {
                                                    if (datResponse.isSuccess()) {
                                                       return controller.fallbackLoginAuthCode(userId,
                                                             datResponse.getDatToken(), isAuthCode, oauthParams);
                                                    } else {
                                                       return Observable.error(new Throwable(datResponse.getDatToken()));
                                                    }
                                                 }
                                              })
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .doOnComplete(new Action() {
                                                 @Override
                                                 public void run() throws Exception {
                                                    setIsLoding(false);
                                                 }
                                              })
                                              .subscribe(new Consumer<AuthCodeResponse>() {
                                                 @Override
                                                 public void accept(AuthCodeResponse response) throws Exception {
                                                    NalViewModel.this.authCode.postValue(response);
                                                 }
                                              }, new Consumer<Throwable>() {
                                                 @Override
                                                 public void accept(Throwable throwable) throws Exception {
                                                    // Same filter as the access-token fallback: a
                                                    // user-closed message is dropped unless the error is
                                                    // an SDKIOException.
                                                    if (!throwable.getMessage()
                                                                  .equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException) {
                                                       nalException.postValue(throwable);
                                                    }
                                                    setIsLoding(false);
                                                 }
                                              }));
   }
}
