package com.valsaro.datsdk.helperlib.sit.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the AKA token requests as JSON to one server URL and reads the JSON answers.
 */
public class HttpSocketHandler {
    private final String url;
    private final Gson gson = new Gson();
    private boolean keepAlive;

    public HttpSocketHandler(String url) {
        this.url = url;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public <T> T postRequest(Object request, Class<T> responseClass) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("AKA token request failed with HTTP " + status);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, responseClass);
            }
        } finally {
            if (!keepAlive) {
                connection.disconnect();
            }
        }
    }
}
