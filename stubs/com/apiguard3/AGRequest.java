// Stand-in for com.apiguard3.AGRequest (anti-bot SDK, not served): a request whose headers APIGuard.transformRequest would fill.
package com.apiguard3;

import java.util.HashMap;
import java.util.Map;

public class AGRequest {
    private final Map<String, String> mHeaders = new HashMap<>();

    private AGRequest() {
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public static class Builder {
        public Builder post(byte[] body) {
            return this;
        }

        public Builder url(String url) {
            return this;
        }

        public AGRequest build() {
            return new AGRequest();
        }
    }
}
