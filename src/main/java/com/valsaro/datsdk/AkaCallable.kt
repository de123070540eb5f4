/*
 * Runs an EAP-AKA token exchange and returns the app token it ends with. A first HTTP post sends
 * the encrypted device id and EAP identity with no EAP payload and expects an AKA challenge back.
 * The challenge's RAND goes to the card's ISIM application, and keys derived from the card's IK
 * and CK check the server MAC and build the response MAC. A second post on the same
 * HttpSocketHandler carries the EAP response under the first request's message id and returns the
 * token. Every failed step throws an ASDKException built by ExceptionHandler, and the connection
 * is released in a finally block.
 */
package com.valsaro.datsdk

import android.content.Context

import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.datsdk.helperlib.sit.Utils
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaRequest
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaResponse
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.HttpSocketHandler
import com.valsaro.datsdk.helperlib.sit.icc.IccAkaAuthResponse
import com.valsaro.datsdk.helperlib.sit.icc.IccCommunicator
import com.valsaro.datsdk.helperlib.sit.icc.IccUtil
import com.valsaro.datsdk.helperlib.sit.mobileconnhelper.Connection
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.operations.NetworkCallable

import timber.log.Timber

/**
 * Returns the app token from call() or throws; the context is used to read the encrypted device id
 * and EAP identity and to reach the card.
 */
class AkaCallable(private val context: Context) : NetworkCallable<String?>() {

    @Throws(ASDKException::class)
    override fun call(): String? {
        // Stays null unless the card answers with success, and a null value at the end of the ICC
        // step becomes the "Aka failure" error.
        var iccChallengeResponse:String? = null


        // The "SitSes" entry of the current run-time environment's config gives the Connection
        // that supplies the server url.
        val config = EnvironmentSdkImpl.getEnvironmentConfig(RunTimeVariables.getInstance().environment, "SitSes")
        val connection = Connection(config)
        // The finally block releases the connection on every exit, whether a token is returned or
        // an exception is thrown.
        try {
        val url = connection.url

        var httpSocketHandler = HttpSocketHandler(url)
        val DeviceIdEncrypted = Utils.getDeviceIdEncrypted(context)
        val ImsiEap = Utils.getImsiEap(context)

        //ICC
        var auth3Request: AkaTokenRequestWith3GppAuth? = null
        // The null EAP payload makes this the opening request, which asks the server to issue a
        // challenge.
        val authRequest = AkaTokenRequestWith3GppAuth(DeviceIdEncrypted, ImsiEap, null)
        // Kept so the second request reuses this id, and so each response can be checked against
        // its own request.
        val messageId = authRequest.messageId
                    // Keep-alive is on for this first post and switched off before the second and
                    // final post.
                    httpSocketHandler!!.setKeepAlive(true)
                    var aka3gppAuthResponse = httpSocketHandler.postRequest(
                        authRequest,
                        AkaTokenResponseWith3GppAuth::class.java
                    )
        
                    // Without an AKA challenge in the answer there is nothing for the card to
                    // compute, so the call aborts.
                    if (!aka3gppAuthResponse.isUeChallengedForAka) {
                        Timber.d("Failed to get a successful response from the server.")
                        throw ExceptionHandler.getInstance().getCustomException(null,"Failed to get a successful response from the server.")
                    }
                    // An answer that does not match this request is reported as a wrong message
                    // id.
                    if (!aka3gppAuthResponse.matchesRequest(authRequest)) {
                        throw ExceptionHandler.getInstance().getCustomException(null,"wrong message id")
                    }

                    val authResponse = aka3gppAuthResponse.x3GppAuthenticationResponse
                    val eapAkaChallenge = authResponse.getAkaChallenge()
            connection.release()

        //ICC
        if (eapAkaChallenge != null) {
                    val iccComm = IccCommunicator(context)
                    // The card must accept APDU access before any authentication is tried.
                    if (!iccComm.canUseApdu()) {
                        throw ExceptionHandler.getInstance().getCustomException(null,"Icc failure")
                    }
                    // A challenge that does not parse yields null, and the flow then falls through
                    // to "Aka failure".
                    val eapAkaRequest = EapAkaRequest.parseEapAkaPacket(
                        eapAkaChallenge
                    )
        
                    if (eapAkaRequest != null) {
                        val rand = eapAkaRequest.akaChallenge
                            var response: IccAkaAuthResponse? = null
                            try {
                                // The challenge RAND is sent to the ISIM application, and a
                                // SecurityException from this call is wrapped as a system
                                // exception with its message.
                                response = iccComm.performAkaAuthentication(rand, "ISIM")
                            } catch (e: SecurityException) {
                                throw ExceptionHandler.getInstance().getSystemException(
                                    e, e
                                        .message
                                )
                            }
        
                            // A null response, or one that is neither successful nor a sync
                            // failure, leaves iccChallengeResponse null.
                            if (response != null) {
                                if (response.isSuccessful) {
                                    // These buffers are filled by eapDeriveKeys as a 64-byte MK,
                                    // 16-byte K_encr and K_aut, and a 64-byte MSK, and only K_aut
                                    // is read afterwards.
                                    val MK = ByteArray(64)
                                    val K_encr = ByteArray(16)
                                    val K_aut = ByteArray(16)
                                    val MSK = ByteArray(64)
        
                                    // The master key is derived from the UTF-8 bytes of the EAP
                                    // identity together with the card's IK and CK.
                                    val mk =
                                        EapAkaCommon.eapAkaDeriveMk(ImsiEap.toByteArray(Charsets.UTF_8), response.getIk(), response.getCk())
        
                                    EapAkaCommon.eapDeriveKeys(mk, K_encr, K_aut, MSK, MK)
        
                                    // Verify the MAC from the server.
                                    val validMac = EapAkaCommon.eapVerifyMac(
                                        K_aut, eapAkaChallenge.toByteArray(
                                            Charsets.UTF_8
                                        ), eapAkaRequest.getMac().toByteArray(Charsets.UTF_8)
                                    )
                                    Timber.d("isServerMacValid: $validMac")
                                    // A MAC mismatch aborts before any response is built for the
                                    // server.
                                    if (!validMac) {
                                        throw ExceptionHandler.getInstance().getCustomException(null,"Invalid server MAC")
                                    }
        
                                    // Create the MAC and respond to the server.
                                    val eapAkaMac = EapAkaCommon.eapCreateMac(
                                        K_aut, response.getRes(), eapAkaRequest
                                            .identifier
                                    )
                                    Timber.d("MAC (hex): " + IccUtil.bytesToHexString(eapAkaMac))
        
                                    Timber.d("Creating the EAP response...")
                                    iccChallengeResponse = EapAkaResponse
                                        .createEapAkaResponse(
                                            response.getRes(), eapAkaMac,
                                            eapAkaRequest.identifier
                                        )
        
                                } else if (response.isSyncFailure) {
                                    // A sync failure raises "Aka retry" instead of the generic
                                    // "Aka failure" below.
                                    throw ExceptionHandler.getInstance().getCustomException(null,"Aka retry")
                                }
                            }
                    }
                }
        Timber.d("iccChallengeResponse: $iccChallengeResponse")

        var auth3Response: AkaTokenResponseWith3GppAuth? = null
        // Every path through the ICC step that produced no EAP response ends here.
        if (iccChallengeResponse == null) {
            // throw exception
                    throw ExceptionHandler.getInstance().getCustomException(null,"Aka failure")
        } else {
                    // The same message id as the first request is passed in, and the log below
                    // prints both ids for comparison.
                    auth3Request = AkaTokenRequestWith3GppAuth(
                        DeviceIdEncrypted, ImsiEap,
                        iccChallengeResponse, messageId
                    )

            val asmRequest = auth3Request.x3GppAuthenticationRequest
            Timber.d("prev messageId: $messageId current messageId: ${asmRequest.messageId}")

                    httpSocketHandler.setKeepAlive(false)
                    auth3Response = httpSocketHandler.postRequest(
                        auth3Request,
                        AkaTokenResponseWith3GppAuth::class.java
                    )

            // The final answer must carry a valid AKA token, or the call aborts.
            if (!auth3Response!!.hasValidAkaToken()) {
                        Timber.d("Failed to get a successful response from the server.")
                        throw ExceptionHandler.getInstance().getCustomException(null,"Failed to get a successful response from the server.")
                    }
                    // A mismatch here throws a custom exception with a null message.
                    if (!auth3Response.matchesRequest(auth3Request)) {
                        // throw exception
                        throw ExceptionHandler.getInstance().getCustomException(null,null)
                    }

            val asmResponse = auth3Response.x3GppAuthenticationResponse
            // The token is returned, and the finally block still releases the connection.
            val token = asmResponse.getAppToken()
            return token
        }
        } finally {
            connection.release()
        }
    }

}
