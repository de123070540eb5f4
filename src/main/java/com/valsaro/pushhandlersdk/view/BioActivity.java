/*
 * Shows the biometric step of a push-notification sign-in and reports its result. The launching
 * intent's extras supply the deep link, the authentication order, the 2FA flag and OAuth
 * parameters; these set the app language, build the view model and start validation of the push
 * request. The view model's bio response LiveData then drives the approved, cancelled or denied
 * outcome, swaps in a success or failure screen and closes the activity four seconds later. The
 * isBioSuccess state is shared by the observer and by onResume/onPause, so page-view start and
 * stop events always name the screen currently shown.
 */
package com.valsaro.pushhandlersdk.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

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
import com.valsaro.pushhandlersdk.databinding.ActivityPushBioBinding;
import com.valsaro.pushhandlersdk.model.BioResponse;
import com.valsaro.pushhandlersdk.viewmodel.BioPushViewModelFactory;
import com.valsaro.pushhandlersdk.viewmodel.BioViewModel;
import com.valsaro.ras.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Activity class to display Bio authentication page.
 */
public class BioActivity extends AppCompatActivity {
    private ActivityPushBioBinding activityPushBioBinding;
    private BioViewModel bioViewModel;
    private String deepLinkUrl;
    /**
     * Picks the message and toast shown on both result screens.
     */
    private boolean is2FaFlow;
    /**
     * Only the first entry is read here, as the analytics destination, so the array must have at
     * least one element when extras are present.
     */
    private String[] authenticationOrderPush;
    private Map<String, String> oauthDatParams;
    private UserInfo userInfo;
    //0: pending, 1: success, 2: failure
    private int isBioSuccess = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPushBioBinding = DataBindingUtil.setContentView(this,
                R.layout.activity_push_bio);

        try {
            // When the intent has no extras, initViews leaves bioViewModel null and no observer is
            // registered; the bare layout stays on screen.
            initViews();
            if (null != bioViewModel) {
                observeChanges();
            }
        } catch (ASDKException exception) {
            // A failure while setting up is only logged; the activity stays open without a result
            // screen.
            Timber.e(exception);
        }

    }

    private void initViews() throws ASDKException {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            deepLinkUrl = bundle.getString("notification_url");
            authenticationOrderPush = bundle.getStringArray("notification_authentication_order");
            is2FaFlow = bundle.getBoolean("2fa_flow");
            // The oauthParam extra must be present, because containsKey is called on it without a
            // null check.
            oauthDatParams = (HashMap) bundle.getSerializable("oauthParam");
            //if language selected
            if (oauthDatParams.containsKey("language")) {
                // Any value other than exactly "en" selects Spanish, so "es" and "fr" both map to
                // SPANISH.
                AppLocale appLocale = "en".equals(oauthDatParams.get("language")) ? AppLocale.ENGLISH
                        : AppLocale.SPANISH;
                RunTimeVariables.getInstance().setLanguage(appLocale.getId());
            }

            // Uses whatever language RunTimeVariables holds, which is the one just set or a value
            // set earlier when no language was passed.
            new AsdkLocale().updateAppResources(this,
                    AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));

            // The factory receives the activity, a push controller and the OAuth parameters, and
            // ViewModelProviders keeps the same view model across configuration changes.
            bioViewModel = ViewModelProviders.of(this, new BioPushViewModelFactory(
                    BioActivity.this, new PushAuthControllerImpl(BioActivity.this), oauthDatParams))
                    .get(BioViewModel.class);

            bioViewModel.setDeepLinkUrl(deepLinkUrl);
            activityPushBioBinding.setBioViewModel(bioViewModel);
            // Without a lifecycle owner, LiveData-backed expressions in the layout would not
            // update.
            activityPushBioBinding.setLifecycleOwner(BioActivity.this);
            activityPushBioBinding.executePendingBindings();

            TmoAnalytics.notificationClickEvent(bundle.getString("notification_title"))
                    .notificationBody(bundle.getString("notification_body"))
                    .notificationDestination(authenticationOrderPush[0])
                    .build();

            // The result comes back through getSuccessBioResponse, which is observed only after
            // initViews returns; LiveData delivers its latest value once the activity is started,
            // so an early result is not lost.
            bioViewModel.validatePushRequest(deepLinkUrl, authenticationOrderPush);
        }
    }

    private void observeChanges() {
        bioViewModel.getSuccessBioResponse().observe(this, new Observer<BioResponse>() {
            @Override
            public void onChanged(BioResponse bioResponse) {
                // The success match ignores case, but the cancel test is a case-sensitive
                // substring match: "USER_CANCELED" counts as cancelled, while "canceled" falls
                // through to denied along with every other status.
                if (bioResponse.getStatus().equalsIgnoreCase("success")) {
                    // The state is updated before the screen changes so that a later
                    // onPause/onResume reports the result page rather than the prompt.
                    isBioSuccess = 1;
                    bioViewModel.updatePushStatus("approved");
                    displayConfirmationPage(is2FaFlow);
                } else if (bioResponse.getStatus().contains("CANCELED")) {
                    isBioSuccess = 2;
                    bioViewModel.updatePushStatus("cancelled");
                    displayOopsPage(is2FaFlow);
                } else {
                    isBioSuccess = 2;
                    bioViewModel.updatePushStatus("denied");
                    displayOopsPage(is2FaFlow);
                }
            }
        });
    }

    /**
     * Fills the shared layout with the confirmation content; in the 2FA flow it also shows a toast
     * about returning home.
     */
    private void displayConfirmationPage(boolean is2Fa) {
        if (is2Fa) {
            activityPushBioBinding.avatarLogo.setImageResource(R.drawable.join_dude_satisfied);
            activityPushBioBinding.textPinInfo.setText(getString(R.string.pin_confirmed_text_msg));
            Toast.makeText(BioActivity.this,
                    getString(R.string.redirect_to_home), Toast.LENGTH_SHORT).show();
        } else {
            activityPushBioBinding.avatarLogo.setImageResource(R.drawable.user_satisfied_icon);
            activityPushBioBinding.textPinInfo.setText(getString(R.string.bio_confirmed_msg));
        }
        activityPushBioBinding.successIcon.setVisibility(View.VISIBLE);
        activityPushBioBinding.successIcon.setImageResource(R.drawable.check);
        activityPushBioBinding.textPinInfoTitle.setText(getString(R.string.bio_confirmed_title));

        // Closes the prompt page view and opens the success page view, matching what onPause and
        // onResume will report from now on.
        TmoAnalytics.pageViewStop("True Native", "NativeBioPush").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewStart("True Native", "BioPushSuccess").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewAdobe("True Native", "BioPushSuccess").componentId(this.getClass().getName()).build();


        // Leaves the result visible for the delay in finishActivity before closing.
        finishActivity();

    }

    /**
     * Failure counterpart of displayConfirmationPage, used for both cancelled and denied results.
     */
    private void displayOopsPage(boolean is2Fa) {
        activityPushBioBinding.avatarLogo.setImageResource(R.drawable.ic_pin_oops);
        activityPushBioBinding.successIcon.setVisibility(View.VISIBLE);
        activityPushBioBinding.successIcon.setImageResource(R.drawable.ic_cancel);
        activityPushBioBinding.textPinInfoTitle.setText(getString(R.string.bio_failure_title));
        if (is2Fa) {
            activityPushBioBinding.textPinInfo.setText(getString(R.string.bio_failure_msg_2FA));
            Toast.makeText(BioActivity.this,
                    getString(R.string.redirect_to_home), Toast.LENGTH_SHORT).show();
        } else
            activityPushBioBinding.textPinInfo.setText(getString(R.string.bio_failure_msg));

        // Moves the analytics page view from the prompt to the failure page.
        TmoAnalytics.pageViewStop("True Native", "NativeBioPush").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewStart("True Native", "BioPushFailure").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewAdobe("True Native", "BioPushFailure").componentId(this.getClass().getName()).build();


        finishActivity();
    }

    private void finishActivity() {
        // The Handler is bound to the calling thread's looper, here the main thread, so the view
        // updates inside run happen on the UI thread 4000 ms (4 seconds) later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result views are cleared just before finish so they are empty during the
                // closing transition.
                activityPushBioBinding.successIcon.setVisibility(View.GONE);
                activityPushBioBinding.textPinInfoTitle.setText("");
                activityPushBioBinding.textPinInfo.setText("");
                BioActivity.this.finish();
            }
        }, 4000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page view for the screen matching isBioSuccess: 0 is the biometric prompt, 1
        // the success screen and 2 the failure screen.
        switch (isBioSuccess) {
            case 0:
                TmoAnalytics.pageViewStart("True Native", "NativeBioPush").componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "NativeBioPush").componentId(this.getClass().getName()).build();
                break;
            case 1:
                TmoAnalytics.pageViewStart("True Native", "BioPushSuccess").componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "BioPushSuccess").componentId(this.getClass().getName()).build();
                break;
            case 2:
                TmoAnalytics.pageViewStart("True Native", "BioPushFailure").componentId(this.getClass().getName()).build();
                TmoAnalytics.pageViewAdobe("True Native", "BioPushFailure").componentId(this.getClass().getName()).build();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the same page view that onResume started for the current state, keeping the
        // start/stop events paired.
        switch (isBioSuccess) {
            case 0:
                TmoAnalytics.pageViewStop("True Native", "NativeBioPush").componentId(this.getClass().getName()).build();
                break;
            case 1:
                TmoAnalytics.pageViewStop("True Native", "BioPushSuccess").componentId(this.getClass().getName()).build();
                break;
            case 2:
                TmoAnalytics.pageViewStop("True Native", "BioPushFailure").componentId(this.getClass().getName()).build();
                break;
            default:
                break;
        }
    }
}
