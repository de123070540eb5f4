/*
 * Shows a PIN entry screen opened from a push notification, hands the entered PIN to PinViewModel,
 * then shows a confirmation or an "oops" state and closes itself four seconds later. onCreate
 * reads the intent extras (deep link, authentication order, OAuth parameters, language), builds
 * the view model and asks it to validate the push request. observeChanges then routes the view
 * model's error, success and failure outputs to an alert dialog, displayConfirmationPage or
 * displayOopsPage. The isPinSuccess field records which state is on screen, so onResume and
 * onPause report page-view start and stop under the matching page name.
 */
package com.valsaro.pushhandlersdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.controller.PushAuthControllerImpl;
import com.valsaro.pushhandlersdk.databinding.ActivityPushPinBinding;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.viewmodel.PinViewModel;
import com.valsaro.pushhandlersdk.viewmodel.PinViewModelFactory;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * PinActivity can be used to verify PIN.
 */
public class PinActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    /**
     * Read from the "notification_authentication_order" extra. Its first entry is sent as the
     * analytics destination, and the whole array goes to validatePushRequest.
     */
    private String[] authenticationOrderPush;

    private String deepLinkUrl;
    /**
     * Read from the "oauthParam" extra and passed to the view model factory. Its "language" entry,
     * when present, sets the app language.
     */
    private Map<String, String> oauthDatParams;
    private PinViewModel pinViewModel;
    private ActivityPushPinBinding activityPushPinBinding;
    /**
     * isPinSuccess:
     * 0 - PinActivity
     * 1 - PinConformation
     * 2 - OopsAlertActivity
     */
    private int isPinSuccess = 0;
    /**
     * Holds the text shown in the most recent alert dialog, after "invalid_request" has been
     * replaced by its localized message.
     */
    private String errMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created before any setup method runs, because every later step reaches
        // the views through it.
        activityPushPinBinding = DataBindingUtil.setContentView(PinActivity.this, R.layout.activity_push_pin);

        // If setup throws, the exception is logged and the screen is closed.
        try {
            initInstances();
            initListeners();
            observeChanges();
        } catch (ASDKException e) {
            Timber.e(e);
            finish();
        }
    }

    /**
     * Initialize the instances
     */
    private void initInstances() throws ASDKException {
        TmoAnalytics.activityLaunch(PinActivity.class.getSimpleName()).componentId(this.getClass().getName()).build();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deepLinkUrl = bundle.getString("notification_url");
            authenticationOrderPush = bundle.getStringArray("notification_authentication_order");
            oauthDatParams = (HashMap<String, String>) bundle.getSerializable("oauthParam");
            if (oauthDatParams.containsKey("language")) {
                AppLocale appLocale;
                // Only the exact value "en" selects English; any other value, for example "es",
                // selects Spanish.
                if ("en".equals(oauthDatParams.get("language"))) {
                    appLocale = AppLocale.ENGLISH;
                } else {
                    appLocale = AppLocale.SPANISH;
                }
                RunTimeVariables.getInstance().setLanguage(appLocale.getId());

            }
            // Resources are refreshed from the language stored in RunTimeVariables. This also runs
            // when no "language" key was sent, and then uses whatever language was already stored.
            AsdkLocale asdkLocale = new AsdkLocale();
            asdkLocale.updateAppResources(this, AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));
            // Requires the authentication order array to hold at least one entry, since entry 0 is
            // read here.
            TmoAnalytics.notificationClickEvent(bundle.getString("notification_title"))
                    .notificationBody(bundle.getString("notification_body"))
                    .notificationDestination(authenticationOrderPush[0]).build();
        }


        // The factory gives the view model the application context, a push auth controller and the
        // OAuth parameters. When the intent had no extras, these fields are still null when passed
        // in.
        pinViewModel = ViewModelProviders.of(PinActivity.this, new PinViewModelFactory(getApplicationContext(),
                new PushAuthControllerImpl(this), oauthDatParams)).get(PinViewModel.class);
        //Binding provides a direct reference to your views which will help in avoiding calls like findViewById(int).
        activityPushPinBinding.setViewModel(pinViewModel);
        // Setting the lifecycle owner lets LiveData bound in the layout update the views while the
        // activity is active.
        activityPushPinBinding.setLifecycleOwner(this);
        activityPushPinBinding.executePendingBindings();

        // The deep link is stored on the view model before validation starts, so it is already set
        // by the time validation runs.
        pinViewModel.setDeepLinkUrl(deepLinkUrl);
        pinViewModel.validatePushRequest(deepLinkUrl, authenticationOrderPush);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus hides the user icon and adds bottom margins, which frees room for the
        // keyboard. The values are in dp and are converted by setViewMargins.
        if (hasFocus) {
            activityPushPinBinding.userIcon.setVisibility(View.GONE);
            setMargins(activityPushPinBinding.tmoImage, 0, 35, 0, 50);
            setMargins(activityPushPinBinding.textPinInfo, 16, 10, 16, 20);
        } else {
            activityPushPinBinding.userIcon.setVisibility(View.VISIBLE);
            setMargins(activityPushPinBinding.tmoImage, 0, 35, 0, 0);
            setMargins(activityPushPinBinding.textPinInfo, 16, 10, 16, 0);
        }
    }

    /**
     * Initialize the listeners.
     */
    private void initListeners() {
        // PinEditText calls this from onKeyPreIme, before the keyboard handles the key. A back
        // press is therefore seen while the keyboard is still open, and it reaches this block on
        // both its down and up events.
        activityPushPinBinding.userPin.setKeyImeChangeListener(new PinEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    activityPushPinBinding.userIcon.setVisibility(View.VISIBLE);
                    setMargins(activityPushPinBinding.tmoImage, 0, 35, 0, 0);
                    setMargins(activityPushPinBinding.textPinInfo, 0, 10, 0, 0);
                    activityPushPinBinding.userPin.clearFocus();
                }
            }
        });


        activityPushPinBinding.userPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The verify button is enabled only from six characters on. For example, "12345"
                // keeps it grey and disabled, and "123456" enables it.
                if (editable.toString().length() > 5) {
                    activityPushPinBinding.verifyPinBtn.setEnabled(true);
                    activityPushPinBinding.verifyPinBtn.setBackgroundResource(R.color.verify_pin);
                    activityPushPinBinding.verifyPinBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    activityPushPinBinding.verifyPinBtn.setEnabled(false);
                    activityPushPinBinding.verifyPinBtn.setBackgroundResource(R.color.verify_pin_grey);
                    activityPushPinBinding.verifyPinBtn.setTextColor(getResources().getColor(R.color.pin_validation));
                }
            }
        });

        activityPushPinBinding.userPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the PIN the same way the verify button does.
                // Returning true consumes the action; any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        pinViewModel.validatePin(activityPushPinBinding.userPin.getText().toString());
                    } catch (ASDKException e) {
                        // If validatePin throws, the failure screen is shown and the push is
                        // reported as "denied".
                        e.printStackTrace();
                        displayOopsPage();
                        pinViewModel.updatePushStatus("denied");
                    }
                    activityPushPinBinding.userPin.clearFocus();
                    return true;
                }
                return false;
            }
        });

        activityPushPinBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TmoAnalytics.buttonClickEvent("Cancel", "page", "NativePin").build();
                // Clearing the text fires afterTextChanged, which disables the verify button
                // before the oops state is shown.
                activityPushPinBinding.userPin.getText().clear();
                displayOopsPage();
            }
        });

        activityPushPinBinding.verifyPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TmoAnalytics.buttonClickEvent("VerifyMyPin", "page", "NativePin")
                            .componentId(this.getClass().getName()).build();
                    // The result does not come back from this call. It arrives through the
                    // LiveData observed in observeChanges.
                    pinViewModel.validatePin(activityPushPinBinding.userPin.getText().toString());
                } catch (ASDKException e) {
                    e.printStackTrace();
                    displayOopsPage();
                    pinViewModel.updatePushStatus("denied");
                }
            }
        });
        activityPushPinBinding.userPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field gives it focus and applies the compact layout without waiting
                // for a focus callback.
                activityPushPinBinding.userPin.requestFocus();
                activityPushPinBinding.userIcon.setVisibility(View.GONE);
                setMargins(activityPushPinBinding.tmoImage, 0, 35, 0, 50);
                setMargins(activityPushPinBinding.textPinInfo, 0, 10, 0, 20);
            }
        });
        // Tapping outside the field hides the keyboard and restores the icon and margins.
        // disablePinLayout later makes the root view non-clickable.
        activityPushPinBinding.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(view);
                activityPushPinBinding.userIcon.setVisibility(View.VISIBLE);
                setMargins(activityPushPinBinding.tmoImage, 0, 35, 0, 0);
                setMargins(activityPushPinBinding.textPinInfo, 16, 10, 16, 0);
                activityPushPinBinding.userPin.clearFocus();
            }
        });
    }

    /**
     * Margins change only when the view's layout params support them; any other params leave the
     * view untouched.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            setViewMargins(this, p, left, top, right, bottom, view);
        }
    }

    public void setViewMargins(Context context, ViewGroup.LayoutParams params, int left, int top, int right, int bottom, View view) {

        // Converts dp to pixels using the screen density, and adding 0.5 before the int cast
        // rounds to the nearest pixel. At density 2.75, 35 dp gives 96.25 + 0.5 = 96.75, which
        // becomes 96 px.
        float scale = context.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMargins((int) (left * scale + 0.5f), (int) (top * scale + 0.5f), (int) (right * scale + 0.5f), (int) (bottom * scale + 0.5f));
        // Setting the params again makes the view lay itself out with the new margins.
        view.setLayoutParams(params);
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Initialize alert dialog.
     */
    private void showAlertDialog(String errMessage) {
        // The "invalid_request" code is replaced by a localized message; any other text from the
        // view model is shown as it is.
        if (errMessage.equals("invalid_request")) {
            this.errMessage = getString(R.string.incorrect_pin_two_times);
        } else {
            this.errMessage = errMessage;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(this.errMessage)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                            // The analytics event always records the incorrect-PIN text, whatever
                            // message the dialog actually showed.
                            TmoAnalytics.alertClickEvent(getString(R.string.incorrect_pin_two_times), "Ok", "page", "NativePin").build();
                        }
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // The alert view is also logged with the incorrect-PIN text and an empty title, whatever
        // the message was.
        TmoAnalytics.alertView("").alertMessage(getString(R.string.incorrect_pin_two_times))
                .setAlertTitle("").setPageId("NativePin").build();
    }

    /**
     * Observe the changes.
     */
    private void observeChanges() {
        /**
         * Error Dialog message handler
         */
        pinViewModel.dialogErrorMessage().observe(PinActivity.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String stringResponse) {
                Log.i("dialogErrorMessage", stringResponse);
                showAlertDialog(stringResponse);
            }
        });

        /*
        Success Login response handler from PinViewModel
         */
        pinViewModel.getSuccessPinResponse().observe(PinActivity.this, new Observer<PinResponse>() {
            @Override
            public void onChanged(@Nullable PinResponse pinResponse) {
                // Any emitted PinResponse counts as success; the response is not inspected before
                // the push is reported "approved".
                displayConfirmationPage();
                pinViewModel.updatePushStatus("approved");
            }
        });
        /*
        Failure Login response handler from PinViewModel
         */
        pinViewModel.getFailurePinResponse().observe(PinActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFailure) {
                // The Boolean value is not checked, so any emission, including false, shows the
                // failure state and reports "denied".
                displayOopsPage();
                pinViewModel.updatePushStatus("denied");
            }
        });

    }


    /**
     * Shows a smiling face to indicate that PIN verification was successful.
     */
    private void displayConfirmationPage() {
        // State 1 makes onResume and onPause report the NativePinSuccess page.
        isPinSuccess = 1;
        activityPushPinBinding.userIcon.setImageResource(R.drawable.ic_user_smile);
        activityPushPinBinding.pinCancelIcon.setImageResource(R.drawable.check);
        activityPushPinBinding.pinCancelIcon.setVisibility(View.VISIBLE);
        activityPushPinBinding.pinCancelIcon.setClickable(false);
        activityPushPinBinding.textPinInfo.setText(R.string.pin_confirmed_text_msg);
        activityPushPinBinding.textPinInfoTitle.setText(R.string.pin_confirmed_text);
        disablePinLayout();
        // Closes the NativePin page view, records a fetch of NativePinSuccess with status 200,
        // then opens the success page view.
        TmoAnalytics.pageViewStop("True Native", "NativePin").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageFetchStart("NativePinSuccess", "True Native")
                .componentId(this.getClass().getName()).build();
        TmoAnalytics.pageFetchStop("NativePinSuccess", 200, "Success")
                .componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewStart("True Native", "NativePinSuccess")
                .componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewAdobe("True Native", "NativePinSuccess")
                .componentId(this.getClass().getName()).build();
    }

    /**
     * “Oops” Page
     */
    public void displayOopsPage() {
        // State 2 makes onResume and onPause report the NativePinFailure page.
        isPinSuccess = 2;
        activityPushPinBinding.userIcon.setImageResource(R.drawable.ic_pin_oops);
        activityPushPinBinding.pinCancelIcon.setVisibility(View.VISIBLE);
        activityPushPinBinding.textPinInfo.setText(R.string.pin_oops_error_text);
        activityPushPinBinding.textPinInfoTitle.setText(R.string.pin_oops_text);
        disablePinLayout();
        TmoAnalytics.pageViewStop("True Native", "NativePin")
                .componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewStart("True Native", "NativePinFailure")
                .componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewAdobe("True Native", "NativePinFailure")
                .componentId(this.getClass().getName()).build();
    }

    /**
     * Hides every input control so no further PIN can be submitted, and stops background taps from
     * restoring the entry layout. It then schedules the close.
     */
    private void disablePinLayout() {
        activityPushPinBinding.pinDescriptionText.setVisibility(View.GONE);
        activityPushPinBinding.cancelBtn.setVisibility(View.GONE);
        activityPushPinBinding.verifyPinBtn.setVisibility(View.GONE);
        activityPushPinBinding.pinLayout.setVisibility(View.GONE);
        activityPushPinBinding.userPin.setVisibility(View.GONE);
        activityPushPinBinding.rootView.setClickable(false);
        finishActivity();
    }

    private void finishActivity() {
        // A Handler created here is tied to the main thread's looper. After 4000 ms it blanks the
        // remaining icon and texts and finishes the activity, and each call schedules its own
        // close.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
                activityPushPinBinding.userIcon.setVisibility(View.GONE);
                activityPushPinBinding.pinCancelIcon.setVisibility(View.GONE);
                activityPushPinBinding.textPinInfoTitle.setText("");
                activityPushPinBinding.textPinInfo.setText("");
                finish();
            }
        }, 4 * 1000); // wait for 4 seconds
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a page view named after the current state; onPause closes the same name, so each
        // start has a matching stop.
        switch (isPinSuccess) {
            case 0://PIN activity
                TmoAnalytics.pageViewStart("True Native", "NativePin")
                        .componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "NativePin")
                        .componentId(this.getClass().getName()).build();
                break;

            case 1://Pin Response
                TmoAnalytics.pageViewStart("True Native", "NativePinSuccess")
                        .componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "NativePinSuccess")
                        .componentId(this.getClass().getName()).build();
                break;

            case 2://“Oops” Page
                TmoAnalytics.pageViewStart("True Native", "NativePinFailure")
                        .componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "NativePinFailure")
                        .componentId(this.getClass().getName()).build();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (isPinSuccess) {
            case 0:
                TmoAnalytics.pageViewStop("True Native", "NativePin")
                        .componentId(this.getClass().getName()).build();
                break;

            case 1:
                TmoAnalytics.pageViewStop("True Native", "NativePinSuccess")
                        .componentId(this.getClass().getName()).build();
                break;

            case 2:
                TmoAnalytics.pageViewStop("True Native", "NativePinFailure")
                        .componentId(this.getClass().getName()).build();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports destruction after the superclass has torn the activity down.
        TmoAnalytics.activityDestroy(PinActivity.class.getSimpleName())
                .componentId(this.getClass().getName()).build();
    }
}
