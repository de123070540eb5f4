/*
 * Carries one request's URL, headers and body in final fields. The constructor is private, so
 * Builder.build is the only way to create one.
 */
package com.valsaro.commonssdk.models;

import java.util.Map;

/** URL, headers and body of one SDK request. */
public class GeneralRequest {
    private final String url;
    /**
     * The builder's map reference is stored as given, so changes to that map after build show
     * through getHeaders.
     */
    private final Map<String, String> headers;
    private final String body;

    private GeneralRequest(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getUrl() { return url; }

    public Map<String, String> getHeaders() { return headers; }

    public String getBody() { return body; }

    /**
     * Any part left unset stays null; build does not check that a URL or body was given.
     */
    public static class Builder {
        private String url;
        private Map<String, String> headers;
        private String body;

        public Builder url(String url) { this.url = url; return this; }

        public Builder headers(Map<String, String> headers) { this.headers = headers; return this; }

        public Builder body(String body) { this.body = body; return this; }

        public GeneralRequest build() { return new GeneralRequest(this); }
    }
}
