/*
 * Relays registration requests from the UI to a registration interactor, and relays the
 * interactor's results back to the view. The constructor builds the interactor with this object as
 * its callback, so each interactor result arrives in one of the On... methods and is forwarded
 * unchanged to the UCCRegView. The constructor also registers a connectivity broadcast receiver on
 * the given Context, which reports link changes to the same view. The receiver stays registered
 * until releaseResources is called, which also releases the interactor. The lifecycle hooks do
 * nothing.
 */
package com.norlerel.ucc.presenter.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRegistrationInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRegistrationInteractorImpl;
import com.norlerel.ucc.presenter.base.AbstractPresenter;
import com.norlerel.ucc.presenter.uccsdk.UCCSDKRegistrationPresenter;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;

public class UCCSDKRegistrationPresenterImpl extends AbstractPresenter
    implements UCCSDKRegistrationPresenter, UCCSDKRegistrationInteractor.Callback {

  private final String TAG = UCCSDKRegistrationPresenterImpl.class.getSimpleName();
  private final UCCSDKRegistrationPresenter.UCCRegView mUCCSDKView;
  private final UCCSDKRegistrationInteractor mUCCSDKRegistrationInteractor;
  private final Context mContext;
  private ConnectionStatusChangeReceiver iConnectionReceiver = null;

  public UCCSDKRegistrationPresenterImpl(Executor executor, MainThread mainThread,
                                         UCCRegView view, Context context) {
    super(executor, mainThread);
    FileLogUtils.d(TAG, "In UCCSDKRegistrationPresenterImpl() constructor");
    mContext = context;
    mUCCSDKView = view;
    // The interactor receives this presenter as its callback; mContext and mUCCSDKView are
    // assigned first, so callbacks find them set.
    mUCCSDKRegistrationInteractor = new UCCSDKRegistrationInteractorImpl(executor, mainThread, this, mContext);
    if (iConnectionReceiver == null) {
      iConnectionReceiver = new ConnectionStatusChangeReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      // From here until releaseResources, the Context keeps the receiver, and through it this
      // presenter and its view, reachable.
      mContext.registerReceiver(iConnectionReceiver, intentFilter);
    }
  }

  @Override
  public void initializeSDK(String strTurnServerIP, int port) {
    FileLogUtils.i(TAG, "initializeSDK: strTurnServerIP:" + strTurnServerIP + " port: " + port);
    // Forwarded as given; this class does not check the address or port.
    mUCCSDKRegistrationInteractor.initializeSDK(strTurnServerIP, port);
  }

  @Override
  public void Register(String fqdn, String strCode, String displayname, String friendlyname,
                       String strCommWorkLine, String strNativeLine) {
    // The code is logged as a fixed placeholder so its value stays out of the file log.
    FileLogUtils.i(TAG, "Register: fqdn:" + fqdn + " code: " + "<hidden>" + "displayname:" + displayname +
            " friendlyname: " + friendlyname + "strCommWorkLine:" + strCommWorkLine +
            " nativeLine: " + strNativeLine);
    mUCCSDKRegistrationInteractor.Register(fqdn, strCode, displayname, friendlyname,
        strCommWorkLine, strNativeLine);
  }

  @Override
  public void Register(String fqdn, String sessionID, String displayname, String friendlyname,
                       String clientID) {
    // The session id is masked the same way.
    FileLogUtils.i(TAG, "Register: fqdn:" + fqdn + " sessionID: " + "<hidden>" + "displayname:" + displayname +
            " friendlyname: " + friendlyname + "clientID:" + clientID);
    mUCCSDKRegistrationInteractor.Register(fqdn, sessionID, displayname, friendlyname,
            clientID);
  }

  @Override
  public void uccUnRegister() {
    FileLogUtils.i(TAG, "uccUnRegister: calling mUCCSDKRegistrationInteractor.uccUnRegister()");
    mUCCSDKRegistrationInteractor.uccUnRegister();
  }

  @Override
  public void uccFinalize() {
    FileLogUtils.i(TAG, "uccFinalize: calling mUCCSDKRegistrationInteractor.uccFinalize()");
    mUCCSDKRegistrationInteractor.uccFinalize();
  }

  @Override
  public void ReRegister(String fqdn, String onboardingSessionId) {
    FileLogUtils.i(TAG, "ReRegister: calling mUCCSDKRegistrationInteractor.ReRegister()");
    mUCCSDKRegistrationInteractor.ReRegister(fqdn, onboardingSessionId);
  }

  @Override
  public void reRegisterToUpdateDNDStatus(boolean dndStatus) {
    FileLogUtils.d(TAG, "reRegisterToUpdateDNDStatus(): DND status" + dndStatus);
    mUCCSDKRegistrationInteractor.reRegisterToUpdateDNDStatus(dndStatus);
  }

  @Override
  public void InvalidateWRGCode() {
    FileLogUtils.i(TAG, "InvalidateWRGCode: calling mUCCSDKRegistrationInteractor.InvalidateWRGCode()");
    mUCCSDKRegistrationInteractor.InvalidateWRGCode();
  }

  @Override
  public void releaseResources() {
    FileLogUtils.i(TAG, "releaseResources: calling mUCCSDKRegistrationInteractor.releaseInteractor()");
    mUCCSDKRegistrationInteractor.releaseInteractor();
    if (iConnectionReceiver != null) {
      FileLogUtils.i(TAG, "releaseResources: calling unregisterReceiver(iConnectionReceiver)");
      mContext.unregisterReceiver(iConnectionReceiver);
      // Clearing the field makes a second call skip unregisterReceiver, which throws
      // IllegalArgumentException for a receiver that is no longer registered.
      iConnectionReceiver = null;
    }
  }

  /**
   * Error messages from the interactor stop here; nothing is passed on to the view.
   */
  @Override
  public void onError(final String message) {
  }

  @Override
  public void OnUCCRegisterSuccess(String userDid, String userFid, String sessionId, String clientId) {
    FileLogUtils.i(TAG, "OnUCCRegisterSuccess");
    mUCCSDKView.OnUCCRegisterSuccess(userDid, userFid, sessionId, clientId);
  }

  @Override
  public void OnUCCReceivedReRegisterSuccess(String strFromXURI, String strDisplayName,
                                             String strServerDomainName, String strWRGCode) {
    FileLogUtils.i(TAG, "OnUCCReceivedReRegisterSuccess");
    mUCCSDKView.OnUCCReceivedReRegisterSuccess(strFromXURI, strDisplayName, strServerDomainName, strWRGCode);
  }

  @Override
  public void OnUCCReceivedUnRegisterSuccess(boolean bResult) {
    FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess");
    mUCCSDKView.OnUCCReceivedUnRegisterSuccess(bResult);
  }

  @Override
  public void OnUCCReceivedRegisterError(int errCode, int retryType, int regFailure) {
    FileLogUtils.i(TAG, "OnUCCReceivedRegisterError");
    // The interactor's retryType and regFailure become the view's type and reason arguments, in
    // that order.
    mUCCSDKView.OnUCCReceivedRegisterError(errCode, retryType,regFailure);
  }

  @Override
  public void OnUCCReceivedSessionExpired() {
    FileLogUtils.i(TAG, "OnUCCReceivedSessionExpired");
    mUCCSDKView.OnUCCReceivedSessionExpired();
  }

  /**
   * The lifecycle hooks are empty, so pausing or stopping does not unregister the receiver; only
   * releaseResources does.
   */
  @Override
  public void resume() {

  }

  @Override
  public void pause() {

  }

  @Override
  public void stop() {

  }

  @Override
  public void destroy() {

  }

  @Override
  public void create() {

  }

  /**
   * Inner, non-static class so it can reach mContext and mUCCSDKView of the enclosing presenter.
   */
  private class ConnectionStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        boolean noConnectivity =
            intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if (noConnectivity) {
          // Airplane mode is looked up only on loss of connectivity; a connected report always
          // passes false for it.
          boolean isAirplaneModeOn = ConnectivityUtils.isAirplaneModeOn(mContext);
          mUCCSDKView.OnConnectivityStatusChanged(false, isAirplaneModeOn);
        } else {
          mUCCSDKView.OnConnectivityStatusChanged(true, false);
        }
      }
    }
  }
}
