/*
 * Binder-side implementation of IHelperLibrary, served from the app's own package or from the
 * agent. Login and session calls read and write the shared store through ActionCreator and the
 * login-state handler in IAMAgentStateHolder. Each SIT-family request is passed to
 * SitRequestManager together with the response class it expects. The constructor must complete its
 * injection before devLog, the state holder and configuration are used.
 */
package com.valsaro.tmoid.helperlib.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Base64;

import com.valsaro.tmoid.helperlib.sit.internal.AkaAuthAPIRequest;
import com.valsaro.tmoid.helperlib.sit.internal.AkaAuthAPIResponse;
import com.valsaro.tmoid.helperlib.sit.internal.ManageConnectivityAPIRequest;
import com.valsaro.tmoid.helperlib.sit.internal.ManageConnectivityAPIResponse;
import com.valsaro.tmoid.helperlib.sit.internal.ManagePushTokenAPIRequest;
import com.valsaro.tmoid.helperlib.sit.internal.ManagePushTokenAPIResponse;
import com.valsaro.tmoid.helperlib.sit.internal.MsisdnDataAPIRequest;
import com.valsaro.tmoid.helperlib.sit.internal.MsisdnDataAPIResponse;
import com.valsaro.tmoid.helperlib.sit.internal.SitAPIRequest;
import com.valsaro.tmoid.helperlib.sit.internal.SitAPIResponse;
import com.valsaro.tmoid.helperlib.sit.internal.SitRequestManager;
import com.valsaro.tmoid.sdk.impl.configuration.Configuration;
import com.valsaro.tmoid.sdk.impl.dagger.Injection;
import com.valsaro.tmoid.sdk.impl.inbound.nal.IAMAgentStateHolder;
import com.valsaro.tmoid.sdk.impl.inbound.nal.LoginState;
import com.valsaro.tmoid.sdk.impl.inbound.nal.LoginStateHandler;
import com.valsaro.tmoid.sdk.impl.outbound.rem.RemActionFactory;
import com.valsaro.tmoid.sdk.impl.outbound.rem.RemTransactionSerializer;
import com.valsaro.tmoid.sdk.impl.store.AccessTokenSerializer;
import com.valsaro.tmoid.sdk.impl.store.ActionCreator;
import com.valsaro.tmoid.sdk.impl.store.State;
import com.valsaro.tmoid.sdk.impl.store.jedux.Store;
import com.valsaro.tmoid.sdk.impl.util.DevLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Implementation of IHelperLibrary
 * Service bound via the AgentServiceConnection class.
 *
 */
public class HelperLibraryImpl extends IHelperLibrary.Stub {
    /**
     * Returned by getVersion and compared by AidlVersion; both sides must be at least this value
     * to be compatible.
     */
    public static final int AIDL_VERSION = 1;

    @Inject
    DevLog devLog;
    @Inject
    RemActionFactory remActionFactory;
    @Inject
    AccessTokenSerializer accessTokenSerializer;
    @Inject
    IAMAgentStateHolder iamAgentStateHolder;

    RemTransactionSerializer remTransactionSerializer;

    Map<String, APIRequest> requests;
    /**
     * Read once in the constructor, so later changes in the state holder's configuration are not
     * seen here.
     */
    Configuration configuration;

    private final SitRequestManager sitRequestManager;

    /**
     * The context the service was built with; used for PackageManager lookups about callers.
     */
    Context service;

    public HelperLibraryImpl(Context context) {
        // Must run first, because devLog and iamAgentStateHolder are used in the following lines.
        Injection.create(context.getApplicationContext()).getComponent().inject(this);
        devLog.init();
        ActionCreator.getInstance().initService();
        Timber.d("package=%s version=%s", context.getApplicationContext().getPackageName(), AgentServiceConnection.LIBRARY_VERSION);
        remTransactionSerializer = new RemTransactionSerializer();
        service = context;

        configuration = iamAgentStateHolder.getConfiguration();

        // Owns dispatch for all five SIT-style calls below.
        sitRequestManager = new SitRequestManager(context);
    }

    @Override
    public boolean isAuthenticated() throws RemoteException {
        Timber.d("received call for requestAuthenticationStatus");
        // Only LOGGED_IN counts; every other login state yields false.
        boolean isAuthenticated = getLogin_state().getCurrentState().equals(LoginState.LOGGED_IN);
        return isAuthenticated;
    }

    @Override
    public String getAuthenticatedUserIdentifier() throws RemoteException {
        Timber.d("received call for requestUserIdentifier");
        String user_identifier = getLogin_state().getUserIdentifier();
        return user_identifier;
    }

    private void checkEnforceComputedClientSecret(APINalRequest request) {
        // When enforced, the caller's package is resolved from Binder.getCallingUid, which
        // reflects the remote caller only while handling an incoming IPC call.
        if (configuration.isENFORCE_COMPUTED_CLIENT_SECRET()) {
            Timber.v("checkEnforceComputedClientSecret: enforced");
            try {
                String callerPackage = service.getPackageManager().getNameForUid(Binder.getCallingUid());
                String appSignature = getSignatureForPackageName(callerPackage);
                Timber.v("overwrite client secret for caller:%s", callerPackage);
            } catch (PackageManager.NameNotFoundException e) {
                // A caller package that cannot be found is logged and otherwise ignored.
                Timber.e(e, "while getSignatureForPackageName");
            }
        } else {
            Timber.v("checkEnforceComputedClientSecret: not enforced, using secret passed through API call: ");
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private String getSignatureForPackageName(String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException for an unknown package, which the caller catches.
        PackageInfo packageInfo = service.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] signatures = packageInfo.signatures;
        // Returns the Base64 (NO_WRAP, so no line breaks) SHA digest of the first signature. It
        // returns null if there are no signatures or if no digest could be built for any of them.
        for (Signature signature : signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Timber.e(e, "While trying to encode app signature");
            }
        }
        return null;
    }

    LoginStateHandler getLogin_state() {
        return iamAgentStateHolder.getLogin_state();
    }

    @Override
    public void logout() {
        // The token, auth code and logout flag are cleared in the store before the login state
        // changes to LOGGED_OUT at the end.
        ActionCreator.getInstance().clearAccessToken();
        ActionCreator.getInstance().clearAuthCode();
        ActionCreator.getInstance().setUserLogout(true);
        // Resets the primary-user flag only when it is not already set.
        if(!((State) Store.getInstance().getState()).userInfo().isPrimaryUser())
            ActionCreator.getInstance().setPrimaryUser(true);
        iamAgentStateHolder.getLogin_state().change(LoginState.LOGGED_OUT);
    }

    @Override
    public ManageConnectivityAPIResponse manageConnectivity(ManageConnectivityAPIRequest input) {
        // Each SIT-family call passes the request and its expected response class to the same
        // manager, which returns the typed response.
        return sitRequestManager.request(input, ManageConnectivityAPIResponse.class);
    }

    @Override
    public MsisdnDataAPIResponse requestMsisdnData(MsisdnDataAPIRequest msisdnDataAPIRequest) {
        return sitRequestManager.request(msisdnDataAPIRequest, MsisdnDataAPIResponse.class);
    }

    @Override
    public ManagePushTokenAPIResponse managePushToken(ManagePushTokenAPIRequest managePushTokenAPIRequest) {
        return sitRequestManager.request(managePushTokenAPIRequest, ManagePushTokenAPIResponse.class);
    }

    @Override
    public SitAPIResponse requestSit(SitAPIRequest sitRequest) {
        return sitRequestManager.request(sitRequest, SitAPIResponse.class);
    }

    @Override
    public AkaAuthAPIResponse requestEapAkaToken(AkaAuthAPIRequest akaAuthRequest) {
        return sitRequestManager.request(akaAuthRequest, AkaAuthAPIResponse.class);
    }

    @Override
    public void setSessionId(String sessionId){
        ActionCreator.getInstance().setSessionId(sessionId);
        // Storing a session id also marks the user LOGGED_IN; the TTL and first-name setters do
        // not change login state.
        iamAgentStateHolder.getLogin_state().change(LoginState.LOGGED_IN);

    }

    @Override
    public void setSessionTtl(String sessionTtl){
        ActionCreator.getInstance().setSessionTtl(sessionTtl);

    }

    @Override
    public void setFirstName(String firstName){
        ActionCreator.getInstance().setFirstName(firstName);
    }

    @Override
    public String getSessionId(){
        // Reads back from the store, so it reflects the value set through setSessionId.
        return ((State) Store.getInstance().getState()).accessToken().ssoSessionId();
    }

    @Override
    public String getSessionTtl(){
        return ((State) Store.getInstance().getState()).accessToken().ssoSessionTtl();
    }

    @Override
    public String getFirstName(){
        return ((State) Store.getInstance().getState()).userInfo().firstName();
    }

    @Override
    public int getVersion () { return AIDL_VERSION; }
}
