package com.valsaro.datsdk.helperlib.sit.http;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * The AKA token request: the device, its EAP identity and, in the second round, the EAP
 * answer to the server's challenge. Both rounds of one exchange carry the same message id.
 */
public class AkaTokenRequestWith3GppAuth {

    public static class X3GppAuthenticationRequest {
        private final String messageId;
        private final String deviceId;
        private final String imsiEap;
        private final String eapAkaResponse;

        X3GppAuthenticationRequest(String messageId, String deviceId, String imsiEap, String eapAkaResponse) {
            this.messageId = messageId;
            this.deviceId = deviceId;
            this.imsiEap = imsiEap;
            this.eapAkaResponse = eapAkaResponse;
        }

        public String getMessageId() {
            return messageId;
        }
    }

    @SerializedName("3gppAuthenticationRequest")
    private final X3GppAuthenticationRequest x3GppAuthenticationRequest;

    public AkaTokenRequestWith3GppAuth(String deviceId, String imsiEap, String eapAkaResponse) {
        this(deviceId, imsiEap, eapAkaResponse, UUID.randomUUID().toString());
    }

    public AkaTokenRequestWith3GppAuth(String deviceId, String imsiEap, String eapAkaResponse, String messageId) {
        x3GppAuthenticationRequest = new X3GppAuthenticationRequest(messageId, deviceId, imsiEap, eapAkaResponse);
    }

    public String getMessageId() {
        return x3GppAuthenticationRequest.getMessageId();
    }

    public X3GppAuthenticationRequest getX3GppAuthenticationRequest() {
        return x3GppAuthenticationRequest;
    }
}
