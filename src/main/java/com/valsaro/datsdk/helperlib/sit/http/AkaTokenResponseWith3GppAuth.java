/*
 * Response of the AKA token exchange as Gson fills it, plus checks that classify it.
 * isUeChallengedForAka and hasValidAkaToken return false when the inner object is missing or their
 * field is null or empty, which lets the caller tell a challenge round from a token round.
 * matchesRequest ties the response to its request by message id.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer in the AKA token exchange: an EAP-AKA challenge in the first round, the
 * app token in the second, under the message id of the request.
 */
public class AkaTokenResponseWith3GppAuth {

    public static class X3GppAuthenticationResponse {
        private String messageId;
        private String akaChallenge;
        private String appToken;

        public String getMessageId() {
            return messageId;
        }

        public String getAkaChallenge() {
            return akaChallenge;
        }

        public String getAppToken() {
            return appToken;
        }
    }

    /**
     * The annotation maps the JSON key to this field because a Java name cannot start with a
     * digit.
     */
    @SerializedName("3gppAuthenticationResponse")
    private X3GppAuthenticationResponse x3GppAuthenticationResponse;

    public X3GppAuthenticationResponse getX3GppAuthenticationResponse() {
        return x3GppAuthenticationResponse;
    }

    public boolean isUeChallengedForAka() {
        return x3GppAuthenticationResponse != null && x3GppAuthenticationResponse.akaChallenge != null
                && !x3GppAuthenticationResponse.akaChallenge.isEmpty();
    }

    public boolean hasValidAkaToken() {
        return x3GppAuthenticationResponse != null && x3GppAuthenticationResponse.appToken != null
                && !x3GppAuthenticationResponse.appToken.isEmpty();
    }

    /**
     * equals is called on the request's id, so a null request id throws NullPointerException,
     * while a missing response id just gives false.
     */
    public boolean matchesRequest(AkaTokenRequestWith3GppAuth request) {
        return x3GppAuthenticationResponse != null && request.getMessageId().equals(x3GppAuthenticationResponse.messageId);
    }
}
