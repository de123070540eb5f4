/*
 * Runs the sign-in screen that gets either an access token or an auth code and hands the result to
 * the caller through a static RxJava emitter. A caller starts it through startNalActivity or
 * startNalActivityForActions. These store the emitter and an optional view configuration in static
 * fields and pack the user, the mode flags and the OAuth parameters into intent extras. onCreate
 * builds views, listeners and the view model from those extras, then observes the view model's
 * LiveData streams. Sign-in, biometric and fallback requests go to the view model, and results
 * come back through those observers. A token or code may pass through a biometric registration
 * prompt before returnAccessToken or returnAuthCode emits it and finishes; errors and back presses
 * emit onError instead.
 */
package com.valsaro.nalactivitysdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.RequestCanceledException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.nalactivitysdk.controller.NalControllerDatImpl;
import com.valsaro.nalactivitysdk.controller.NalControllerImpl;
import com.valsaro.nalactivitysdk.controller.NalOverride;
import com.valsaro.nalactivitysdk.controller.NalViewModel;
import com.valsaro.nalactivitysdk.controller.NalViewModelFactory;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.util.AndroidUtils;
import com.valsaro.nalactivitysdk.util.ProgressSpinner;
import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * It is passed to NalViewModelFactory as its last argument in initInstances, and the view model
 * side can call the override methods below to drive visibility, text and progress.
 */
public class NALActivity extends AppCompatActivity implements NalOverride {


    /**
     * Extra key for the serializable HashMap of OAuth request parameters; initInstances casts it
     * back to HashMap and adds client_id when the key is absent.
     */
    public static final String OAUTH_PARAMS = "OAUTH_PARAMS";

    /**
     * Extra keys written by the static start methods and read back in initInstances; ACTIONS is
     * only written by startNalActivityForActions, which also forces IS_FALLBACK_LOGIN to true.
     */
    public static final String USER_INFO_KEY = "USER_INFO_KEY";
    public static final String IS_AUTHCODE = "IS_AUTHCODE";
    public static final String IS_FALLBACK_LOGIN = "IS_FALLBACK_LOGIN";
    public static final String ACTIONS = "ACTIONS";
    private final String ACCESSTOKEN_INTENT_VALUE = "AccessTokenResponse";
    private final String AUTHCODE_INTENT_VALUE = "AuthCodeResponse";
    /**
     * Spinner dialog shown by showProgress; at most one is kept, because an existing one is
     * dismissed before a new one replaces it.
     */
    ProgressSpinner progressDialog;
    private NalViewModelFactory factory;
    private NalControllerImpl nalControllerImpl;
    /**
     * The value read from the singleton in onCreate is overwritten by initInstances with the
     * UserInfo from the intent extras before anything reads it.
     */
    private UserInfo userInfo;
    /**
     * Selects the auth code flow (true) or the access token flow (false); it comes from the intent
     * and is passed to each view model request.
     */
    private boolean isAuthCode;
    private ContentLoadingProgressBar progressBar;
    private TextInputEditText phoneInput, passwordInput;
    private TextInputLayout phone_layout, password_layout;
    private ImageView fingerPrintImage, backbuttonImage, sdkNalHeaderImage;
    private CheckBox keepLoggedInCheckBox;
    private CheckBox show_password;
    private TextView forgotPasswordText, signUpText, notMeText, textViewUnAuthorizedPayment;
    private Button signInButton;
    private NalViewModel nalViewModel;
    private TextView sdk_nal_return_header_image, sdk_nal_header;
    private Context context;
    /**
     * These two fields hold the latest result until returnAccessToken or returnAuthCode emits it.
     * They are set before those calls, including when a biometric registration prompt delays the
     * return.
     */
    private AccessTokenResponse mAccessTokenResponse;
    private AuthCodeResponse mAuthCodeResponse;
    /**
     * Store for the keep-me-logged-in, isBioAlreadyTriggered and isFallbackLogin flags, written
     * with storeBoolean and read back with getBoolean.
     */
    private RasPrefs nalPref;
    /**
     * From the intent; when true, Sign In calls fallBackLogin instead of login, and
     * checkForActions may forward the ACTIONS string.
     */
    private boolean isFallbackLogin;
    /**
     * True when the latest attempt started from the fingerprint icon, and false after Sign In;
     * showAlertBioRegister uses it to choose between registering at once and asking first.
     */
    private boolean isBioIconClicked;
    private String actions;
    /**
     * OAuth parameters from the intent. After initInstances the map always holds a client_id key,
     * and it is passed to every view model request.
     */
    private Map<String, String> headers;
    /**
     * Static so the start methods can hand it over without putting it in the intent; it survives
     * recreation and is cleared in onDestroy only when the activity is finishing.
     */
    private static NalView nalView;
    private View progressBackground;

    /**
     * Static channel back to the caller, set by the private startNalActivity. Every emit inside
     * the activity first checks that it is non-null and not disposed; the start method checks only
     * for non-null.
     */
    private static ObservableEmitter responseEmitter;

    /**
     * Static so the process lifecycle observer is added at most once per process, in
     * initalizeAnalyticsSDK.
     */
    private static AppLifeCycle appLifeCycle;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so that strings resolved while the layout inflates come
        // from the updated resources.
        new AsdkLocale().updateAppResources(this, AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));
        setContentView(R.layout.sdk_nal_activity);
        context = this;
        // A failure here is logged and creation goes on.
        try {
            nalPref = new RasPrefs(context);
            userInfo = UserInfo.getInstance(getApplicationContext());
        } catch (Exception e) {
            Timber.e(e);
        }
        // Order matters: views must exist before listeners attach, and initInstances must create
        // nalViewModel before updateNalActivity, observeChanges and checkForActions use it.
        initViews();
        initListeners();
        initInstances();
        try {
            // Uses the static nalView, which the start method only overwrites when it is given a
            // non-null one.
            updateNalActivity(nalView, userInfo);
        } catch (ASDKException e) {
            Timber.e(e);
        }
        observeChanges();
        initalizeAnalyticsSDK();
        checkForActions();
        // Starts biometric authentication at once when the device supports biometrics and the user
        // has it enabled, is registered and is the primary user.
        if (BasUtils.isBiometricAvailable(getApplicationContext()) && userInfo.isBioEnabled()
                && userInfo.isBioRegistered() && userInfo.isPrimaryUser()) {
            Timber.d("Nal: Bio Capable, Enroll and Registered");
            nalViewModel.bioAuthentication(isAuthCode, false, headers);
        }
        TmoAnalytics.activityLaunch(NALActivity.class.getSimpleName())
                .componentId(getClass().getName())
                .build();
        try {
            // Records a session action whose label depends on isAuthCode; an ASDKException is
            // logged and does not stop creation.
            GenerateRemReport.addSessionAction((new SessionAction.Builder("NAL_Render", isAuthCode ? "Request access token" : "Request Auth Code", NetworkTime.getInstance(context).getCurrentTimeFromNetwork())).build());
        } catch (ASDKException e) {
            Timber.e(e, "Could not send rem report");
        }
    }

    /**
     * Removes a leftover registration: when the device has no usable biometrics but the user is
     * still marked registered, the view model deletes the biometric template.
     */
    private void checkBioRegistered(UserInfo userInfo) {
        if (!BasUtils.isBiometricAvailable(context)) {
            if (userInfo.isBioRegistered()) {
                Timber.d("user not BIO ENROLLED but is BIO REGISTERED: de-registering ...");
                nalViewModel.bioDeRegister(userInfo, true, TemplateId.getBioTemplateDelete(context), headers);
            }
        }
    }

    /**
     * Only applies to fallback launches that carried a non-empty ACTIONS string. Posting it to
     * getWebAction fires the observer in observeChanges, which starts the server action.
     */
    private void checkForActions() {
        if (isFallbackLogin && actions != null && !TextUtils.isEmpty(actions)) {
            nalViewModel.getWebAction().postValue(actions);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with pageViewStart in onResume, so each visible period of the screen is reported
        // as one page view.
        TmoAnalytics.pageViewStop("True Native", "NAL")
                .componentId(getClass().getName())
                .build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real exit from a configuration change, so a recreated instance still
        // finds the static nalView.
        if (isFinishing()) {
            nalView = null;
        }
        TmoAnalytics.activityDestroy(NALActivity.class.getSimpleName())
                .componentId(getClass().getName())
                .build();
        if (nalControllerImpl != null) {
            nalControllerImpl.destroy();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made while paused take effect. The icon shows only when
        // biometrics are available, the user has them enabled and the not-me flag is off.
        setBioButtonVisibility(BasUtils.isBiometricAvailable(getApplicationContext()) && userInfo.isBioEnabled() && !RunTimeVariables.getInstance().isNotMeUser());
        try {
            // When biometrics are enabled and available but not yet registered, the agent's
            // initDorroTroForReg is called on each resume; an ASDKException is only logged.
            if (userInfo.isBioEnabled() && BasUtils.isBiometricAvailable(this) && !userInfo.isBioRegistered()) {
                BasAgentImpl.getInstance(this).initDorroTroForReg();
            }
        } catch (ASDKException e) {
            Timber.e(e);
        }
        TmoAnalytics.pageViewStart("True Native", "NAL")
                .componentId(getClass().getName())
                .build();
        TmoAnalytics.pageViewAdobe("True Native", "NAL")
                .componentId(getClass().getName())
                .build();
    }

    /**
     * A supplied nalView drives the whole screen through the view model. Without it, only the user
     * id is prefilled, and only when it is non-empty.
     */
    private void updateNalActivity(NalView nalView, UserInfo userInfo) throws ASDKException {
        checkBioRegistered(userInfo);
        if (nalView != null) {
            nalViewModel.updateNalActivityView(nalView, userInfo);
        } else if (userInfo != null && userInfo.getUserId() != null && !userInfo.getUserId().isEmpty()) {
            nalViewModel.setMSISDN(userInfo.getUserId());
        }
    }

    /**
     * Reads the launch extras, which the static start methods always supply with the OAUTH_PARAMS
     * map. That map is the new HashMap the start method made, so adding client_id here leaves the
     * caller's map unchanged.
     */
    private void initInstances() {
        Bundle extras = getIntent().getExtras();
        headers = (HashMap<String, String>) extras.getSerializable(OAUTH_PARAMS);
        if (!headers.containsKey("client_id"))
            headers.put("client_id", RunTimeVariables.getInstance().getClientId());
        userInfo = extras.getParcelable(USER_INFO_KEY);
        isFallbackLogin = extras.getBoolean(IS_FALLBACK_LOGIN);
        actions = extras.getString(ACTIONS);
        isAuthCode = extras.getBoolean(IS_AUTHCODE);
        // setFactory creates nalViewModel from this factory, and later steps of onCreate depend on
        // it.
        nalControllerImpl = new NalControllerImpl(this, userInfo);
        NalControllerDatImpl nalControllerDatImpl = new NalControllerDatImpl(context, userInfo, RunTimeVariables.getInstance().getEnvironment());
        NalViewModelFactory factory = new NalViewModelFactory(context, nalControllerImpl, nalControllerDatImpl, this);
        setFactory(factory);
    }

    private void initViews() {

        backbuttonImage = findViewById(R.id.buttonBack);
        sdkNalHeaderImage = findViewById(R.id.sdk_nal_header_image);
        phoneInput = findViewById(R.id.textInputPhone);
        passwordInput = findViewById(R.id.textInputPassword);
        fingerPrintImage = findViewById(R.id.imageViewFingerprint);
        keepLoggedInCheckBox = findViewById(R.id.checkBoxKeepLoggedIn);
        forgotPasswordText = findViewById(R.id.textViewForgotPassword);
        signInButton = findViewById(R.id.buttonSignIn);
        signUpText = findViewById(R.id.textViewSignUp);
        notMeText = findViewById(R.id.textViewNotMe);
        sdk_nal_return_header_image = findViewById(R.id.sdk_nal_return_header_image);
        sdk_nal_header = findViewById(R.id.sdk_nal_header);
        show_password = findViewById(R.id.checkBoxShowPassword);
        phone_layout = findViewById(R.id.textInputLayoutPhone);
        password_layout = findViewById(R.id.textInputLayoutPassword);
        progressBar = findViewById(R.id.progressBar);
        progressBackground = findViewById(R.id.progressBackground);
        textViewUnAuthorizedPayment = findViewById(R.id.textViewUnAuthorizedPayment);
        // Default user id hints are set only when there is no nalView or it asks for them; the RnR
        // config flag picks which of the two strings is used.
        if (nalView == null || nalView.isShowDefaultHint()) {
            if (RunTimeVariables.getInstance().isRnRConfigTextHint()) {
                phoneInput.setContentDescription(getResources().getString(R.string.sprint_nal_userid));
                phone_layout.setHint(getResources().getString(R.string.sprint_nal_userid));
            } else {
                phoneInput.setContentDescription(getResources().getString(R.string.sdk_nal_userid));
                phone_layout.setHint(getResources().getString(R.string.sdk_nal_userid));
            }
        }
        password_layout.setContentDescription(getResources().getString(R.string.sdk_nal_password));
        password_layout.setHint(getResources().getString(R.string.sdk_nal_password));

        // Hides the fingerprint icon from the start when biometrics are unavailable; onResume
        // applies the fuller visibility check.
        enableOrDisableBioButton(BasUtils.isBiometricAvailable(context));

        // Strips whitespace from every insertion into the user id field, whether typed or pasted,
        // across the whole inserted range. Example: inserting "555 0100" leaves "5550100" in the
        // field.
        phoneInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // remove the spaces from entered text.
                StringBuilder result = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char nextChar = source.charAt(i);
                    if (!Character.isWhitespace(nextChar)) {
                        result.append(nextChar);
                    }
                }
                return result.toString();
            }

        }});

    }

    public void enableOrDisableBioButton(boolean status) {
        if (status) {
            fingerPrintImage.setVisibility(View.VISIBLE);
        } else {
            fingerPrintImage.setVisibility(View.GONE);
        }
    }

    /**
     * Wires each control to a view model request or to analytics. The requests take their user id
     * and password from the fields at click time and share the headers and isAuthCode read at
     * launch.
     */
    private void initListeners() {

        backbuttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmoAnalytics.iconClickEvent("Close", "page", "NAL").action("Close").controlName("Close").build();
                // Going through onBackPressed sends USER_CLOSED_UI to the caller before the screen
                // closes.
                onBackPressed();
            }
        });

        fingerPrintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables Sign In and the icon until enableView(true) runs in the result, web
                // action or error message observers.
                enableView(false);
                // Setting this makes a returned token lead straight to registration in
                // showAlertBioRegister, with no prompt.
                isBioIconClicked = true;
                // Unlike the check in onCreate, this one does not require isBioEnabled. Without a
                // usable registration it logs in with the typed credentials instead.
                if (BasUtils.isBiometricAvailable(getApplicationContext()) && userInfo.isBioRegistered() && userInfo.isPrimaryUser()) {
                    Timber.d("Nal: Bio Capable, Enroll and Registered");
                    nalViewModel.bioAuthentication(isAuthCode, false, headers);
                    TmoAnalytics.iconClickEvent("Bio", "page", "NAL").action("Bio Auth").controlName("Fingerprint Id").build();
                } else {
                    Timber.d("Nal: Bio Not Capable or Enroll or Register: returning RAS code from NAL");
                    nalViewModel.login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(), isAuthCode, headers);
                    TmoAnalytics.iconClickEvent("Bio", "page", "NAL").action("Bio Reg").controlName("Fingerprint Id").build();
                }

            }
        });


        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the layout's custom IME action, Done, or any key-down event passed in,
                // such as hardware Enter; the key-up of the same press is not accepted again.
                if ((actionId == getResources().getInteger(R.integer.nal_ime_action_id)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboard();
                    // Unlike the Sign In button, this path does not disable the buttons, does not
                    // check isFallbackLogin and leaves isBioIconClicked unchanged.
                    nalViewModel.login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(), isAuthCode, headers);
                    return true;
                }
                return false;
            }
        });

        keepLoggedInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TmoAnalytics.switchClickEvent("check_box", "StayLoggedIn", "page", buttonView.isChecked(), "NAL")
                        .componentId(getClass().getName())
                        .build();
                // Kept only in RunTimeVariables here; it is written to nalPref once a non-empty
                // token or code arrives for a user who is not not-me.
                RunTimeVariables.getInstance().setKeepMeLogin(isChecked);
            }
        });

        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // showPassword sets this same box back to isChecked; the state does not change, so
                // the listener is not called again.
                showPassword(isChecked);
                TmoAnalytics.switchClickEvent("check_box", "ShowPassword", "page", isChecked, "NAL")
                        .componentId(getClass().getName())
                        .build();
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmoAnalytics.buttonClickEvent("ForgotPassword", "page", "NAL")
                        .componentId(getClass().getName())
                        .urlDestination("url")
                        .pageDestination("ForgotPasswordScreen")
                        .build();
                // The analytics label follows the RunTimeVariables auth code flag, while the
                // request below uses this activity's isAuthCode from the intent.
                if (RunTimeVariables.getInstance().isAuthCode()) {
                    TmoAnalytics.userLoginAttempt("Login", "Auth Code Forgot Password").build();
                } else {
                    TmoAnalytics.userLoginAttempt("Login", "Access Token Forgot Password").build();
                }
                nalViewModel.forgotPassword(isAuthCode, headers, phoneInput.getText().toString().trim());
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                enableView(false);
                // Clearing this means a returned token may show the registration prompt instead of
                // registering at once.
                isBioIconClicked = false;
                TmoAnalytics.buttonClickEvent("Login", "page", "NAL")
                        .componentId(getClass().getName())
                        .build();
                if (!isFallbackLogin) {
                    nalViewModel.login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(), isAuthCode, headers);
                } else if (isFallbackLogin)
                    nalViewModel.fallBackLogin(isAuthCode, phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(), headers);
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nalViewModel.signUp(isAuthCode, headers, phoneInput.getText().toString().trim());
                TmoAnalytics.buttonClickEvent("CreateTMOID", "page", "NAL")
                        .componentId(getClass().getName())
                        .urlDestination("url")
                        .pageDestination("SignUpScreen")
                        .build();
                if (RunTimeVariables.getInstance().isAuthCode()) {
                    TmoAnalytics.userLoginAttempt("Login", "Auth Code Sign Up").build();
                } else {
                    TmoAnalytics.userLoginAttempt("Login", "Access Token Sign Up").build();
                }
            }
        });

        notMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmoAnalytics.buttonClickEvent("NotMe", "page", "NAL")
                        .componentId(getClass().getName())
                        .build();
                // Hides the biometric icon and sets the global not-me flag. That flag later stops
                // keep-me-logged-in from being saved and changes the header text. The header is
                // rebuilt through the view model when a nalView exists; otherwise it is reset to
                // the default.
                setBioButtonVisibility(false);
                RunTimeVariables.getInstance().setNotMeUser(true);
                if (nalView != null) {
                    try {
                        nalViewModel.updateNalActivityView(nalView, userInfo);
                    } catch (ASDKException e) {
                        e.printStackTrace();
                    }
                } else {
                    sdk_nal_header.setText(getString(R.string.sdk_nal_header));
                }
            }
        });
        textViewUnAuthorizedPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only acts while the caller's emitter is live: it ends the flow with an
                // UNAUTHENTICATED_PAYMENT_FLOW error and closes the screen. Otherwise the tap does
                // nothing.
                if ((responseEmitter != null) && (!responseEmitter.isDisposed())) {
                    TmoAnalytics.buttonClickEvent("UnAuthenticated Payment", "page", "NAL")
                            .componentId(getClass().getName())
                            .build();
                    responseEmitter.onError((ExceptionHandler.getInstance().getCustomException(ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW, ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW.error_description)));
                    finishActivity();
                }
            }
        });
    }

    /**
     * Each observer is bound to this activity's lifecycle, so updates arrive only while it is at
     * least started, and observers are removed on destroy.
     */
    private void observeChanges() {


        nalViewModel.getIsLoading().observe(this, isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            progressBackground.setVisibility(isLoading ? View.VISIBLE : View.GONE);

            // The overlay colour is chosen on each update, so a change to the spinner background
            // setting applies the next time loading starts or stops.
            progressBackground.setBackgroundColor(getResources().getColor(
                    RunTimeVariables.getInstance().getIsSpinnerBackgroundClear() ?
                            android.R.color.transparent : R.color.asdk_semi_transparent));
        });

        // Any view model error ends the flow: it goes to the caller when the emitter is live, and
        // the activity finishes either way.
        nalViewModel.getNalException().observe(this, exception -> {
            if (responseEmitter != null && !responseEmitter.isDisposed()) {
                responseEmitter.onError(exception);
            }
            finish();
        });

        // OK goes to AuthCodeErrorDialogListener, which returns mAuthCodeResponse as it stands at
        // that moment; the next observer does the same for the access token.
        nalViewModel.getAuthCodeDorroTroError().observe(this, response -> {
            new AlertDialog.Builder(NALActivity.this)
                    .setMessage(response.getErrorMessage())
                    .setPositiveButton(R.string.btn_ok, new AuthCodeErrorDialogListener(NALActivity.this))
                    .create().show();
        });

        nalViewModel.getAccessTokenDorroTroError().observe(this, response -> {
            new AlertDialog.Builder(NALActivity.this)
                    .setMessage(response.getErrorMessage())
                    .setPositiveButton(R.string.btn_ok, new AccessTokenErrorDialogListener(NALActivity.this))
                    .create().show();
        });

        // true shows a confirmation dialog before deregistering; false deregisters at once.
        nalViewModel.showBioDeregisterDialog().observe(this, deregister -> {
            if (deregister) {
                showDeRegisterDialog();
            } else {
                nalViewModel.bioDeRegister(userInfo, true, TemplateId.getBioTemplateDelete(context), headers);
            }
        });

        nalViewModel.getAuthCode().observe(this, response -> {
            handleAuthCodeResponse(response);

        });

        nalViewModel.getAccessToken().observe(this, accessTokenResponse -> {
            enableView(true);
            UserInfo userInfo = this.userInfo;
            // A response with no access token but with an auth code is turned into an
            // AuthCodeResponse and handled as one, so the caller receives an auth code even in the
            // token flow.
            if (accessTokenResponse.getAccessToken() == null && accessTokenResponse.getAuthCode() != null) {
                AuthCodeResponse authCodeResponse = new AuthCodeResponse(accessTokenResponse.getAuthCode(),
                        accessTokenResponse.getSessionActions(), accessTokenResponse.getAction());
                handleAuthCodeResponse(authCodeResponse);
                return;
            }
            try {
                // The keep-me-logged-in choice is saved only for a non-empty token and a user who
                // is not not-me. Any exception, including one from a null token object, is logged
                // and the flow goes on.
                if (accessTokenResponse.getAccessToken().getToken() != null && !accessTokenResponse.getAccessToken().getToken().isEmpty()) {
                    RunTimeVariables instance = RunTimeVariables.getInstance();
                    if (!instance.isNotMeUser()) {
                        nalPref.storeBoolean("com.valsaro.keep_me_login", instance.isKeepMeLogin());
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            // There are three outcomes. If the user has biometrics enabled but not registered, is
            // primary and this is not a silent login, the token may wait on registration. If
            // biometrics are disabled but still registered, the template is deregistered and the
            // token returned. In every other case the token is returned at once.
            if ((accessTokenResponse.getAccessToken() != null || accessTokenResponse.getAuthCode() != null) && BasUtils.isBiometricAvailable(getApplicationContext())
                    && userInfo.isBioEnabled() && !userInfo.isBioRegistered() && userInfo.isPrimaryUser() && !RunTimeVariables.getInstance().isSilentLogin()) {
                Timber.d("Nal: Bio Capable, Enroll and Registered");
                mAccessTokenResponse = accessTokenResponse;
                // Precedence is (!isBioIconClicked && triggered) || the rest. It returns at once
                // when a Sign In attempt finds the prompt already triggered, or when fallback
                // login is recorded in prefs or in the intent. Example: Sign In with
                // isBioAlreadyTriggered true returns the token, and with it false shows the
                // prompt.
                if (!isBioIconClicked && getBioTriggeredStatus() || !userInfo.isBioEnabled()
                        || getFallbackLoginStatus() || isFallbackLogin) {
                    returnAccessToken();
                } else {
                    showAlertBioRegister();
                }
            } else if ((accessTokenResponse.getAccessToken() != null || accessTokenResponse.getAuthCode() != null) && BasUtils.isBiometricAvailable(getApplicationContext())
                    && !userInfo.isBioEnabled() && userInfo.isBioRegistered() && userInfo.isPrimaryUser()) {
                // The deregistration request is started and the token is returned right away,
                // without waiting for the request to end.
                nalViewModel.bioDeRegister(userInfo, true, TemplateId.getBioTemplateDelete(getApplicationContext()), headers);
                mAccessTokenResponse = accessTokenResponse;
                returnAccessToken();
            } else {
                Timber.d("Nal: Bio Not Capable or Enroll or Register: returning RAS token from NAL");
                mAccessTokenResponse = accessTokenResponse;
                returnAccessToken();
            }
        });

        nalViewModel.getWebAction().observe(this, webAction -> {
            Log.i("WebAction ", webAction);
            // Passes the raw, untrimmed user id text, unlike the login calls.
            nalViewModel.startServerAction(isAuthCode, headers, webAction, phoneInput.getText().toString());
            enableView(true);
        });

        nalViewModel.dialogErrorMessage().observe(this, errorMessage -> {
            Timber.d("dialogErrorMessage", errorMessage);
            // Buttons are re-enabled even for an empty or null message, which shows no dialog.
            enableView(true);
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showAlertDialog(errorMessage);
            }
        });

        // These three DAT token streams are only logged here.
        nalViewModel.lDatToken().observe(this, lDatToken -> {
            Log.i("lDatToken", "lDatToken received");
        });

        nalViewModel.enrichmentDatToken().observe(this, enrichmentDatToken -> {
            Log.i("enrichmentDatToken", "enrichmentDatToken received");
        });

        nalViewModel.akaDatToken().observe(this, akaDatToken -> {
            Log.i("akaDatToken", "akaDatToken received");
        });

        // The emitted value is ignored; each stream fixes which flow the fallback retry uses.
        nalViewModel.getAccessTokenFallbackLogin().observe(this, value -> {
            showFallbackLogin(false);
        });

        nalViewModel.getAuthCodeFallbackLogin().observe(this, value -> {
            showFallbackLogin(true);
        });
    }

    /**
     * Makes the same decision as the access token observer, keyed on the auth code string. It is
     * also reached from that observer when a token response carries only an auth code.
     */
    private void handleAuthCodeResponse(AuthCodeResponse authCodeResponse) {
        Log.i("getAuthCode", "Auth code received");
        enableView(true);
        UserInfo userInfo = this.userInfo;
        try {
            // The keep-me-logged-in choice is saved only for a non-empty code and a user who is
            // not not-me; exceptions are logged only.
            if (authCodeResponse.getauthCode().getCode() != null && !authCodeResponse.getauthCode().getCode().isEmpty()) {
                RunTimeVariables instance = RunTimeVariables.getInstance();
                if (!instance.isNotMeUser()) {
                    nalPref.storeBoolean("com.valsaro.keep_me_login", instance.isKeepMeLogin());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        if (authCodeResponse.getauthCode().getCode() != null && BasUtils.isBiometricAvailable(getApplicationContext())
                && userInfo.isBioEnabled() && !userInfo.isBioRegistered() && userInfo.isPrimaryUser() && !RunTimeVariables.getInstance().isSilentLogin()) {
            Timber.d("Nal: Bio Capable, Enroll and Registered");
            mAuthCodeResponse = authCodeResponse;
            // Same rule as for tokens: Sign In with the prompt already triggered, or any recorded
            // fallback login, returns the code at once.
            if (!isBioIconClicked && getBioTriggeredStatus() || !userInfo.isBioEnabled()
                    || getFallbackLoginStatus() || isFallbackLogin) {
                returnAuthCode();
            } else {
                showAlertBioRegister();
            }
        } else if (authCodeResponse.getauthCode().getCode() != null && BasUtils.isBiometricAvailable(getApplicationContext())
                && !userInfo.isBioEnabled() && userInfo.isBioRegistered() && userInfo.isPrimaryUser()) {
            nalViewModel.bioDeRegister(userInfo, true, TemplateId.getBioTemplateDelete(getApplicationContext()), headers);
            mAuthCodeResponse = authCodeResponse;
            returnAuthCode();
        } else {
            Timber.d("Nal: Bio Not Capable or Enroll or Register: returning RAS code from NAL");
            mAuthCodeResponse = authCodeResponse;
            returnAuthCode();
        }
    }

    private boolean checkBioRegister() {
        if (BasUtils.isBiometricAvailable(context) && !RunTimeVariables.getInstance().isNotMeUser()) {
            Timber.d("NAL: BIO ENABLED/ENROLLED");
            if (userInfo.isBioRegistered()) {
                Timber.d("NAL: BIO REGISTERED: returning token from NAL");
                return false;
            } else {
                showBioRegisterAlertDialog();
                return true;
            }
        }
        Timber.d("NAL: Not BIO ENROLLED: returning RAS token from NAL");
        return false;
    }


    /**
     * The dialog is not cancelable. OK records isFallbackLogin in prefs, so later results skip the
     * registration prompt, then retries with the current fields through fallBackLogin.
     */
    private void showFallbackLogin(final boolean isAuthCode) {
        new AlertDialog.Builder(NALActivity.this)
                .setMessage(R.string.error500_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        enableView(true);
                        dialog.dismiss();
                        dialog.cancel();
                        setFallbackLogin(true);
                        nalViewModel.fallBackLogin(isAuthCode, phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(), headers);
                    }
                }).create().show();
    }

    /**
     * The dialog is not cancelable; OK deletes the biometric template through the view model.
     */
    private void showDeRegisterDialog() {
        new AlertDialog.Builder(NALActivity.this)
                .setMessage(R.string.sdk_bio_auth_failed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        nalViewModel.bioDeRegister(userInfo, true, TemplateId.getBioTemplateDelete(getApplicationContext()), headers);
                    }
                }).create().show();
    }

    /**
     * OK clears the password field so the user can type it again.
     */
    private void showAlertDialog(String errorMessage) {
        (new AlertDialog.Builder(this))
                .setMessage(errorMessage)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        passwordInput.getText().clear();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).create().show();
    }


    /**
     * Attempts started from the icon register at once and clear the icon flag. Otherwise the
     * prompt shows only if it was never triggered before; OK and Cancel both mark it triggered.
     */
    private void showAlertBioRegister() {
        if (isBioIconClicked) {
            isBioIconClicked = false;
            setBioTriggeredStatus(true);
            nalViewModel.bioRegistration(userInfo, isAuthCode, headers);
        } else {
            if (!getBioTriggeredStatus()) {
                TmoAnalytics.alertView("Set up fingerprint login?").alertMessage(getString(R.string.ready_to_move_beyond_passwords)).setPageId("NAL").build();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(getString(BasUtils.getPreferredBioMetricType(context).equals(BasUtils.BiometryType.FingerPrint.name()) ? R.string.set_up_bio_login : R.string.set_up_bio_face_login));
                builder.setMessage(getString(R.string.ready_to_move_beyond_passwords));
                builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setBioTriggeredStatus(true);
                        TmoAnalytics.alertClickEvent(getString(BasUtils.getPreferredBioMetricType(context).equals(BasUtils.BiometryType.FingerPrint.name()) ? R.string.set_up_bio_login : R.string.set_up_bio_face_login), "Ok", "page", "NAL").build();
                        // Registration starts one second after OK, posted through a Handler made
                        // on the main thread in this click callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nalViewModel.bioRegistration(userInfo, isAuthCode, headers);
                            }
                        }, 1000);
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        TmoAnalytics.alertClickEvent(getString(BasUtils.getPreferredBioMetricType(context).equals(BasUtils.BiometryType.FingerPrint.name()) ? R.string.set_up_bio_login : R.string.set_up_bio_face_login), "Cancel", "page", "NAL").build();
                        try {
                            setBioTriggeredStatus(true);
                            dialog.dismiss();
                            dialog.cancel();
                            // Cancel returns whichever result isAuthCode selects; an exception
                            // from that path is shown in an error dialog.
                            if (isAuthCode) {
                                returnAuthCode();
                            } else {
                                returnAccessToken();
                            }
                        } catch (Exception e) {
                            showAlertDialog(e.getMessage());
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // Consumes every key. Only a Back key-down returns the held result, and it does
                // not set the triggered flag, so the prompt can appear on a later attempt.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            try {
                                if (isAuthCode) {
                                    returnAuthCode();
                                } else {
                                    returnAccessToken();
                                }
                            } catch (Exception e) {
                                showAlertDialog(e.getMessage());
                            }
                        }
                        return true;
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Package-private and final so the dialog listeners in this package can call it. It runs
     * checkRebellionUser on both held responses, emits the code if the emitter is live, and always
     * finishes.
     */
    final void returnAuthCode() {
        AndroidUtils.checkRebellionUser(mAccessTokenResponse, mAuthCodeResponse, userInfo.getUserId(), context);
        if ((responseEmitter != null) && (!responseEmitter.isDisposed())) {
            responseEmitter.onNext(mAuthCodeResponse);
        }
        finish();
    }


    /**
     * Same steps as returnAuthCode, but emits mAccessTokenResponse.
     */
    final void returnAccessToken() {
        AndroidUtils.checkRebellionUser(mAccessTokenResponse, mAuthCodeResponse, userInfo.getUserId(), context);
        if ((responseEmitter != null) && (!responseEmitter.isDisposed())) {
            responseEmitter.onNext(mAccessTokenResponse);
        }
        finish();
    }


    /**
     * Copies the headers into a new HashMap before putting them in the extras. nalView and the
     * emitter travel through static fields instead of the intent.
     */
    public static void startNalActivity(Context context, UserInfo userInfo, boolean isAuthCode, boolean isFallbackLogin, Map<String, String> headers, NalView nalView, ObservableEmitter emitter) {
        Bundle extras = new Bundle();
        extras.putParcelable(USER_INFO_KEY, userInfo);
        extras.putBoolean(IS_AUTHCODE, isAuthCode);
        extras.putBoolean(IS_FALLBACK_LOGIN, isFallbackLogin);
        extras.putSerializable(OAUTH_PARAMS, new HashMap<>(headers));
        Intent nalIntent = new Intent(context, NALActivity.class).putExtras(extras);
        startNalActivity(context, nalIntent, nalView, emitter);
    }

    /**
     * Always launches as a fallback login and carries the actions string, which checkForActions
     * forwards once the screen is created.
     */
    public static void startNalActivityForActions(Context context, UserInfo userInfo, boolean isAuthCode, String actions, Map<String, String> headers, NalView nalView, ObservableEmitter emitter) {
        Bundle extras = new Bundle();
        extras.putString(ACTIONS, actions);
        extras.putParcelable(USER_INFO_KEY, userInfo);
        extras.putBoolean(IS_AUTHCODE, isAuthCode);
        extras.putBoolean(IS_FALLBACK_LOGIN, true);
        extras.putSerializable(OAUTH_PARAMS, new HashMap<>(headers));
        Intent nalIntent = new Intent(context, NALActivity.class).putExtras(extras);
        startNalActivity(context, nalIntent, nalView, emitter);
    }


    /**
     * Stores the emitter before deciding whether to launch, so the cancel error below can reach
     * it. The screen starts only from an Activity that has window focus. An Activity without focus
     * gets USER_CLOSED_UI on the emitter; a non-Activity context is only logged and nothing is
     * emitted.
     */
    private static void startNalActivity(Context context, Intent nalIntent, NalView nalView, ObservableEmitter responseEmitter) {
        NALActivity.responseEmitter = responseEmitter;
        if (nalView != null) {
            NALActivity.nalView = nalView;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.hasWindowFocus()) {
                context.startActivity(nalIntent);
            } else {
                if ((NALActivity.responseEmitter != null)) {
                    NALActivity.responseEmitter.onError(new RequestCanceledException(ExceptionCode.USER_CLOSED_UI.error_code, ExceptionCode.USER_CLOSED_UI.error_description));
                }
            }
        } else {
            Timber.d("Unable to get activity context");
        }
    }

    /**
     * One random UUID serves as the trace id, connection launch id and activation id, which ties
     * this screen's analytics together. The process lifecycle observer is added only when
     * lifecycle events are enabled and none was added before.
     */
    private void initalizeAnalyticsSDK() {
        UUID uuid = UUID.randomUUID();
        TraceId.getInstance().setTraceId(uuid);
        ConnectionSdk.setLaunchId(uuid.toString());
        AnalyticsPrefs.init(getApplicationContext());
        ActivationId.getInstance().setActivationUuid(uuid);
        TmoAnalyticsSdk.getTmoAnalytics(getApplicationContext());
        if (RunTimeVariables.getInstance().isLifeCycleEventsEnabled() && appLifeCycle == null) {
            appLifeCycle = new AppLifeCycle(context.getApplicationContext());
            ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifeCycle);
        }
    }


    @Override
    public void validateBioAuthentication() {

    }

    @Override
    public void startBioPushWeb(String value) {

    }

    @Override
    public void showBioPushStatus(String value) {

    }

    @Override
    public void startBioDeRegister() {

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showKlmi(boolean isVisible) {
        keepLoggedInCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableSignIn(boolean isEnabled) {
        signInButton.setEnabled(isEnabled);
    }

    /**
     * Shows the first character of text as a letter avatar in place of the header image; text must
     * be non-empty, because charAt(0) throws on an empty string.
     */
    @Override
    public void setDefaultReturnHeaderImage(String text) {
        sdk_nal_return_header_image.setText(String.valueOf(text.charAt(0)));
        sdk_nal_return_header_image.setVisibility(View.VISIBLE);
        sdkNalHeaderImage.setVisibility(View.GONE);
    }

    @Override
    public void setDefaultReturnHeaderText(String userId, SpannableStringBuilder sb) {
        // The not-me flag takes priority. Otherwise a null or empty sb falls back to the
        // welcome-back string formatted with userId.
        if (RunTimeVariables.getInstance().isNotMeUser()) {
            sdk_nal_header.setText(getString(R.string.sdk_nal_return_header));
        } else if (sb == null || sb.length() == 0)
            sdk_nal_header.setText(String.format(getString(R.string.sdk_nal_welcome_back), userId));
        else
            sdk_nal_header.setText(sb);
    }

    @Override
    public void showBackButton(boolean isVisible) {
        if (isVisible) {
            backbuttonImage.setVisibility(View.VISIBLE);
        } else {
            backbuttonImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void startServerAction(String userId, int promptType) {

    }

    @Override
    public void popActionTypeAlert(String title, String message, String image) {

    }

    @Override
    public void serverActionType(String title, String message) {

    }

    @Override
    public void popAlertDialog(String headerId, String bodyId) {

    }

    @Override
    public boolean isKlmiChecked() {
        return keepLoggedInCheckBox.isChecked();
    }

    @Override
    public void showProgress(boolean isShown) {
        // Does nothing once the activity is finishing or destroyed, so no dialog is shown on a
        // window that is going away. Showing replaces any current spinner; hiding dismisses and
        // clears it. This is separate from the in-layout bar driven by getIsLoading.
        if (isFinishing() || isDestroyed()) {
        } else if (isShown) {
            Timber.d("entered");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressSpinner(this, RunTimeVariables.getInstance().getIsSpinnerBackgroundClear());
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void setHeaderImage() {
        sdk_nal_return_header_image.setVisibility(View.GONE);
        sdkNalHeaderImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeaderText(SpannableStringBuilder sb) {
        if (sb == null || sb.length() == 0)
            sdk_nal_header.setText(getString(R.string.sdk_nal_header));
        else
            sdk_nal_header.setText(sb);
    }

    @Override
    public void setReturnHeaderText(SpannableStringBuilder sb) {
        if (sb == null || sb.length() == 0)
            sdk_nal_header.setText(getString(R.string.sdk_nal_return_header));
        else
            sdk_nal_header.setText(sb);
    }

    @Override
    public void setSignInReturnText() {
        signInButton.setText(getString(R.string.sdk_nal_return_sign_in));
    }

    @Override
    public void showNotme(boolean isShown, String userId) {
        if (isShown) {
            notMeText.setVisibility(View.VISIBLE);
            // A blank id or "me" in any case gets the generic text, and any other id is put into
            // the named text. userId must be non-null when isShown is true.
            if (userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("me")) {
                notMeText.setText(getString(R.string.sdk_nal_different_tmoid));
            } else {
                notMeText.setText(getString(R.string.sdk_nal_different_tmoid_name_replace, userId));
            }
        } else {
            notMeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPassword(boolean isShown) {
        int selection = passwordInput.getSelectionStart();
        passwordInput
                .setTransformationMethod(isShown ? HideReturnsTransformationMethod
                        .getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation method moves the cursor, so the position read before the
        // change is set again.
        passwordInput.setSelection(selection);
        show_password.setChecked(isShown);
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void setPassword(String text) {
        if (passwordInput != null)
            passwordInput.setText(text);
    }

    @Override
    public void showSignup(boolean isVisible) {
        signUpText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserid(boolean isVisible) {
        phoneInput.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Enabling also clears both fields and moves focus to the user id field.
     */
    @Override
    public void enableUserid(boolean isVisible) {
        phoneInput.setEnabled(isVisible);
        if (isVisible) {
            passwordInput.setText("");
            phoneInput.setText("");
            phoneInput.requestFocus();
        }
    }

    @Override
    public void setUserID(String userId) {
        // Writes only into an empty field, or clears the field when userId is empty, so typed text
        // is kept. Example: field "abc" with userId "555" stays "abc"; with userId "" it is
        // cleared.
        if (phoneInput.length() <= 0 || userId.isEmpty()) {
            phoneInput.setText(userId);
        }

    }

    @Override
    public void showBioRegisterAlertDialog() {
        // Precedence is (logout && !icon) || silent. It skips after a logout not started from the
        // icon, or during a silent login, and it ends the silent login by clearing its flag.
        if (userInfo.isLogoutFlag() && !isBioIconClicked || RunTimeVariables.getInstance().isSilentLogin()) {
            RunTimeVariables.getInstance().setSilentLogin(false);
            return;
        }

        // Attempts from the icon register at once. Otherwise a non-cancelable prompt registers on
        // OK, and on Cancel finishes without emitting anything.
        if (isBioIconClicked) {
            nalViewModel.bioRegistration(userInfo, isAuthCode, headers);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString(BasUtils.getPreferredBioMetricType(context).equals(BasUtils.BiometryType.FingerPrint.name()) ? R.string.set_up_bio_login : R.string.set_up_bio_face_login));
            builder.setMessage(getString(R.string.ready_to_move_beyond_passwords));
            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    nalViewModel.bioRegistration(userInfo, isAuthCode, headers);
                }
            });
            builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            // Swallows every key, Back included, so the prompt can only be closed through its
            // buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return true;
                }
            });
            dialog.show();
        }
    }


    @Override
    public void setUnauthorizedPaymentText(SpannableStringBuilder sb) {
        // A null or empty text hides the unauthenticated payment link and clears it; anything else
        // shows it.
        if (sb == null || sb.length() == 0) {
            textViewUnAuthorizedPayment.setVisibility(View.GONE);
            textViewUnAuthorizedPayment.setText("");
        } else {
            textViewUnAuthorizedPayment.setVisibility(View.VISIBLE);
            textViewUnAuthorizedPayment.setText(sb);
        }
    }

    public void setBioButtonVisibility(boolean isVisible) {
        fingerPrintImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Used as a simple lock: requests turn these off, and results or error messages turn them back
     * on.
     */
    private void enableView(boolean status) {
        signInButton.setEnabled(status);
        fingerPrintImage.setEnabled(status);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when nothing has focus; the catch logs that case and
            // the method returns.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void setFactory(NalViewModelFactory factory) {
        this.factory = factory;
        // ViewModelProviders ties the view model to this activity, so a recreated activity gets
        // the same NalViewModel and the factory is used only when none exists yet.
        nalViewModel = ViewModelProviders.of(NALActivity.this, factory).get(NalViewModel.class);
    }

    /**
     * Marks the registration prompt as shown; handlers then return results for Sign In attempts
     * without asking again.
     */
    private void setBioTriggeredStatus(boolean enable) {
        try {
            nalPref.storeBoolean("isBioAlreadyTriggered", enable);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A failed read counts as false, which lets the prompt show again.
     */
    private boolean getBioTriggeredStatus() {
        try {
            return (nalPref.getBoolean("isBioAlreadyTriggered"));
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    private void setFallbackLogin(boolean enable) {
        try {
            nalPref.storeBoolean("isFallbackLogin", enable);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A failed read counts as not being in fallback login.
     */
    private boolean getFallbackLoginStatus() {
        try {
            return (nalPref.getBoolean("isFallbackLogin"));
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    private void updateHeaders(String userId) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        SpannableStringBuilder s = new SpannableStringBuilder("");
        if (RunTimeVariables.getInstance().isNotMeUser() || userId == null || userId.isEmpty())
            setHeaderImage();
        else
            setDefaultReturnHeaderImage(userId);
        if (RunTimeVariables.getInstance().isNotMeUser() || userId == null || userId.isEmpty())
            setReturnHeaderText(sb);
        else
            setDefaultReturnHeaderText(userId, s);
    }

    @Override
    public void onBackPressed() {
        // Reports USER_CLOSED_UI to a live emitter before the default back handling finishes the
        // activity.
        if ((responseEmitter != null) && (!responseEmitter.isDisposed())) {
            responseEmitter.onError(new RequestCanceledException(ExceptionCode.USER_CLOSED_UI.error_code, ExceptionCode.USER_CLOSED_UI.error_description));
        }
        super.onBackPressed();
    }
}
