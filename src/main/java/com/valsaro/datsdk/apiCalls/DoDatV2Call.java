/*
 * Fetches un-enriched DAT device details. Device identifiers, the FCM id and a PEM pop-signing
 * public key are put in JSON and encrypted with AES-256-CBC, using a key and IV cut from a
 * Diffie-Hellman secret computed from the stored server public key and the device private key. The
 * ciphertext is POSTed Base64-encoded, together with the device DH public key and ids, to the
 * API_DAT_TOKEN URL. call() does the key agreement, encryption and request building when
 * subscribed, then sends the request and emits the response's Device_Details string. Failures at
 * each stage become ASDKExceptions with distinct codes delivered through onError.
 */
package com.valsaro.datsdk.apiCalls;

import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.BAD_REQUEST;
import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.ILLEGAL_STATE;
import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.MISSING_INPUT;
import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.NULL_VALUE;
import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.PARSE;
import static com.valsaro.exceptionhandlersdk.exception.ExceptionCode.UN_SUPPORTED_OPERATION;

import android.util.Base64;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.DatSdkHelper;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.RsaKeyPairHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DoDatV2Call {

    private DatSdkHelper helper;
    /**
     * Single shared instance; only the helper passed to the first get() call is kept.
     */
    private static DoDatV2Call callInstance;

    private DoDatV2Call(DatSdkHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns the shared instance, creating it on first use
     */
    public static synchronized DoDatV2Call get(DatSdkHelper helper) {

        if (callInstance == null) {
            callInstance = new DoDatV2Call(helper);
        }

        return callInstance;
    }

    /**
     * datType only names the network request; the create block runs on the subscribing thread,
     * because subscribeOn is applied only to the inner network observable.
     */
    public Observable<String> call(int datType) {

        return Observable.<Pair<String, JSONObject>>create(s -> {
            // Encryption runs before the URL lookup, so a missing server key or a crypto failure
            // is reported even when the URL is also missing.
            byte[] deviceAttributes = getUnEnrichedDatDeviceAttributes();
            Timber.d("doDatV2Call device attributes" + deviceAttributes);
            JSONObject datRequest = updateUnEnrichedDatReqJson(deviceAttributes);

            String url = EnvironmentSdkImpl.INSTANCE.
                    getEnvironmentConfig(helper.getEnvironment(), "API_DAT_TOKEN");

            // A null URL ends the stream with a MISSING_INPUT custom exception before any request
            // is made.
            if (url == null) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "url for dat is missing");

            }

            // The URL and request JSON travel together as a Pair so the following operators get
            // both.
            s.onNext(new Pair<>(url, datRequest));

        }).doOnNext(urlPair -> {
            String url = (String) urlPair.first;
            Timber.d("doDatV2Call request json" + ((JSONObject) urlPair.second).toString());
            Timber.d("doDatV2Call url: " + url);

        }).flatMap(urlPair -> {
            String url = (String) urlPair.first;
            JSONObject payload = (JSONObject) urlPair.second;

            final NetworkCallable<Response> networkCallable = new NetworkCallable<>();
            networkCallable.setPreventDuplicates(true);
            networkCallable.setName(DatUtils.getDatTypeString(datType) + "V2");
            return networkCallable
                    .applyHeaders("Content-Type", "application/json")
                    .applyUrl(url).applyRequestMethod("POST")
                    .applyPayload(payload.toString()).asObservable().observeOn(Schedulers.io())

                    .map(response -> {

                        // The body is read before the status check so that a 400 response can
                        // report the server's body text as the exception message; other non-200
                        // codes use the HTTP status message.
                        String resStr = response.body().string();

                        if (response.code() != 200) {
                            String errorCode = String.valueOf(response.code());

                            ExceptionCode exceptionCode = ExceptionCode.get(errorCode);

                            throw ExceptionHandler.getInstance().getServiceException(exceptionCode,
                                    response.code() == 400 ? resStr : response.message());
                        }

                        return parseUnEnrichedDatResJson(resStr);
                    }).subscribeOn(Schedulers.io()).share();
        });

    }

    /**
     * Returns the AES/CBC ciphertext of the device-attribute JSON; requires an encoded server DH
     * public key in DAT prefs and an existing device key pair.
     */
    private byte[] getUnEnrichedDatDeviceAttributes() throws ASDKException {

        try {

            KeyAgent keyAgent = KeyAgentImpl.getInstance();

            String encodedPublicKey = helper.getDatPrefs().get("com.valsaro.datsdk_server_pub_key");

            // Decoded with the same format tag used when the device's own DH public key is encoded
            // for Device_PK.
            DHPublicKey serverPublicKey = keyAgent.decodeDHPublicKey(encodedPublicKey,
                    "NODE_JS_COMPATIBLE");

            Timber.d("doDatV2Call : serverPublicKey  - %s", serverPublicKey);

            KeyPair keyPair = keyAgent.getKeyPair(helper.getContext());
            PrivateKey devicePrivateKey = keyPair.getPrivate();
            Timber.d("doDatV2Call : devicePrivateKey  - %s", devicePrivateKey);

            // If the two keys' DH parameters do not match, the agreement fails and
            // generateCommonSecret reports UN_SUPPORTED_OPERATION.
            byte[] commonSecret = generateCommonSecret(serverPublicKey, devicePrivateKey);
            Timber.d("doDatV2Call : DH common secret generated");

            int keySize = keyAgent.keyBitSizeByAlgo("AES-256-CBC");

            // The AES key is the leading part of the shared secret, sized by keyBitSizeByAlgo for
            // AES-256-CBC; with a 32-byte key, bytes 0-31 form the key and bytes 32-47 the IV, and
            // Arrays.copyOfRange zero-fills if the secret is shorter than the key plus 16 bytes.
            byte[] key = CryptoUtils.shortenByteArray(commonSecret, keySize);
            Timber.d("doDatV2Call : AES key derived");

            // the 16 bytes following the key are used as the IV
            byte[] iv = Arrays.copyOfRange(commonSecret, key.length, key.length + 16);
            Timber.d("doDatV2Call : IV: %s", Base64.encodeToString(iv, Base64.NO_WRAP));

            // The keyPair passed on is only null-checked there; the key sent as Pop_Signing_Key
            // comes from RsaKeyPairHelper.
            JSONObject deviceAttributes = getUnEnrichedDatDeviceAttributesJson(keyPair);

            Timber.d("doDatV2Call : deviceAttributes, before encryption: " + deviceAttributes.toString());


            byte[] bytes = deviceAttributes.toString().getBytes(Charset.forName("UTF-8"));
            // CBC with PKCS7 padding always adds 1 to 16 bytes to reach a multiple of 16, so a
            // 100-byte JSON gives 112 bytes of ciphertext and a 96-byte JSON also gives 112.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(bytes);

        } catch (NoSuchAlgorithmException e) {
            // Each checked JCA failure becomes a NULL_VALUE system exception with an empty
            // message; ASDKExceptions from the key agent or generateCommonSecret are not caught
            // here and keep their own codes.
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        } catch (NoSuchPaddingException e) {
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        } catch (InvalidAlgorithmParameterException e) {
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        } catch (InvalidKeyException e) {
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        } catch (BadPaddingException e) {
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        } catch (IllegalBlockSizeException e) {
            throw ExceptionHandler.getInstance().getSystemException(NULL_VALUE, "");
        }
    }

    /**
     * Derives the Diffie-Hellman shared secret from the server public key and the device private key
     */
    private byte[] generateCommonSecret(PublicKey publicKey, PrivateKey privateKey)
            throws ASDKException {
        if (publicKey == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Server public key is missing");
            throw ExceptionHandler.getInstance().
                    getSystemException(NULL_VALUE, "Server public key is missing");
        }

        if (privateKey == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Device private key is missing");
            throw ExceptionHandler.getInstance().
                    getSystemException(NULL_VALUE, "Device private key is missing");
        }

        byte[] sharedSecret;

        try {

            KeyAgreement keyAgree = KeyAgreement.getInstance("DH");

            // Two-party DH: init with the device private key, then one final doPhase with the
            // server public key, after which generateSecret returns the raw shared secret bytes.
            keyAgree.init(privateKey);
            keyAgree.doPhase(publicKey, true);

            sharedSecret = keyAgree.generateSecret();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as mismatched key types or parameters, becomes an
            // UN_SUPPORTED_OPERATION system exception carrying the original message.
            throw ExceptionHandler.getInstance().
                    getSystemException(UN_SUPPORTED_OPERATION, e.getMessage());
        }

        return sharedSecret;
    }

    /**
     * Return response for unenriched Dat call
     */
    private String parseUnEnrichedDatResJson(String res) throws ASDKException {

        String deviceDetails;

        try {
            Timber.d("doDatV2Call : dat/v2 response: " + res);
            // The substring check rejects bodies that never mention Device_Details before parsing,
            // and has() then requires it as a top-level key; both raise BAD_REQUEST, which as an
            // ASDKException passes the JSONException catch unchanged, while malformed JSON maps to
            // PARSE.
            if(!res.contains("Device_Details")){
                throw ExceptionHandler.getInstance().getSystemException(BAD_REQUEST, "BAD_REQUEST");

            }
            JSONObject json = new JSONObject(res);
            if(!json.has("Device_Details")){
                throw ExceptionHandler.getInstance().getSystemException(BAD_REQUEST, "BAD_REQUEST");

            }
            // This string becomes the value emitted by call() for a 200 response.
            deviceDetails = json.getString("Device_Details");

        } catch (org.json.JSONException e) {
            throw ExceptionHandler.getInstance().getSystemException(PARSE, e.getMessage());
        }

        return deviceDetails;

    }

    /**
     * Return unEnriched json body for dat call
     */
    private JSONObject updateUnEnrichedDatReqJson(byte[] deviceAttributes) throws ASDKException {

        if (deviceAttributes == null && deviceAttributes.length == 0) {
            Timber.d("doDatV2Call : updateUnEnrichedDatReqJson : Device attributes are missing");
            throw ExceptionHandler.getInstance().
                    getCustomException(MISSING_INPUT, "Device attributes are missing");
        }

        try {
            // Uses the same format tag with which the stored server key is decoded.
            String encodedPublicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
            Timber.d("doDatV2Call : encoded devicePublicKey  - %s", encodedPublicKey);

            JSONObject object = new JSONObject();
            // NO_WRAP keeps the Base64 ciphertext free of line breaks inside the JSON string.
            String encodedDeviceAttributes = Base64.encodeToString(deviceAttributes, Base64.NO_WRAP);

            Timber.d("doDatV2Call : deviceAttributes: " + encodedDeviceAttributes);
            object.put("Device_Attributes", encodedDeviceAttributes);

            object.put("Device_PK", encodedPublicKey);
            object.put("trans_id", helper.getTransId());
            // Sent as the string "true" or "false" rather than as a JSON boolean.
            object.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(helper.getContext())));
            JSONObject iamObject = new JSONObject();
            iamObject.put("client_id", helper.getClientId());

            object.put("iam", iamObject);
            object.put("device", DeviceUtils.buildDeviceJson(helper.getContext()));

            Timber.d("un-enriched datRequest json: " + object.toString());

            return object;
        } catch (JSONException e) {
            Timber.e( "unable to build JSON post body %s", e);
            // A JSONException while building the body becomes ILLEGAL_STATE with the parser's
            // message.
            throw ExceptionHandler.getInstance().getSystemException(ILLEGAL_STATE, e.getMessage());
        }

    }

    /**
     * Return the unEnriched json body attributes for dat call
     */
    @NotNull
    private JSONObject getUnEnrichedDatDeviceAttributesJson(KeyPair keyPair)
            throws ASDKException {

        // A null key pair is rejected as MISSING_INPUT, although below only its presence is
        // checked, not its keys.
        if (keyPair == null) {
            throw ExceptionHandler.getInstance().
                    getCustomException(MISSING_INPUT, "Device key pair is missing");
        }

        final String fcmId = RunTimeVariables.getInstance().getFcmId();
        // Identifiers default to null and are read in the order imsi, imei, msisdn; a
        // SecurityException stops the sequence, so if the imei read throws, imsi keeps its value
        // while imei and msisdn stay null.
        String msisdn = null;
        String imsi = null;
        String imei = null;

        try {
            imsi = DatUtils.getSubscriberId(helper.getContext());
            imei = DatUtils.getDeviceId(helper.getContext());
            msisdn = DatUtils.getLine1Number(helper.getContext());
        } catch (SecurityException e) {
            Timber.e(e + " Using empty values for imsi, imei and msisdn");
        }


        JSONObject deviceAttributes = new JSONObject();

        try {
            Timber.d("doDatV2Call : FCM ID:%s", fcmId);


            // Each identifier is added only when non-null and non-empty, so a missing value is
            // left out as a key rather than sent as an empty string.
            if (fcmId != null && !fcmId.isEmpty()) {
                deviceAttributes.put("FCM_ID", fcmId);
            }

            Timber.d("doDatV2Call : MSISDN ID:%s", msisdn);
            if (msisdn != null && !msisdn.isEmpty()) {
                deviceAttributes.put("msisdn", msisdn);
            }

            Timber.d("doDatV2Call : IMEI ID:%s", imei);


            if (imei != null && !imei.isEmpty()) {
                deviceAttributes.put("imei", imei);
            }

            Timber.d("doDatV2Call : IMSI ID:%s", imsi);

            if (imsi != null && !imsi.isEmpty()) {
                deviceAttributes.put("imsi", imsi);
            }

            /** getting pop signing key**/

            RsaKeyPairHelper rsaKeyPairHelper = RsaKeyPairHelper.getInstance();
            PublicKey publicKey = rsaKeyPairHelper.getDevicePublicKey(helper.getContext());

            // The device public key from RsaKeyPairHelper is sent as PEM text under
            // Pop_Signing_Key.
            String mFormattedKey = CryptoUtils.puKToPem(publicKey);
            Timber.d("doDatV2Call : Got PopSigningKey=\n" + mFormattedKey);
            deviceAttributes.put("Pop_Signing_Key", mFormattedKey);

            return deviceAttributes;

        } catch (Exception e) {
            // Any failure while building the object, including fetching or formatting the
            // pop-signing key, becomes ILLEGAL_STATE with the exception text appended to the
            // message.
            throw ExceptionHandler.getInstance().
                    getSystemException(ILLEGAL_STATE, "can't build deviceAttributesJson element" + e);
        }

    }
}
