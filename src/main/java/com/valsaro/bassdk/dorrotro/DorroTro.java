/*
 * Wraps a client SDK instance created for the UAF protocol type and sends requests through it with
 * the starter activity attached. The constructor only creates the IAppSDK instance. init must then
 * succeed before initOperation or sendToClientV2Api is called, because both use mAppSDK2 and only
 * init assigns it. Each request builds an RPData holding the activity and passes it to AppSDK2.
 * Any status other than SUCCESS reaches the caller as an ASDKException from ExceptionHandler.
 */
package com.valsaro.bassdk.dorrotro;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Logger;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DorroTro {
    /**
     * WITH_RESPONSE makes a null reply message an error. POLICY_CHECK sets the checkPolicy flag on
     * the request data. WITHOUT_RESPONSE does neither.
     */
    @SuppressWarnings("unused")
    public enum CommandMode {WITH_RESPONSE, WITHOUT_RESPONSE, POLICY_CHECK}

    private ProtocolType mProtocolType = null;
    /**
     * Stays null until init succeeds. init treats a non-null value as already initialized and
     * returns early.
     */
    private AppSDK2 mAppSDK2;
    /**
     * Set to null when the SDK init result fails, so a later init call throws "Client not
     * available" instead of trying again.
     */
    private IAppSDK mAppSDK;
    private Activity mStarterActivity = null;
    private Context context;

    /**
     * A failed creation is only logged here. The null instance is reported later by init, which
     * throws IllegalStateException.
     */
    public DorroTro(Activity activity) {
        Logger.setLogEnabled(true);
        mStarterActivity = activity;
        context = mStarterActivity.getApplicationContext();
        mAppSDK = AppSDKFactory.createInstance(ProtocolType.UAF);

        if (mAppSDK == null) {
            Timber.e("Client not available");
        }
    }

    public void init() {
        final ProtocolType type = ProtocolType.UAF;
        init(type);
    }

    /**
     * ALREADY_INITIALIZED is handled like SUCCESS and still wraps the instance in AppSDK2. Any
     * other result drops the client and throws.
     */
    private void init(final ProtocolType type) {
        if (mAppSDK2 != null) {
            return; // already initialized
        } else if (mAppSDK == null) {
            throw new IllegalStateException("Client not available");
        }

        mProtocolType = type;

        final ResultType result = mAppSDK.init(context);
        if (result == ResultType.ALREADY_INITIALIZED) {
            mAppSDK2 = new AppSDK2(context).addAppSDK(mAppSDK);
            return; // already initialized
        } else if (result != ResultType.SUCCESS) {
            mAppSDK = null;
            Timber.i("Init result: %s", result.toString());
            throw new IllegalStateException("Could not initialize client");
        }
        mAppSDK2 = new AppSDK2(context).addAppSDK(mAppSDK);
        Timber.i("V2 REST APIs will be used");
    }

    /**
     * Needs a successful init first. Otherwise the call on the null mAppSDK2 fails, and the
     * catch-all below turns it into the library system exception. Only a SUCCESS status returns
     * the message.
     */
    public String initOperation(final AppSDK2.Operation operation) throws ASDKException {
        String message;
        try {

            final AppSDK2.RPData rpData = new AppSDK2.RPData();
            rpData.callerActivity = mStarterActivity;

            final AppSDK2.ResponseData responseData = mAppSDK2.initOperation(operation, rpData);
            if (responseData.status == ResultType.SUCCESS) {
                message = responseData.message;
            } else {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "initOperation failed with result status " + responseData.status);
            }

            Timber.tag("DORROTRO").d("initOperation::%s", message);

        } catch (ASDKException e) {
            // Rethrown unchanged so that the generic catch below does not replace the specific
            // error.
            throw e;
        } catch (Exception e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NOK_NOK_LIBRARY_EXCEPTION, ExceptionCode.NOK_NOK_LIBRARY_EXCEPTION.error_description);
        }
        return message;
    }

    /**
     * Builds a fresh map on each call. The four binding keys are present but every value is null,
     * and the map is attached to each process request.
     */
    private Map<String, String> getChannelBindings() {
        final Map<String, String> map = new HashMap<String, String>();

        map.put("serverEndPoint", null);
        map.put("tlsServerCertificate", null);
        map.put("cid_pubkey", null);
        map.put("tlsUnique", null);

        return map;
    }

    public String sendToClientV2Api(final CommandMode commandMode, final String request) throws ASDKException {
        return sendToClientV2Api(commandMode, request, null);
    }

    /**
     * Overwrites callerActivity, checkPolicy and channelBindings even when rpData is supplied.
     * There is no catch-all here, so calling before init fails with a NullPointerException. With
     * WITHOUT_RESPONSE or POLICY_CHECK, a SUCCESS status with a null message returns null.
     */
    private String sendToClientV2Api(final CommandMode commandMode, final String request, AppSDK2.RPData rpData) throws ASDKException {
        if (rpData == null) {
            rpData = new AppSDK2.RPData();
        }
        rpData.callerActivity = mStarterActivity;
        rpData.checkPolicy = (commandMode == CommandMode.POLICY_CHECK);
        rpData.channelBindings = getChannelBindings();
        final AppSDK2.ResponseData responseData = mAppSDK2.process(rpData, request);
        if (responseData.status != ResultType.SUCCESS) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "process failed with status: " + responseData.status);
        }
        if (commandMode == CommandMode.WITH_RESPONSE && responseData.message == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "no response message from client");
        }

        Timber.tag("DORROTRO").d("sendToClientV2Api::%s", responseData.message);
        return responseData.message;
    }
}
