// Stand-in for the app's servers, which can't be had here: the web portal and its API (sign-in
// page, user preferences with the device config, FMFM/OOO/CWL, schedule conferences, sign-out),
// the OAuth2 token server and the sign-in SDK's code/token/profile/logout calls, the address-book
// and group services, the company directory search, the message store (file upload, nms/v1 sync, objects, payloads), the WebRTC
// gateway's HTTP calls (lineinfo, notification channel, registration, token, chat and its IMDN, nms
// subscriptions) and the meeting REST API (entconf sessions, offer, participants, control).
// It listens on 127.0.0.1 only and answers from the data in StandInState; the device config it
// serves points every configurable host of the app back at this server. The store pushes its notification of each
// message and call log it stores, changes or deletes to the push token of each device registered at the gateway,
// through the push service found on the class path (StandInServer.Push; none when run by hand).
package com.norlerel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okio.Buffer;

public final class StandInServer implements AutoCloseable {

    public static final int DEFAULT_PORT = 18080;
    public static final String USER_PREF_PATH = "bifuser/v1/userPreferences";
    public static final String SYNC_PATH = "/uccClient/nms/v1/Sync";
    /** The store names its folders and objects under ums/<user or line>/ (the app reads the line from there). */
    public static final String UMS_PATH = "/uccClient/nms/v1/ums";
    /** The federation type of the portal's own-ID sign-in, as the app compares it (OAuth2WebViewFederatedInteractorImpl). */
    static final String OWN_ID_FED_TYPE = "TMOID";
    private static final int FULL_SYNC_LIMIT = 100;

    private HttpServer web;
    private HttpsServer tls;
    private File keyStore;
    private ExecutorService threads;
    private final ThreadLocal<String> current = new ThreadLocal<>();
    private final ThreadLocal<List<Runnable>> afterAnswer = new ThreadLocal<>();
    private final StandInState s = new StandInState();

    /** The push service (as Firebase Cloud Messaging): delivers a push's data to the device holding the token. */
    public interface Push {
        void send(String token, Map<String, String> data);
    }

    /** The push service on the class path (META-INF/services), or none. */
    private final Push pushService = java.util.ServiceLoader.load(Push.class, StandInServer.class.getClassLoader()).findFirst().orElse(null);

    private StandInServer() {
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.threads = Executors.newCachedThreadPool();
        server.web.setExecutor(server.threads);
        server.web.createContext("/", server::handle);
        server.web.start();
        return server;
    }

    /**
     * Also answers on an HTTPS port: the gateway's FQDN is always used as "https://" + nodeFqdn.
     * The certificate (CN and SAN 127.0.0.1) is made by the JDK's keytool into trustStore(), which
     * a client must trust (e.g. javax.net.ssl.trustStore, password "standin").
     */
    public StandInServer withTls(int port) throws IOException, GeneralSecurityException, InterruptedException {
        keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "standin")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(context));
        tls.setExecutor(threads);
        tls.createContext("/", this::handle);
        tls.start();
        return this;
    }

    public File trustStore() {
        return keyStore;
    }

    /** "https://127.0.0.1:port" of the HTTPS listener (withTls). */
    public String tlsBase() {
        return "https://127.0.0.1:" + tls.getAddress().getPort();
    }

    /** java ... com.norlerel.stubserver.StandInServer [port [tls-port]] */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT)
                .withTls(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT + 1);
        System.out.println("stand-in server on " + server.base() + " and " + server.tlsBase() + " (user " + server.s.userName
                + ", trust store " + server.trustStore() + ")");
        Thread.currentThread().join();
    }

    public void stop() {
        web.stop(0);
        if (tls != null) tls.stop(0);
        if (keyStore != null) keyStore.delete();
        threads.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /** "http://127.0.0.1:port", no trailing slash; while answering an HTTPS request, the HTTPS one. */
    public String base() {
        String here = current.get();
        return here != null ? here : "http://127.0.0.1:" + port();
    }

    private int port() {
        return web.getAddress().getPort();
    }

    public StandInState state() {
        return s;
    }

    /** The device configuration XML: every configurable host is this server. */
    public String deviceConfigXml() {
        String b = base();
        return "<DeviceConfiguration>"
                + "<LoginLogout><WRGURL>" + b + "</WRGURL><WRGSECURL>" + b + "</WRGSECURL>"
                + "<UserPrefEndpoint>" + b + "/</UserPrefEndpoint><UserPrefURL>" + USER_PREF_PATH + "</UserPrefURL>"
                + "<LogoutURL>" + b + "/guib/signout</LogoutURL><Wakeup>" + b + "/dn/wakeup</Wakeup>"
                + "<getMSISDNURL>" + b + "/generic_devices</getMSISDNURL>"
                + "<UpdateUserInfoURL>" + b + "/" + USER_PREF_PATH + "/userInfo</UpdateUserInfoURL>"
                + "<STUN>127.0.0.1</STUN><STUNPort>3478</STUNPort><HelpAndroid>" + b + "/help/android</HelpAndroid>"
                + "<LinkingUnlinkingEndppoint>" + b + "</LinkingUnlinkingEndppoint><LinkingIDURL>" + b + "/guib/link-ids</LinkingIDURL>"
                + "<LogoutPopUp><LogoutErrorPopUp>You have been signed out.</LogoutErrorPopUp><DataRetentionPopUp>Your data stays on this device.</DataRetentionPopUp></LogoutPopUp>"
                + "<ErrorHandling><Logout><code id=\"1\">401,1001</code><code id=\"2\">401,1002</code></Logout><Retry><code id=\"1\">503,1</code><code id=\"2\">503,2</code></Retry></ErrorHandling></LoginLogout>"
                + "<About><PrivacyPolicy>" + b + "/legal/privacy</PrivacyPolicy></About>"
                + "<FMFM><FMFMURL>" + USER_PREF_PATH + "/FMFM</FMFMURL><OOOURL>" + USER_PREF_PATH
                + "/OOO</OOOURL><CWLURL>" + USER_PREF_PATH + "/CWL/</CWLURL><maxOOOChar>" + s.maxOOOChar + "</maxOOOChar></FMFM>"
                + "<Contacts><ContactsEndPoint>" + (tls != null ? tlsBase() : b) + "</ContactsEndPoint><PersonalContactsEndPoint>" + b
                + "</PersonalContactsEndPoint><PersonalContactsSyncURL_PCC>/ucc/AB_Management/v1/pcc</PersonalContactsSyncURL_PCC>"
                + "<PersonalContactsSyncURL_AB>/ucc/AB_Management/v1/ab</PersonalContactsSyncURL_AB>"
                + "<PersonalContactsSyncURL_Group>/ucc/PCC_Management/v1/pcc/{entity}/groups</PersonalContactsSyncURL_Group>"
                + "<ContactsURL>/ucc/search</ContactsURL><FullSynclimit>" + FULL_SYNC_LIMIT + "</FullSynclimit></Contacts>"
                + "<Messaging><mStoreEndPoint>" + b + "</mStoreEndPoint><mStoreURL>/mStoreRoot/V1/FCS/ftCsUploadPath/</mStoreURL>"
                + "<mStoreSubscriptionEndPoint>" + b + "/</mStoreSubscriptionEndPoint>"
                + "<mStoreNotificationEndPoint>" + b + "/nms/subscriptions/</mStoreNotificationEndPoint>"
                + "<FaxEndPoint>" + b + "</FaxEndPoint><maxFileSizeforUID>100</maxFileSizeforUID><maxFileSizeforDID>10</maxFileSizeforDID><capabilityStorage>86400</capabilityStorage><maxEmailChannelSubject>50</maxEmailChannelSubject><maxNumberChannelSubject>50</maxNumberChannelSubject><maxBulkDeleteFile>" + s.maxBulkDelete + "</maxBulkDeleteFile><maxBulkDeleteFolder>" + s.maxBulkDelete + "</maxBulkDeleteFolder><MaxParticipantsforDID>" + s.maxParticipantsDid + "</MaxParticipantsforDID><MaxParticipantsforUID>" + s.maxParticipantsUid + "</MaxParticipantsforUID><ExponentialBackOff><maxRetries>3</maxRetries><baseTimer>30</baseTimer></ExponentialBackOff><EmergencyMessaging><code id=\"1\">911</code><code id=\"2\">112</code></EmergencyMessaging>"
                + "<VVM><PersonalGreeting>180</PersonalGreeting><NameGreeting>180</NameGreeting><COS_Premium><COS id=\"1\">premium</COS><COS id=\"2\">basic</COS></COS_Premium></VVM>"
                + "<templateID><template type=\"sms\" id=\"1\">default</template></templateID></Messaging>"
                + "<SM_Adhoc>" + sm("SMSetup", "createConference") + sm("SMUpdate", "updateConference")
                + sm("SMDelete", "deleteConference") + sm("SMInvite", "inviteConference")
                + sm("SMFreeBusy", "freeBusy") + sm("SMNotifyHost", "notifyHost") + sm("CalendarSearch", "calendar")
                + "<Suggestions><keywords type=\"meeting\" id=\"1\">meet</keywords><keywords type=\"meeting\" id=\"2\">call</keywords></Suggestions></SM_Adhoc><Calling><MaxPerAdHoc>10</MaxPerAdHoc><SIMIdentityEndPoint>" + b + "/ucc/simIdentityManagement/v1/sms</SIMIdentityEndPoint>"
                + "<EmergencyCalling><code id=\"1\">911</code><code id=\"2\">112</code></EmergencyCalling></Calling>"
                + "<Notifications><RegistrationEvents><event id=\"1\">registered</event><event id=\"2\">deregistered</event></RegistrationEvents></Notifications>"
                + "<LoggerSettings><logger><debug_logs>" + (s.debugLogs ? "ON" : "OFF") + "</debug_logs></logger></LoggerSettings>"
                + "<Support><Logging>" + (s.logging ? "ON" : "OFF") + "</Logging><LoggingType>" + s.loggingType + "</LoggingType><LogFileSize>5</LogFileSize><LogFileMaxCount>5</LogFileMaxCount><CompressionKey>k3y</CompressionKey><vcards><vcard><fn><text>" + s.supportName + "</text></fn><tel><parameters><type>work</type></parameters><uri>" + s.supportNumber + "</uri></tel><photo><img><src>data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ63gKAAJTAYzS8q3uAAAAAElFTkSuQmCC</src></img></photo></vcard></vcards></Support>"
                + "<globalretry>3</globalretry><ConfigRefresh>86400</ConfigRefresh></DeviceConfiguration>";
    }

    private String sm(String key, String op) {
        // the create endpoint's key is spelt "SMSetupEndPoint", the others "...Endpoint"; URL keys vary likewise
        String end = key.equals("SMSetup") || key.equals("CalendarSearch") ? "EndPoint" : "Endpoint";
        String url = key.equals("SMInvite") ? "Url" : "URL";
        return "<" + key + end + ">" + base() + "</" + key + end + "><" + key + url + ">/bifconference/conference/v1/"
                + op + "</" + key + url + ">";
    }

    /** One request: method, full URL, headers and body. */
    static final class Req {
        final String method;
        final HttpUrl url;
        final HttpExchange exchange;
        final byte[] body;

        Req(HttpExchange ex, HttpUrl url, byte[] body) {
            this.method = ex.getRequestMethod();
            this.url = url;
            this.exchange = ex;
            this.body = body;
        }

        String getHeader(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** One response: status, headers and body. */
    static final class Res {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Res(int code) {
            this.code = code;
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod()) && CHANNEL_SOCKET.matcher(ex.getRequestURI().getPath()).matches()) {
            openChannel(ex);
            return;
        }
        Res res;
        current.set(ex instanceof com.sun.net.httpserver.HttpsExchange ? tlsBase() : null);
        afterAnswer.set(new ArrayList<>());
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            res = route(new Req(ex, HttpUrl.get(base() + ex.getRequestURI().toString()), in));
        } catch (RuntimeException e) {
            res = json(400, error("invalid_request", String.valueOf(e.getMessage())));
        } finally {
            current.remove();
        }
        ex.getResponseHeaders().clear();
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean empty = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod()) || res.code == 204;
        ex.sendResponseHeaders(res.code, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
        for (Runnable r : afterAnswer.get()) r.run();   // the store's pushes follow its answer
        afterAnswer.remove();
    }

    private static final Pattern CHANNEL_SOCKET = Pattern.compile(".*/notificationchannel/v1/[^/]+/channels/[^/]+/ws");

    /**
     * A notification channel's socket (the channelURL the channel's creation gave), opened by the engine once the app
     * has registered: the answer stays open and carries each notification as a line of JSON; it replaces an earlier one.
     */
    private void openChannel(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.flush();   // connected
        s.channel = new java.util.function.Consumer<String>() {
            @Override
            public synchronized void accept(String notification) {
                try {
                    out.write((notification + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException gone) {
                    ex.close();   // the engine has closed it
                }
            }
        };
    }

    private Res route(Req r) {
        HttpUrl url = r.url;
        String p = url.encodedPath();
        String m = r.method;
        String body = new String(r.body, StandardCharsets.UTF_8);

        // sign-in: login page, its form, token server, sign-in SDK calls
        if (p.endsWith("/guib/home.html")) {
            return text(200, "text/html", "<html><head><title>Sign in</title></head><body><form method=\"post\" action=\"/guib/login\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<input type=\"hidden\" name=\"client_id\" value=\"" + attr(url.queryParameter("client_id")) + "\"/>"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + attr(url.queryParameter("redirect_uri")) + "\"/>"
                    + "<input type=\"hidden\" name=\"flow\" value=\"" + attr(url.queryParameter("flow")) + "\"/>"
                    + "<input type=\"submit\"/></form></body></html>");
        }
        if (p.endsWith("/guib/login")) {
            Map<String, String> f = form(body);
            if (!s.checkPassword(f.get("username"), f.get("password"))) {
                return text(401, "text/html", "<html><body>Wrong user name or password</body></html>");
            }
            String redirect = f.get("redirect_uri");
            if (f.get("flow") != null && !f.get("flow").isEmpty()) {
                // an SDK web flow (forgot password, sign-up, fallback login, server action): the SDK reads the code response itself
                JsonObject code = new JsonObject();
                code.addProperty("code", s.issueCode(f.get("client_id")));
                code.addProperty("statusCode", "200");
                code.addProperty("user_id", s.tuid);
                return new Res(302).header("Location", redirect + (redirect.contains("?") ? "&" : "?") + "response="
                        + java.net.URLEncoder.encode(wrap("authorization_code_response", code).toString(), StandardCharsets.UTF_8));
            }
            // the page's own-ID sign-in: the app takes the code only with its own-ID federation type (OAuth2WebViewFederatedInteractorImpl)
            return new Res(302).header("Location", redirect + (redirect.contains("?") ? "&" : "?") + "fed_type=" + OWN_ID_FED_TYPE
                    + "&code=" + s.issueCode(f.get("client_id")));
        }
        if (p.endsWith("/guib/two-factor-setup")) {
            // two-factor setup: the user confirms with the password; the page returns to redirect_uri with ?success=
            if (!"POST".equals(m)) return text(200, "text/html", passwordForm("Set up two-factor sign-in", "/guib/two-factor-setup",
                    url.queryParameter("redirect_uri")));
            Map<String, String> f = form(body);
            boolean ok = s.checkPassword(s.userName, f.get("password"));
            if (ok) s.secondFactor = true;
            String redirect = f.get("redirect_uri");
            return new Res(302).header("Location", redirect + (redirect.contains("?") ? "&" : "?") + "success=" + ok);
        }
        if (p.endsWith("/guib/link-ids")) {
            // linking an own-ID account to the user: its sign-in links it, and the page ends on a code with the federation type
            if (!"POST".equals(m)) return text(200, "text/html", passwordForm("Link an ID", "/guib/link-ids", null));
            Map<String, String> f = form(body);
            if (!s.checkPassword(f.get("username"), f.get("password"))) {
                return text(401, "text/html", "<html><body>Wrong user name or password</body></html>");
            }
            JsonObject linked = new JsonObject();
            linked.addProperty("type", OWN_ID_FED_TYPE);
            linked.addProperty("name", s.givenName + " " + s.familyName);
            linked.addProperty("email", f.get("username").trim());
            synchronized (s) {
                s.linkedAccounts.add(linked);
            }
            return new Res(302).header("Location", base() + "/guib/link-ids?fed_type=" + OWN_ID_FED_TYPE + "&code=" + s.issueCode(null));
        }
        if (p.endsWith("/oauth2/v1/token")) {
            Map<String, String> f = form(body);
            String grant = f.get("grant_type");
            boolean ok = "authorization_code".equals(grant) ? s.redeemCode(f.get("code"))
                    : "refresh_token".equals(grant) && s.redeemRefresh(f.get("refresh_token"));
            return ok ? json(200, s.issueTokens()) : json(400, error("invalid_grant", "grant not accepted"));
        }
        if (p.endsWith("/guib/signout")) {
            // web sign-out and credential revoke: ?tokens=at:<access token>
            String t = String.valueOf(url.queryParameter("tokens")).replaceFirst("^at:", "");
            // the page signs the browser out whatever the token: the app's sign-out clears its stored token on
            // another thread as it builds this address (so it may come empty), and its own logout call may
            // have revoked it first
            if (!t.isEmpty() && !s.isValid(t) && !s.revokedTokens.contains(t)) return json(400, error("invalid_token", "unknown token"));
            s.revoke(t);
            return text(200, "text/html", "<html><body>Signed out</body></html>");
        }
        if (p.startsWith("/ras/")) {
            return ras(p, body, r);
        }
        if (p.endsWith("/reg_srv")) {
            // GET redeems a sign-in code; POST renews a session the server opened (its connectionInformation)
            boolean ok = "POST".equals(m) ? s.isValid(str(obj(body).getAsJsonObject("connectionInformation"), "sessionID"))
                    : s.redeemCode(url.queryParameter("code"));
            if (!ok) return json(401, error("invalid_grant", "unknown code or session"));
            // the gateway session id is the credential of the session's later calls
            JsonObject tokens = s.issueTokens();
            JsonObject ci = new JsonObject();
            ci.addProperty("sessionID", str(tokens, "access_token"));
            ci.addProperty("clientId", "client-" + s.next());
            ci.addProperty("resourceURL", base() + "/register/v1/" + s.tuid + "/sessions/" + s.next());
            ci.addProperty("status", "Active");
            // the node FQDN is an HTTPS host; without the TLS listener there is none (the session stays on the FQDN asked)
            ci.addProperty("nodeFqdn", tls != null ? "127.0.0.1:" + tls.getAddress().getPort() : "");
            ci.add("tokens", tokens);
            return json(200, wrap("connectionInformation", ci));
        }
        if (p.startsWith("/files/")) {
            String id = p.substring(7);
            byte[] data = s.files.get(id);
            if (data == null) return json(404, error("not_found", id));
            Res file = new Res(200).header("Content-Type", s.fileTypes.get(id));
            file.body = data;
            return file;
        }

        if (p.contains("/uccClient/nms/v1/subscription/")) {
            // sent without a token: the subscription names the user, who must be this server's
            if (!p.contains("/uid:" + s.tuid + "@" + s.realm + "/")) return json(404, error("not_found", "unknown user"));
            JsonObject sub = obj(body).getAsJsonObject("nmsSubscription");
            sub.addProperty("resourceURL", base() + p + "/" + s.next());
            return json(201, wrap("nmsSubscription", sub));
        }

        if (p.endsWith("/dat/v1/register") || p.endsWith("/dat/v1/token")) {
            try {
                return dat(p, obj(body));
            } catch (GeneralSecurityException e) {
                return json(500, error("server_error", e.getMessage()));
            }
        }
        if (p.contains("/push/v1/")) return push(p, "GET".equals(m) ? null : obj(body), r.getHeader("authorization"));

        // everything else needs a token the server issued
        String token = token(r);
        if (!s.isValid(token)) {
            return json(401, error("invalid_token", "missing or unknown access token"));
        }
        if (p.contains("/" + USER_PREF_PATH)) return userPreferences(p, m, body, url);
        if (p.contains("/bifconference/conference/v1/")) return conference(p, m, body, url);
        if (p.contains("/AB_Management/v1/") || p.contains("/PCC_Management/v1/")) return addressBook(p, m, body);
        if (p.endsWith("/ucc/search")) return directory(url);
        if (p.contains("/mStoreRoot/V1/FCS/ftCsUploadPath")) return upload(r, body);
        if (p.contains("/fax")) return upload(r, body);
        if (p.contains(UMS_PATH + "/") && p.endsWith("/objects") && "POST".equals(m)) return storeFax(r, p);
        if (p.contains(SYNC_PATH)) return sync(p, url, body);
        if (p.contains("/uccClient/nms/v1/vms/")) return vvmServiceProfile(p, m, body);
        if (p.endsWith("/objects/operations/bulkDelete")) return bulkDelete(body);
        if (p.contains(UMS_PATH + "/")) return storeObject(p, m);
        if (p.contains("/entconf/v1/")) {
            Res res = meeting(p, m, body, r.getHeader("P-Mav-Meeting-ID"));
            if (!"GET".equals(m)) notifyParticipants(p);
            return res;
        }
        if (p.endsWith("/dn/wakeup")) return json(200, wrap("status", "woken"));
        return gateway(p, m, body);
    }

    // ---- sign-in SDK (environment keys API_AUTH_CODE, API_TOKEN, API_GET_PROFILE, LOGOUT_API)

    private Res ras(String p, String body, Req r) {
        if (p.endsWith("/code") || p.endsWith("/token")) {
            JsonObject in = obj(body);
            if (!s.checkPassword(str(in, "user_id"), str(in, "password"))) {
                return json(400, error("invalid_grant", "The user ID or password is not correct")); // a 401 sends the SDK to its fallback login
            }
            if (p.endsWith("/token")) {
                JsonObject t = s.issueTokens();
                t.addProperty("statusCode", "200");
                t.addProperty("sso_session_id", "sso-" + s.next());
                return json(200, t);
            }
            JsonObject code = new JsonObject();
            code.addProperty("code", s.issueCode(str(in, "client_id")));
            code.addProperty("statusCode", "200");
            code.addProperty("user_id", s.tuid);
            code.addProperty("sso_session_id", "sso-" + s.next());
            return json(200, wrap("authorization_code_response", code));
        }
        if (!s.isValid(token(r))) return json(401, error("invalid_token", "missing or unknown access token"));
        if (p.endsWith("/logout")) {
            s.revoke(token(r));
            return json(200, wrap("status", "logged out"));
        }
        return json(200, userInfo());
    }

    /**
     * The sign-in SDK's device authentication (DAT). register: the device's Diffie-Hellman public key
     * (Device_PK, Base64 of its Y) for this server's (DAT_PK). token: Device_Attributes, AES-256-CBC
     * under the agreed secret (its first 32 bytes the key, the next 16 the IV), for a DAT in
     * Device_Details. Refusals name error_code RECORD_NOT_FOUND or DECRYPT_ERROR, as the SDK reads them.
     */
    private Res dat(String p, JsonObject in) throws GeneralSecurityException {
        String devicePk = str(in, "Device_PK");
        if (p.endsWith("/register")) {
            return json(200, wrap("DAT_PK", Base64.getEncoder().encodeToString(s.registerDatDevice(devicePk))));
        }
        byte[] secret = s.datSecret(devicePk);
        if (secret == null) return json(400, datError("RECORD_NOT_FOUND", "the device key is not registered"));
        JsonObject attributes;
        try {
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(secret, 0, 32, "AES"),
                    new javax.crypto.spec.IvParameterSpec(secret, 32, 16));
            attributes = obj(new String(aes.doFinal(Base64.getDecoder().decode(str(in, "Device_Attributes"))), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | RuntimeException e) {
            return json(400, datError("DECRYPT_ERROR", "the device attributes do not decrypt"));
        }
        return json(200, wrap("Device_Details", s.issueDat(attributes, str(in.getAsJsonObject("iam"), "client_id"), str(in, "trans_id"))));
    }

    /**
     * Push approval (environment keys API_REQUESTID_VALID, API_NATIVE_PIN_VALIDATION, API_PUSH_MESSAGE_ACTION_UPDATE),
     * each call with a DAT this server issued: request/<id> answers the request's state and ties it to the asking
     * device; pin checks the user's PIN for that device's pending request (400 invalid_request when wrong); action
     * records the user's answer for the request ("approved" only once its PIN was checked).
     */
    private Res push(String p, JsonObject in, String dat) {
        if (dat == null || !s.dats.contains(dat)) return json(401, error("invalid_token", "missing or unknown DAT"));
        if (p.contains("/push/v1/request/")) {
            StandInState.PushRequest q = s.pushRequests.get(p.substring(p.lastIndexOf('/') + 1));
            if (q == null) return json(404, error("not_found", "unknown request"));
            q.device = dat;
            JsonObject o = new JsonObject();
            o.addProperty("status", q.status);
            o.addProperty("isExpired", false);
            o.addProperty("statusDescription", "request " + q.status);
            o.addProperty("contextSessionId", q.id);
            return json(200, wrap("result", o));
        }
        if (p.endsWith("/push/v1/pin")) {
            for (StandInState.PushRequest q : s.pushRequests.values()) {
                if (dat.equals(q.device) && "not_received".equals(q.status)) {
                    if (!s.pushPin.equals(str(in, "pin"))) return json(400, error("invalid_request", "wrong PIN"));
                    q.pinChecked = true;
                    return json(200, new JsonObject());
                }
            }
            return json(404, error("not_found", "no pending request for this device"));
        }
        StandInState.PushRequest q = s.pushRequests.get(str(in, "requestId"));
        if (q == null || !dat.equals(q.device)) return json(404, error("not_found", "unknown request"));
        if ("approved".equals(str(in, "status")) && !q.pinChecked) return json(400, error("invalid_request", "no PIN given"));
        q.status = str(in, "status");
        JsonObject o = new JsonObject();
        o.addProperty("status", q.status);
        o.addProperty("requestId", q.id);
        return json(200, wrap("result", o));
    }

    private static JsonObject datError(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_description", description);
        return o;
    }

    private JsonObject userInfo() {
        JsonObject u = new JsonObject();
        u.addProperty("userId", s.tuid);
        u.addProperty("tenantRealm", s.realm);
        u.addProperty("tenantId", s.tuid);
        u.addProperty("firstname", s.givenName);
        u.addProperty("lastname", s.familyName);
        u.addProperty("nickname", s.givenName);
        u.addProperty("email", s.userName);
        u.addProperty("fedType", "native");
        u.addProperty("tenantName", s.realm);
        u.addProperty("logoUrl", base() + "/files/logo");
        u.addProperty("userImageUrl", base() + "/files/photo-" + s.tuid);
        u.addProperty("userImageUploadSupported", true);
        u.addProperty("updatePersonSupported", true);
        JsonObject address = new JsonObject();
        address.addProperty("type", "work");
        address.addProperty("streetAddress", "1 Main St");
        address.addProperty("city", "Bellevue");
        address.addProperty("countryCode", "US");
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        u.add("addresses", addresses);
        JsonObject org = new JsonObject();
        org.addProperty("name", s.realm);
        org.addProperty("current", true);
        JsonArray orgs = new JsonArray();
        orgs.add(org);
        u.add("organizations", orgs);
        u.addProperty("phoneNumbers", String.join(",", s.lines));
        u.add("linkedAccounts", s.linkedAccounts);
        JsonObject twoFactor = new JsonObject();
        twoFactor.addProperty("status", s.secondFactor); // set up at the two-factor page; the app keeps it from each fetch
        u.add("2F", twoFactor);
        return u;
    }

    // ---- user preferences, device config, FMFM, OOO, CWL, caller id, unlink

    private Res userPreferences(String p, String m, String body, HttpUrl url) {
        String tail = p.substring(p.indexOf(USER_PREF_PATH) + USER_PREF_PATH.length());
        synchronized (s) {
            if ("PUT".equals(m) && tail.equals("/FMFM")) {
                JsonObject in = obj(body);
                s.fmfm = in.has("FMFM") ? in.getAsJsonObject("FMFM") : in;
            } else if ("PUT".equals(m) && tail.equals("/OOO")) {
                s.ooo = obj(body);
            } else if ("DELETE".equals(m) && tail.equals("/FMFM")) {
                s.fmfm = new JsonObject();
            } else if ("DELETE".equals(m) && tail.isEmpty()) {
                while (s.linkedAccounts.size() > 0) s.linkedAccounts.remove(0);
                return new Res(204);
            } else if ("POST".equals(m) && tail.startsWith("/CWL/")) {
                String name = URLDecoder.decode(tail.substring(5).replace("+", "%2B"), StandardCharsets.UTF_8); // a path's "+" is itself
                JsonObject in = obj(body);
                for (JsonElement e : s.cwl) {
                    JsonObject c = e.getAsJsonObject();
                    // a line is named with or without its "+" (the status update drops it)
                    if (name.isEmpty() || name.equals(str(c, "name")) || name.equals(str(c, "line")) || name.equals(str(c, "line").replace("+", ""))) {
                        for (String k : in.keySet()) c.add(k, in.get(k));
                    }
                }
            } else if ("POST".equals(m) && tail.equals("/userInfo")) {
                JsonObject in = obj(body);
                if (in.has("userImage")) {
                    // a new picture (data URI) is served from then on at the user's image URL
                    String image = str(in, "userImage");
                    s.files.put("photo-" + s.tuid, Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
                    s.fileTypes.put("photo-" + s.tuid, image.substring(5, image.indexOf(';')));
                    return json(200, wrap("status", "success"));
                }
                s.callerIdBlock = in.has("callerIDBlock") && in.get("callerIDBlock").getAsBoolean(); // the app's key (served back as "callerIdBlock")
            } else if (!"GET".equals(m)) {
                return json(405, error("method_not_allowed", m + " " + p));
            }
            if (!"GET".equals(m)) return json(200, wrap("status", "updated"));
            return json(200, preferences(url.queryParameter("type")));
        }
    }

    private JsonObject preferences(String type) {
        List<String> want = new ArrayList<>();
        for (String t : (type == null ? "" : type).split("[ +]")) if (!t.isEmpty()) want.add(t);
        boolean all = want.isEmpty();
        JsonObject o = new JsonObject();
        if (all || want.contains("USER_INFO")) {
            JsonArray fed = new JsonArray();
            fed.add(userInfo());
            o.add("federation", fed);
        }
        if (all || want.contains("CDB_PROFILE")) {
            JsonObject c = new JsonObject();
            c.addProperty("display-name", s.givenName + " " + s.familyName);
            c.addProperty("given-name", s.givenName);
            c.addProperty("family-name", s.familyName);
            c.addProperty("tuid", s.tuid);
            c.addProperty("did", s.lines[0]);
            c.addProperty("extension", s.extension);
            c.addProperty("domain", s.realm);
            c.addProperty("emailaddress", s.userName);
            c.addProperty("vmNumber", s.vmNumber);
            c.addProperty("role", "user");
            c.addProperty("callerIdBlock", s.callerIdBlock);
            JsonArray entry = new JsonArray();
            JsonArray lineInfo = new JsonArray();
            for (String line : s.lines) {
                entry.add("tel:" + line);
                JsonObject li = new JsonObject();
                li.addProperty("lineType", line.equals(s.lines[0]) ? "DID" : "CWL");
                li.addProperty("msisdn", line);
                lineInfo.add(li);
            }
            c.add("entryUris", entry);
            c.add("lineInfo", lineInfo);
            c.add("CWL", s.cwl); // the full preferences carry the common work lines in the profile
            if (s.ooo.size() > 0) c.add("OOO", s.ooo);
            JsonObject conf = new JsonObject();
            conf.addProperty("name", s.givenName + "'s room");
            conf.addProperty("url", base() + "/meet/" + s.tuid);
            conf.addProperty("accessCode", s.extension + s.tuid.substring(s.tuid.length() - 3));
            c.add("conference", conf);
            o.add("cdb-user-profile", c);
        }
        if (all || want.contains("DEVICE_CONFIG")) {
            o.addProperty("device-config", Base64.getEncoder().encodeToString(deviceConfigXml().getBytes(StandardCharsets.UTF_8)));
        }
        if (all || want.contains("FMFM")) o.add("FMFM", s.fmfm);
        if (all || want.contains("CWL")) o.add("CWL", s.cwl);
        if (all || want.contains("PCC")) {
            JsonArray phones = new JsonArray();
            for (String line : s.lines) phones.add(wrap("value", line));
            o.add("PCC", wrap("phoneNumbers", phones));
        }
        if (all || want.contains("TENANT_PROFILE")) {
            JsonObject feature = new JsonObject();
            feature.addProperty("featureName", "settings");
            JsonObject a = new JsonObject();
            a.addProperty("name", "tenantName");
            a.addProperty("value", s.realm);
            JsonArray attrs = new JsonArray();
            attrs.add(a);
            for (Map.Entry<String, String> t : s.tenantSettings.entrySet()) {
                JsonObject setting = new JsonObject();
                setting.addProperty("name", t.getKey());
                setting.addProperty("value", t.getValue());
                attrs.add(setting);
            }
            feature.add("attributes", attrs);
            JsonArray features = new JsonArray();
            features.add(feature);
            JsonObject tenant = wrap("features", features);
            // the whole company directory is downloaded after a sync when it fits in one full sync (FullSynclimit)
            tenant.addProperty("downloadAllTenantXDMSContacts", s.directory.size() <= FULL_SYNC_LIMIT);
            o.add("TENANT_PROFILE", tenant);
        }
        return o;
    }

    // ---- voicemail service profile (nms/v1/vms/uid:<tuid>/vvmserviceProfile): GET reads NUT, PUT sets NUT,
    // POST sets the PIN (PWD) when OLD_PWD is the user's PIN

    private Res vvmServiceProfile(String p, String m, String body) {
        // the user is named by its tuid as the profile holds it (with the realm)
        if (!URLDecoder.decode(p, StandardCharsets.UTF_8).endsWith("/vms/uid:" + s.tuid + "@" + s.realm + "/vvmserviceProfile")) {
            return json(404, error("not_found", "unknown user"));
        }
        if ("GET".equals(m)) {
            JsonArray attrs = new JsonArray();
            attrs.add(attribute("NUT", Boolean.toString(s.vmNut)));
            return json(200, wrap("vvmserviceProfile", wrap("attributes", wrap("attribute", attrs))));
        }
        Map<String, String> in = new LinkedHashMap<>();
        for (JsonElement e : obj(body).getAsJsonObject("vvmserviceProfile").getAsJsonObject("attributes").getAsJsonArray("attribute")) {
            JsonObject a = e.getAsJsonObject();
            in.put(str(a, "name").toUpperCase(Locale.ROOT), a.getAsJsonArray("value").get(0).getAsString());
        }
        synchronized (s) {
            if ("PUT".equals(m) && in.containsKey("NUT")) {
                s.vmNut = Boolean.parseBoolean(in.get("NUT"));
            } else if ("POST".equals(m) && in.containsKey("PWD")) {
                if (!s.vmPin.equals(in.get("OLD_PWD"))) return json(403, error("wrong_pin", "the old PIN is not the user's PIN"));
                if (!in.get("PWD").matches("\\d{4,9}")) return json(400, error("invalid_pin", "a PIN has 4 to 9 digits"));
                s.vmPin = in.get("PWD");
            } else {
                return json(400, error("invalid_request", m + " " + in.keySet()));
            }
        }
        return new Res(204);
    }

    // ---- schedule conferences (bifconference/conference/v1/*)

    private Res conference(String p, String m, String body, HttpUrl url) {
        String op = p.substring(p.lastIndexOf('/') + 1);
        String id = url.queryParameter("conferenceId");
        synchronized (s) {
            switch (op) {
                case "createConference":
                    if ("GET".equals(m)) return query(id);
                    JsonObject c = obj(body);
                    String cid = c.has("conferenceId") ? str(c, "conferenceId") : s.tuid + s.next();
                    c.addProperty("conferenceId", cid);
                    c.addProperty("webUri", base() + "/meet/" + cid);
                    c.addProperty("phone", s.lines[0]);
                    c.addProperty("accessCode", cid);
                    c.addProperty("dialUri", "tel:" + s.lines[0] + ",," + cid + "#");
                    c.addProperty("sipUri", "sip:" + cid + "@" + s.realm);
                    if (!c.has("hostPassword")) c.addProperty("hostPassword", cid.substring(cid.length() - 4));
                    if (!c.has("participantPassword")) c.addProperty("participantPassword", "");
                    c.addProperty("hasParticipantPassword", !str(c, "participantPassword").isEmpty());
                    c.addProperty("status", "Scheduled");
                    c.addProperty("host", s.userName);
                    s.conferences.put(cid, c);
                    return json(201, c);
                case "queryConference":
                    return query(id);
                case "listConference":
                    JsonArray list = new JsonArray();
                    for (JsonObject conf : s.conferences.values()) list.add(conf);
                    return json(200, wrap("conferences", list));
                case "updateConference":
                    JsonObject old = s.conferences.get(id);
                    if (old == null) return json(404, error("not_found", id));
                    JsonObject upd = obj(body);
                    for (String k : upd.keySet()) old.add(k, upd.get(k));
                    return json(200, old);
                case "deleteConference":
                    return s.conferences.remove(id) == null ? json(404, error("not_found", id))
                            : json(200, wrap("status", "deleted"));
                case "inviteConference":
                    JsonObject inv = s.conferences.get(id);
                    if (inv == null) return json(404, error("not_found", id));
                    JsonArray parts = inv.has("participantsList") ? inv.getAsJsonArray("participantsList") : new JsonArray();
                    parts.addAll(obj(body).getAsJsonArray("participantsList"));
                    inv.add("participantsList", parts);
                    return json(200, inv);
                case "notifyHost":
                    return s.conferences.containsKey(id) ? json(200, wrap("status", "notified")) : json(404, error("not_found", id));
                case "freeBusy":
                    JsonObject calendars = new JsonObject();
                    for (JsonElement e : obj(body).getAsJsonArray("participantsList")) {
                        JsonObject who = new JsonObject();
                        who.add("busy", new JsonArray());
                        calendars.add(e.isJsonObject() ? str(e.getAsJsonObject(), "uri") : e.getAsString(), who);
                    }
                    return json(200, wrap("freebusy", wrap("calendars", calendars)));
                default:
                    JsonArray events = new JsonArray();
                    for (JsonObject conf : s.conferences.values()) events.add(conf);
                    return json(200, wrap("conferences", events));
            }
        }
    }

    private Res query(String id) {
        JsonObject c = s.conferences.get(id);
        return c == null ? json(404, error("not_found", "no conference " + id)) : json(200, c);
    }

    // ---- address book, PCC document and personal groups (stored XML)

    private static final Pattern AB = Pattern.compile(".*/AB_Management/v1/ab/([^/]+)(?:/([^/]+))?");
    private static final Pattern PCC = Pattern.compile(".*/AB_Management/v1/pcc/([^/]+)");
    private static final Pattern GROUPS = Pattern.compile(".*/PCC_Management/v1/pcc/([^/]+)/groups(?:/([^/]+))?");

    private Res addressBook(String p, String m, String body) {
        String xml = body.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim();
        Matcher ab = AB.matcher(p), pc = PCC.matcher(p), gr = GROUPS.matcher(p);
        synchronized (s) {
            if (ab.matches()) {
                Map<String, String> book = s.contacts.computeIfAbsent(ab.group(1), k -> new LinkedHashMap<>());
                String id = ab.group(2);
                if (id == null) {
                    if ("DELETE".equals(m)) s.contacts.remove(ab.group(1));
                    if ("PUT".equals(m)) {
                        book.clear();
                        Matcher c = Pattern.compile("<contact\\b[^>]*\\bid=\"([^\"]+)\"[\\s\\S]*?</contact>").matcher(xml);
                        while (c.find()) book.put(c.group(1), c.group());
                    }
                    if (!"GET".equals(m)) return new Res("PUT".equals(m) ? 201 : 200);
                    return text(200, "application/vnd.oma.cab-address-book+xml", "<address-book xmlns=\"urn:oma:xml:cab:ab\" "
                            + "xmlns:pcc=\"urn:oma:xml:cab:pcc\">" + String.join("", book.values()) + "</address-book>");
                }
                if ("PUT".equals(m)) {
                    Matcher c = Pattern.compile("<contact\\b[\\s\\S]*</contact>").matcher(xml);
                    book.put(id, c.find() ? c.group() : xml);
                    return new Res(201);
                }
                if ("DELETE".equals(m)) return new Res(book.remove(id) == null ? 404 : 200);
                String one = book.get(id);
                return one == null ? json(404, error("not_found", id)) : text(200, "application/xcap-el+xml", one);
            }
            if (gr.matches()) {
                Map<String, String> g = s.groups.computeIfAbsent(gr.group(1), k -> new LinkedHashMap<>());
                String name = gr.group(2) == null ? null : URLDecoder.decode(gr.group(2), StandardCharsets.UTF_8);
                if ("PUT".equals(m) && name != null) {
                    g.put(name, xml);
                    return new Res(200); // the app takes only 200 as a stored group (ContactGroupRemoteDataSource)
                }
                if ("DELETE".equals(m)) {
                    if (name == null) g.clear();
                    return new Res(name == null || g.remove(name) != null ? 200 : 404);
                }
                String groupsXml = name == null ? String.join("", g.values()) : g.getOrDefault(name, "");
                if (name != null && groupsXml.isEmpty()) return json(404, error("not_found", name));
                return text(200, "application/vnd.oma.cab-pcc+xml", "<pcc xmlns=\"urn:oma:xml:cab:pcc\" pcc-type=\"individual\">"
                        + "<groups>" + groupsXml.replaceAll("</?groups[^>]*>", "") + "</groups></pcc>");
            }
            if (pc.matches()) {
                // one document: its groups are the ones the groups route above reads and writes
                Map<String, String> g = s.groups.computeIfAbsent(pc.group(1), k -> new LinkedHashMap<>());
                if ("PUT".equals(m)) {
                    s.pcc.put(pc.group(1), xml);
                    g.clear();
                    Matcher d = Pattern.compile("<group-details\\b[^>]*\\bindex=\"([^\"]*)\"[\\s\\S]*?</group-details>").matcher(xml);
                    while (d.find()) g.put(d.group(1), d.group());
                }
                if ("DELETE".equals(m)) {
                    s.pcc.remove(pc.group(1));
                    g.clear();
                }
                if (!"GET".equals(m)) return new Res(200);
                String doc = s.pcc.get(pc.group(1));
                if (doc == null) return json(404, error("not_found", pc.group(1)));
                String groupsXml = "<groups>" + String.join("", g.values()).replaceAll("</?groups[^>]*>", "") + "</groups>";
                Matcher own = Pattern.compile("<groups\\b[^>]*/>|<groups\\b[^>]*>[\\s\\S]*?</groups>").matcher(doc);
                doc = own.find() ? doc.substring(0, own.start()) + groupsXml + doc.substring(own.end()) : doc.replace("</pcc>", groupsXml + "</pcc>");
                return text(200, "application/vnd.oma.cab-pcc+xml", doc);
            }
        }
        return json(404, error("not_found", p));
    }

    // ---- company directory search (ContactsURL, always https): ?search_val=&page_no=&page_size=[&all=true]

    private Res directory(HttpUrl url) {
        String q = String.valueOf(url.queryParameter("search_val")).toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        boolean all = "true".equals(url.queryParameter("all")); // the download of the whole directory (src=XDMS)
        for (String[] d : s.directory) {
            String digits = d[3].replaceAll("\\D", "");
            if (!all && !(d[1] + " " + d[2] + " " + d[4]).toLowerCase(Locale.ROOT).contains(q)
                    && !(q.matches("\\d+") && digits.contains(q))) continue;
            JsonObject c = new JsonObject();
            c.addProperty("cid", d[0]);
            c.addProperty("src", "XDMS");
            c.addProperty("firstName", d[1]);
            c.addProperty("lastName", d[2]);
            c.addProperty("companyName", s.realm);
            JsonObject phone = new JsonObject();
            phone.addProperty("type", "work");
            phone.addProperty("number", d[3]);
            c.add("phoneList", new JsonArray());
            c.getAsJsonArray("phoneList").add(phone);
            JsonObject mail = new JsonObject();
            mail.addProperty("type", "work");
            mail.addProperty("email", d[4]);
            c.add("emailList", new JsonArray());
            c.getAsJsonArray("emailList").add(mail);
            found.add(c);
        }
        int size = parseInt(url.queryParameter("page_size"));
        int from = size <= 0 ? 0 : Math.max(0, parseInt(url.queryParameter("page_no")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && (size <= 0 || i < from + size); i++) page.add(found.get(i));
        JsonObject result = wrap("contacts", page);
        result.addProperty("totalContacts", found.size());
        JsonArray results = new JsonArray();
        results.add(result);
        return json(200, wrap("results", results));
    }

    private static int parseInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- file and fax upload: an empty POST announces, a multipart POST stores the parts

    private Res upload(Req r, String body) {
        String type = r.getHeader("Content-Type");
        if (body.isEmpty() || type == null || !type.startsWith("multipart/")) {
            return new Res(204);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><file xmlns=\"urn:gsma:params:xml:ns:rcs:rcs:fthttp\">");
        String until = StandInState.iso(System.currentTimeMillis() + 30L * 86_400_000L);
        try (MultipartReader parts = new MultipartReader(new Buffer().write(r.body), type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
            for (MultipartReader.Part part = parts.nextPart(); part != null; part = parts.nextPart()) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                String partType = part.headers().get("Content-Type");
                byte[] data = part.body().readByteArray();
                String name = disposition.replaceFirst(".*\\bname=\"([^\"]*)\".*", "$1");
                String fileName = disposition.contains("filename=") ? disposition.replaceFirst(".*filename=\"([^\"]*)\".*", "$1") : null;
                if (fileName == null || name.equals("tid")) continue;
                String id = s.putFile(partType, data);
                s.uploads.put(fileName, data);
                boolean thumb = name.toLowerCase(Locale.ROOT).contains("thumb");
                xml.append("<file-info type=\"").append(thumb ? "thumbnail" : "file").append("\">")
                        .append("<file-size>").append(data.length).append("</file-size>")
                        .append(thumb ? "" : "<file-name>" + attr(fileName) + "</file-name>")
                        .append("<content-type>").append(partType).append("</content-type>")
                        .append("<data url=\"").append(base()).append("/files/").append(id)
                        .append("\" until=\"").append(until).append("\"/></file-info>");
            }
        } catch (IOException e) {
            return json(400, error("bad_multipart", e.getMessage()));
        }
        return text(200, "application/vnd.gsma.rcs-ft-http+xml", xml.append("</file>").toString());
    }

    // ---- a fax sent from one of the user's lines: a multipart POST to ums/tel:<line>/objects, the object (its folder
    // and attributes) then the document (base64), stored as an object of that folder; answered with the document's file info

    private Res storeFax(Req r, String p) {
        String line = line(p), type = r.getHeader("Content-Type");
        if (line == null || !java.util.Arrays.asList(s.lines).contains(line)) return json(404, error("not_found", "no such line: " + p));
        if (type == null || !type.startsWith("multipart/")) return json(415, error("not_multipart", String.valueOf(type)));
        JsonObject o = null;
        String docName = null, docType = null;
        byte[] doc = null;
        try (MultipartReader parts = new MultipartReader(new Buffer().write(r.body), type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
            for (MultipartReader.Part part = parts.nextPart(); part != null; part = parts.nextPart()) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                if (!disposition.contains("filename=")) {
                    o = obj(part.body().readUtf8()).getAsJsonObject("object");
                    continue;
                }
                docName = disposition.replaceFirst(".*filename=\"([^\"]*)\".*", "$1");
                docType = part.headers().get("Content-Type");
                doc = part.body().readByteArray();
                if ("base64".equalsIgnoreCase(part.headers().get("Content-Transfer-Encoding"))) doc = Base64.getMimeDecoder().decode(doc);
            }
        } catch (IOException | RuntimeException e) {
            return json(400, error("bad_multipart", e.getMessage()));
        }
        if (o == null || doc == null) return json(400, error("bad_fax", "no object or no document"));
        StandInState.Item it = s.item(s.folderAt(str(o, "parentFolderPath")).id, line, s.clock());
        for (JsonElement e : o.getAsJsonObject("attributes").getAsJsonArray("attribute")) {
            if (e.isJsonObject()) it.attrs.put(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "value"));
        }
        it.payload = s.putFile(docType, doc);
        return text(201, "application/vnd.gsma.rcs-ft-http+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<file xmlns=\"urn:gsma:params:xml:ns:rcs:rcs:fthttp\"><file-info type=\"file\"><file-size>" + doc.length
                + "</file-size><file-name>" + attr(docName) + "</file-name><content-type>" + s.fileTypes.get(it.payload)
                + "</content-type><data url=\"" + base() + "/files/" + it.payload + "\" until=\""
                + StandInState.iso(System.currentTimeMillis() + 30L * 86_400_000L) + "\"/></file-info></file>")
                .header("Location", base() + UMS_PATH + "/tel:" + line + "/objects/" + it.id);
    }

    // ---- message store sync (OMA NMS JSON): folders, objects, bulk latest objects

    private static final Pattern LINE = Pattern.compile("tel:(\\+?\\d+)");

    private Res sync(String p, HttpUrl url, String body) {
        JsonObject in = body.isEmpty() ? new JsonObject() : obj(body);
        synchronized (s) {
            if (p.endsWith("/folders/operations/search")) {
                JsonObject criteria = in.getAsJsonObject("selectionCriteria");
                JsonObject scope = criteria == null ? null : criteria.getAsJsonObject("searchScope");
                String parent = scope == null ? null : lastSegment(str(scope, "resourceURL"));
                String line = line(scope == null ? p : str(scope, "resourceURL") + p);
                JsonArray list = new JsonArray();
                for (StandInState.Folder f : s.folders) {
                    boolean pick = parent == null ? f.parent == null : parent.equals(f.parent);
                    if (pick && (parent == null || latest(f.id, line) != null)) list.add(folderJson(f, line));
                }
                return json(200, wrap("folderList", wrap("folder", list)));
            }
            if (p.endsWith("/bulkObjectSync")) {
                List<String> wanted = new ArrayList<>();
                if (in.has("bulkObjectSync")) {
                    for (JsonElement bf : in.getAsJsonObject("bulkObjectSync").getAsJsonObject("bulkFolderList").getAsJsonArray("bulkFolders")) {
                        for (JsonElement ref : bf.getAsJsonObject().getAsJsonArray("folderReference")) {
                            wanted.add(str(ref.getAsJsonObject(), "resourceURL"));
                        }
                    }
                } else {
                    for (StandInState.Folder f : s.folders) if ("default".equals(f.parent)) wanted.add(folderUrl(f, null));
                }
                // one response per folder asked for: its resource URL and its latest object, and for a group's folder its
                // latest state object (GSO) too, which the app reads first
                JsonArray response = new JsonArray();
                for (String ref : wanted) {
                    StandInState.Item it = latest(lastSegment(ref), line(ref)), state = null;
                    for (StandInState.Item i : s.items) {
                        if (i.folder.equals(lastSegment(ref)) && (line(ref) == null || line(ref).equals(i.line)) && i != it
                                && "group-state-message".equals(i.attrs.get("Message-Context")) && (state == null || i.time > state.time)) state = i;
                    }
                    JsonArray objects = new JsonArray();
                    if (it != null) objects.add(itemJson(it));
                    if (state != null) objects.add(itemJson(state));
                    JsonArray folders = new JsonArray();
                    folders.add(wrap("objectList", wrap("object", objects)));
                    JsonObject one = wrap("success", wrap("resourceURL", ref));
                    one.addProperty("code", 200);
                    one.add("folder", folders);
                    response.add(one);
                }
                return json(200, wrap("bulkObjectSyncResponseList", wrap("response", response)));
            }
            if (p.endsWith("/objects/operations/search")) {
                JsonObject criteria = in.getAsJsonObject("selectionCriteria");
                String ref = str(criteria.getAsJsonObject("searchScope"), "resourceURL");
                String folder = lastSegment(ref), line = line(ref);
                int max = criteria.has("maxEntries") ? criteria.get("maxEntries").getAsInt() : 50;
                int from = criteria.has("fromCursor") ? Integer.parseInt(str(criteria, "fromCursor")) : 0;
                long minDate = 0;
                JsonObject search = criteria.getAsJsonObject("searchCriteria");
                if (search != null) {
                    for (JsonElement c : search.getAsJsonArray("criterion")) {
                        String v = str(c.getAsJsonObject(), "value");
                        // PurgedObject asks for deleted objects too ("And") or not ("Not"); nothing is purged here
                        if (v.startsWith("minDate=")) minDate = parseDate(v.substring(8));
                    }
                }
                boolean ascending = body.contains("\"Ascending\"");
                List<StandInState.Item> hits = new ArrayList<>();
                for (StandInState.Item it : s.items) {
                    if (it.folder.equals(folder) && (line == null || line.equals(it.line)) && it.time >= minDate) hits.add(it);
                }
                hits.sort((a, b) -> ascending ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
                JsonArray objects = new JsonArray();
                for (int i = from; i < Math.min(hits.size(), from + max); i++) objects.add(itemJson(hits.get(i)));
                JsonObject list = wrap("object", objects);
                if (from + max < hits.size()) list.addProperty("cursor", Integer.toString(from + max));
                return json(200, wrap("objectList", list));
            }
        }
        return json(404, error("not_found", p));
    }

    private static final Pattern OBJECT = Pattern.compile(".*/objects/([^/]+)(?:/flags/(.+))?");

    /** One stored object at its resource URL: read, delete, flag or unflag it. */
    /** Deletes the listed objects; each one answers 200 (deleted) or 404 (no such object). */
    private Res bulkDelete(String body) {
        JsonArray responses = new JsonArray();
        synchronized (s) {
            for (JsonElement ref : obj(body).getAsJsonObject("bulkDelete").getAsJsonObject("objects").getAsJsonArray("objectReference")) {
                String url = str(ref.getAsJsonObject(), "resourceURL");
                StandInState.Item it = s.items.stream().filter(i -> i.id.equals(lastSegment(url))).findFirst().orElse(null);
                boolean gone = s.items.remove(it);
                if (gone) pushStore(it, "D");
                JsonObject r = new JsonObject();
                r.addProperty("code", gone ? 200 : 404);
                r.addProperty("reason", gone ? "OK" : "Not Found");
                if (gone) {
                    r.add("success", wrap("resourceURL", url));
                } else {
                    JsonObject e = new JsonObject();
                    e.addProperty("messageId", "SVC0004");
                    e.addProperty("text", "No such object");
                    JsonArray vars = new JsonArray();
                    vars.add(url);
                    e.add("variables", vars);
                    r.add("failure", wrap("serviceException", e));
                }
                responses.add(r);
            }
        }
        return json(200, wrap("bulkResponseList", wrap("response", responses)));
    }

    private Res storeObject(String p, String m) {
        Matcher o = OBJECT.matcher(p);
        if (!o.matches()) return json(404, error("not_found", p));
        synchronized (s) {
            StandInState.Item it = null;
            for (StandInState.Item i : s.items) if (i.id.equals(o.group(1))) it = i;
            if (it == null) return json(404, error("not_found", o.group(1)));
            String flag = o.group(2) == null ? null : URLDecoder.decode(o.group(2), StandardCharsets.UTF_8);
            if (flag == null && "GET".equals(m)) return json(200, wrap("object", itemJson(it)));
            if (flag == null && "DELETE".equals(m)) s.items.remove(it);
            else if (flag != null && "PUT".equals(m)) { if (!it.flags.contains(flag)) it.flags.add(flag); if (flag.equals("\\Seen")) it.flags.remove("\\Recent"); }
            else if (flag != null && "DELETE".equals(m)) it.flags.remove(flag);
            else return json(405, error("not_allowed", m + " " + p));
            pushStore(it, flag == null ? "D" : "S");
            return new Res(204);
        }
    }

    /**
     * The store's notification of a message or call log it has stored (change ""), changed ("S") or deleted ("D"), pushed
     * to the token of each device registered at the gateway once the request is answered: the object with its message.
     */
    private void pushStore(StandInState.Item it, String change) {
        StandInState.Folder f = s.folder(it.folder);
        boolean call = "callhistory".equals(it.folder);
        if (pushService == null || f == null || !(call || "default".equals(f.parent))) return;
        JsonObject o = itemJson(it), m = new JsonObject(), content = new JsonObject(), rcs = new JsonObject(), push = new JsonObject();
        m.addProperty("direction", it.attrs.get("Direction"));
        m.addProperty("sender", it.attrs.get("from"));
        m.add("recipients", new JsonArray());
        String to = it.attrs.get("to");   // a message to several recipients names each
        for (String uri : to == null ? new String[]{null} : to.split(",")) m.getAsJsonArray("recipients").add(wrap("uri", uri));
        m.addProperty("objectURL", str(o, "resourceURL"));
        m.addProperty("imdn-message-id", it.attrs.get("imdn-message-id"));
        m.addProperty("message-time", StandInState.iso(it.time));
        if (it.attrs.containsKey("reasoncode")) m.addProperty("blocked_reason_code", it.attrs.get("reasoncode")); // blocked content (PNB)
        rcs.addProperty("conversation-id", it.attrs.get("Conversation-ID"));
        rcs.addProperty("contribution-id", it.attrs.get("Contribution-ID"));
        content.addProperty("content-type", it.attrs.get("content-type"));
        content.addProperty("content", it.attrs.get("textcontent"));
        content.add("rcs-data", rcs);
        m.add("content", new JsonArray());
        if (!call) m.getAsJsonArray("content").add(content);
        o.add("message", m);
        push.addProperty("pns-type", call ? "Call" : "RCSSession");
        push.addProperty("pns-subtype", (call ? "History" : "Chat") + change);
        push.add("nmsEventList", wrap("nmsEvent", new JsonArray()));
        push.getAsJsonObject("nmsEventList").getAsJsonArray("nmsEvent").add(wrap("D".equals(change) ? "deletedObject" : "changedObject", o));
        push(push);
    }

    /** A push of the store's notification to the token of each device registered at the gateway, once the request is answered. */
    private void push(JsonObject push) {
        Map<String, String> data = Map.of("push-message", push.toString());
        List<Runnable> later = afterAnswer.get();
        for (String token : new java.util.LinkedHashSet<>(s.pushTokens.values())) {
            Runnable send = () -> pushService.send(token, data);
            if (later != null) later.add(send);
            else send.run();
        }
    }

    private StandInState.Item latest(String folderId, String line) {
        StandInState.Item best = null;
        for (StandInState.Item it : s.items) {
            if (it.folder.equals(folderId) && (line == null || line.equals(it.line)) && (best == null || it.time > best.time)) best = it;
        }
        return best;
    }

    private String folderUrl(StandInState.Folder f, String line) {
        return base() + UMS_PATH + "/" + store(line) + "/folders/" + f.id;
    }

    /** The line whose store keeps what the user sends from {@code address}: a number's, or the user's own store (null) for the user's e-mail. */
    private static String storeLine(String address) {
        return address.contains("@") ? null : number(address);
    }

    /** The store of a line (as the store's URLs name it), or the user's own (null). */
    private String store(String line) {
        return line == null ? "uid:" + s.tuid + "@" + s.realm : "tel:" + line;
    }

    private JsonObject folderJson(StandInState.Folder f, String line) {
        JsonObject o = new JsonObject();
        o.addProperty("resourceURL", folderUrl(f, line));
        o.addProperty("path", f.path);
        o.addProperty("name", f.name);
        StandInState.Folder parent = f.parent == null ? null : s.folder(f.parent);
        if (parent != null) o.addProperty("parentFolder", folderUrl(parent, line));
        JsonArray refs = new JsonArray();
        for (StandInState.Folder c : s.folders) {
            if (f.id.equals(c.parent)) {
                JsonObject ref = new JsonObject();
                ref.addProperty("resourceURL", folderUrl(c, line));
                ref.addProperty("path", c.path);
                refs.add(ref);
            }
        }
        if (refs.size() > 0) o.add("subFolders", wrap("folderReference", refs));
        JsonArray attrs = new JsonArray();
        attrs.add(attribute("Root", parent == null ? "Yes" : "No"));
        StandInState.Item last = latest(f.id, line);
        if (last != null) attrs.add(attribute("Date", StandInState.iso(last.time)));
        o.add("attributes", wrap("attribute", attrs));
        return o;
    }

    private JsonObject itemJson(StandInState.Item it) {
        StandInState.Folder f = s.folder(it.folder);
        JsonObject o = new JsonObject();
        o.addProperty("parentFolder", folderUrl(f, it.line));
        o.addProperty("resourceURL", base() + UMS_PATH + "/" + store(it.line) + "/objects/" + it.id);
        o.addProperty("path", f.path + "/" + it.id);
        o.addProperty("correlationId", it.attrs.getOrDefault("imdn-message-id", it.id));
        JsonArray flags = new JsonArray();
        for (String flag : it.flags) flags.add(flag);
        o.add("flags", wrap("flag", flags));
        JsonArray attrs = new JsonArray();
        for (Map.Entry<String, String> a : it.attrs.entrySet()) {
            // a message to several recipients names each in a "to" value of its own
            attrs.add(attribute(a.getKey(), "to".equals(a.getKey()) ? a.getValue().split(",") : new String[]{a.getValue()}));
        }
        o.add("attributes", wrap("attribute", attrs));
        if (it.payload != null) {
            String href = base() + "/files/" + it.payload;
            o.addProperty("payloadURL", href);
            JsonObject part = new JsonObject();
            part.addProperty("contentType", s.fileTypes.get(it.payload));
            part.addProperty("href", href);
            part.addProperty("size", s.files.get(it.payload).length);
            part.addProperty("contentDisposition", "attachment;filename=\"" + it.payload + "."
                    + s.fileTypes.get(it.payload).replaceFirst(".*/", "") + "\"");
            JsonArray parts = new JsonArray();
            parts.add(part);
            o.add("payloadPart", parts);
        }
        return o;
    }

    private static JsonObject attribute(String name, String... values) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        JsonArray v = new JsonArray();
        for (String value : values) v.add(value);
        a.add("value", v);
        return a;
    }

    private String line(String text) {
        Matcher m = LINE.matcher(text);
        if (!m.find()) return null;
        String n = m.group(1);
        return n.startsWith("+") ? n : "+" + n;
    }

    private static long parseDate(String iso) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(iso).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    // ---- meeting REST (entconf sessions), also the gateway's MeetingStart

    private static final Pattern SESSION = Pattern.compile(".*/entconf/v1/([^/]+)/sessions(?:/([^/]+)(?:/(.*))?)?");

    private Res meeting(String p, String m, String body, String conferenceId) {
        Matcher mm = SESSION.matcher(p);
        if (!mm.matches()) return json(404, error("not_found", p));
        String id = mm.group(2), rest = mm.group(3) == null ? "" : mm.group(3);
        String sessionUrl = base() + "/entconf/v1/" + mm.group(1) + "/sessions/" + id;
        synchronized (s) {
            if (id == null && "POST".equals(m)) {
                JsonObject in = obj(body);
                JsonObject info = in.has("entConfSessionInformation") ? in.getAsJsonObject("entConfSessionInformation") : in;
                for (JsonObject held : s.sessions.values()) {
                    if (conferenceId == null || !conferenceId.equals(str(held, "conferenceId"))
                            || !str(held, "featureType").equals(str(info, "featureType"))) continue;
                    // the meeting's live session (or screen share): the user joins it, added to its participants (its originator still hosts)
                    for (JsonElement e : info.getAsJsonArray("participant")) {
                        e.getAsJsonObject().remove("isOriginator");
                        e.getAsJsonObject().addProperty("resourceURL", str(held, "resourceURL") + "/participants/" + s.next());
                        held.getAsJsonArray("participant").add(e);
                    }
                    return json(201, wrap("entConfSessionInformation", held));
                }
                String sid = "conf" + s.next();
                String url = base() + "/entconf/v1/" + mm.group(1) + "/sessions/" + sid;
                info.addProperty("resourceURL", url);
                info.addProperty("sessionId", sid);
                info.addProperty("status", "Initial");
                info.addProperty("conferenceId", conferenceId != null ? conferenceId : sid);   // the client's meeting id, as its notifications name it
                JsonArray parts = info.has("participant") ? info.getAsJsonArray("participant") : new JsonArray();
                if (parts.size() == 0) {
                    JsonObject me = new JsonObject();
                    me.addProperty("address", "tel:" + s.lines[0]);
                    me.addProperty("name", str(info, "displayName"));
                    parts.add(me);
                }
                for (JsonElement e : parts) e.getAsJsonObject().addProperty("resourceURL", url + "/participants/" + s.next());
                info.add("participant", parts);
                s.sessions.put(sid, info);
                invite(info);
                return json(201, wrap("entConfSessionInformation", info));
            }
            JsonObject session = id == null ? null : s.sessions.get(id);
            if (session == null) return json(404, error("not_found", "no session " + id));
            JsonArray parts = session.getAsJsonArray("participant");
            if ("DELETE".equals(m) && rest.isEmpty()) {
                s.sessions.remove(id);
                return new Res(204);
            }
            if ("DELETE".equals(m) && rest.startsWith("participants/")) {
                String url = sessionUrl + "/" + rest;
                for (int i = 0; i < parts.size(); i++) {
                    if (url.equals(str(parts.get(i).getAsJsonObject(), "resourceURL"))) parts.remove(i--);
                }
                return new Res(204);
            }
            JsonObject in = body.isEmpty() ? new JsonObject() : obj(body);
            switch (rest) {
                case "offer":
                    JsonObject offer = in.getAsJsonObject("wrtcsOfferAnswer").getAsJsonObject("offer");
                    session.addProperty("status", "Connected");
                    // the user's participant keeps the direction of the video this offer sends (none once it sends none)
                    Matcher sending = Pattern.compile("a=(sendonly|sendrecv)").matcher("");
                    String video = null;
                    for (String media : str(offer, "sdp").split("\nm=")) {
                        if (media.startsWith("video") && sending.reset(media).find()) video = sending.group(1);
                    }
                    for (JsonElement e : parts) {
                        if (!isUser(str(e.getAsJsonObject(), "address"))) continue;
                        if (video != null) e.getAsJsonObject().addProperty("videoDirection", video);
                        else e.getAsJsonObject().remove("videoDirection");
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("type", "Remote");
                    answer.addProperty("sdp", str(offer, "sdp").replace("a=setup:actpass", "a=setup:active"));
                    return json(200, wrap("wrtcsOfferAnswer", wrap("answer", answer)));
                case "participants":
                    JsonArray added = new JsonArray();
                    if (in.has("participantInformation")) added.add(in.getAsJsonObject("participantInformation"));
                    if (in.has("participantList")) added.addAll(in.getAsJsonObject("participantList").getAsJsonArray("participant"));
                    for (JsonElement e : added) {
                        e.getAsJsonObject().addProperty("resourceURL", sessionUrl + "/participants/" + s.next());
                        e.getAsJsonObject().addProperty("status", "Connecting");
                        parts.add(e);
                    }
                    return json(201, wrap("participantList", wrap("participant", added)));
                case "conferenceControl":
                    JsonObject control = session.has("conferenceControlInfo") ? session.getAsJsonObject("conferenceControlInfo") : new JsonObject();
                    JsonObject change = in.has("conferenceControlInfo") ? in.getAsJsonObject("conferenceControlInfo") : in;
                    for (String k : change.keySet()) control.add(k, change.get(k));
                    session.add("conferenceControlInfo", control);
                    // the host's controls act on the participants (named by address, with or without tel:)
                    for (int i = 0; i < parts.size(); i++) {
                        JsonObject part = parts.get(i).getAsJsonObject();
                        String who = str(part, "address").replaceFirst("^tel:", "");
                        if (change.has("removeParticipants") && change.getAsJsonArray("removeParticipants").toString()
                                .matches(".*\"(tel:)?" + Pattern.quote(who) + "\".*")) parts.remove(i--);
                        if (change.has("changeHost")) part.addProperty("role", who.equals(str(change, "changeHost")
                                .replaceFirst("^tel:", "")) ? "Host" : "Participant");
                        if (change.has("muteAllParticipants") && !part.has("isOriginator")) {   // all but the host who started it
                            part.addProperty("state", change.get("muteAllParticipants").getAsBoolean() ? "mute" : "unmute");
                        }
                    }
                    return json(200, wrap("conferenceControlInfo", control));
                default:
                    // mute, unmute, hold, resume, status, media, control, requestControl, grantControl on
                    // the session or one participant: the last path word is stored as that one's state
                    String state = rest.substring(rest.lastIndexOf('/') + 1);
                    JsonObject target = session;
                    String prefix = rest.contains("/") ? sessionUrl + "/" + rest.substring(0, rest.lastIndexOf('/')) : null;
                    for (JsonElement e : parts) {
                        if (prefix != null && prefix.equals(str(e.getAsJsonObject(), "resourceURL"))) target = e.getAsJsonObject();
                    }
                    target.addProperty("state", state);
                    for (String k : in.keySet()) target.add(k, in.get(k));
                    return json(200, target);
            }
        }
    }

    /**
     * The participantStatusNotification of the live session at {@code p}, sent on the user's notification channel
     * after each change: every participant with the address the server holds, yourown when that address is the
     * user's, Connected, its role (the originator hosts until a changeHost names another), its link and its media
     * (audio, and for the user's the video its last offer sends).
     */
    private void notifyParticipants(String p) {
        java.util.function.Consumer<String> channel = s.channel;
        Matcher mm = SESSION.matcher(p);
        if (channel == null || !mm.matches() || mm.group(2) == null) return;
        JsonObject psn = new JsonObject();
        synchronized (s) {
            JsonObject session = s.sessions.get(mm.group(2));
            if (session == null || !session.has("conferenceId") || !"Connected".equals(str(session, "status"))) return;
            JsonArray list = new JsonArray();
            for (JsonElement e : session.getAsJsonArray("participant")) {
                JsonObject part = e.getAsJsonObject(), out = new JsonObject();
                String address = str(part, "address");
                out.addProperty("address", address);
                out.addProperty("name", part.has("name") ? str(part, "name") : address);
                out.addProperty("yourown", isUser(address));
                out.addProperty("status", "Connected");   // a dialled party answers at once, as the engine stand-in's do
                out.addProperty("role", part.has("role") ? str(part, "role") : part.has("isOriginator") ? "Host" : "Participant");
                out.add("link", wrap("href", str(part, "resourceURL")));
                JsonObject audio = new JsonObject();
                audio.addProperty("media", "audio");
                audio.addProperty("mediaDirection", "sendrecv");
                JsonArray media = new JsonArray();
                media.add(audio);
                if (part.has("videoDirection")) {   // the video the user's last offer sends
                    JsonObject video = new JsonObject();
                    video.addProperty("media", "video");
                    video.addProperty("mediaDirection", str(part, "videoDirection"));
                    media.add(video);
                }
                out.add("mediaInfo", media);
                list.add(out);
            }
            psn.addProperty("conferenceId", str(session, "conferenceId"));
            psn.add("participant", list);
        }
        channel.accept(wrap("participantStatusNotification", psn).toString());
    }

    /** The entConfSessionInvitationNotification of a new session to its participant that is the user (not its originator), on the user's notification channel. */
    private void invite(JsonObject session) {
        java.util.function.Consumer<String> channel = s.channel;
        JsonObject from = null, to = null;
        for (JsonElement e : session.getAsJsonArray("participant")) {
            JsonObject part = e.getAsJsonObject();
            if (part.has("isOriginator")) from = part;
            else if (isUser(str(part, "address"))) to = part;
        }
        if (channel == null || from == null || to == null) return;
        JsonObject n = new JsonObject();
        n.addProperty("conferenceId", str(session, "conferenceId"));
        n.addProperty("originatorAddress", str(from, "address"));
        n.addProperty("originatorName", str(from, "name"));
        n.addProperty("receiverAddress", str(to, "address"));
        n.addProperty("subject", str(session, "subject"));
        JsonArray links = new JsonArray();
        for (String[] l : new String[][]{{"ParticipantInformation", str(to, "resourceURL")}, {"EntConfSessionInformation", str(session, "resourceURL")}}) {
            JsonObject link = wrap("rel", l[0]);
            link.addProperty("href", l[1]);
            links.add(link);
        }
        n.add("link", links);
        channel.accept(wrap("entConfSessionInvitationNotification", n).toString());
    }

    /** Whether an address (with or without tel:/sip:) is the user's: the user name or one of the user's lines. */
    private boolean isUser(String address) {
        String bare = address.replaceFirst("^(tel|sip):", "");
        return bare.equalsIgnoreCase(s.userName) || java.util.Arrays.asList(s.lines).contains(bare);
    }

    // ---- WebRTC gateway calls that carry state: line info, channel, registration, token, chat

    private static final Pattern IMDN = Pattern.compile(".*/chat/v1/.*/messages/([^/]+)/status");
    private static final Pattern GROUP_MEMBER = Pattern.compile("https?://[^/]+(/chat/v1/[^/]+/group/sessions/([^/]+))/participants/[^/]+");

    private Res gateway(String p, String m, String body) {
        String b = base();
        // a group session as the app names it from the store's group state (keepGroupState): at its resource
        // chat/v1/<user>@<realm>/group/<id>, its id with the group's focus appended (<conversation>:<contribution>:<focus>)
        p = p.replaceFirst("/chat/v1/" + s.tuid + "@" + s.realm + "/group/", "/chat/v1/" + s.tuid + "/group/sessions/")
                .replaceFirst("(/group/sessions/[^/:]+:[^/:]+):[^/]+", "$1");
        if (p.contains("/lineinfo/v1/")) {
            JsonObject li = new JsonObject();
            li.addProperty("lineId", s.lines[0]);
            li.addProperty("tenantId", s.tuid);
            li.addProperty("givenName", s.givenName);
            JsonObject list = wrap("lineInformation", li);
            JsonArray cwl = new JsonArray();
            for (JsonElement e : s.cwl) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("permissions", c.get("permissions").toString().replace("\"", ""));
                cwl.add(c);
            }
            list.add("CWL", cwl);
            JsonArray info = new JsonArray();
            for (String[] kv : new String[][]{{"isGuest", "false"}, {"role", "user"}, {"timestamp", StandInState.iso(System.currentTimeMillis())}}) {
                JsonObject o = new JsonObject();
                o.addProperty("name", kv[0]);
                o.addProperty("value", kv[1]);
                info.add(o);
            }
            list.add("userInfos", wrap("userInfo", info));
            return json(200, wrap("lineInformationList", list));
        }
        if (p.contains("/notificationchannel/v1/") && "POST".equals(m)) {
            JsonObject in = obj(body);
            JsonObject ch = in.has("notificationChannel") ? in.getAsJsonObject("notificationChannel") : new JsonObject();
            String id = s.next();
            ch.addProperty("resourceURL", b + "/notificationchannel/v1/" + s.tuid + "/channels/" + id);
            ch.addProperty("callbackURL", b + "/notificationchannel/v1/" + s.tuid + "/channels/" + id + "/callback");
            JsonObject data = new JsonObject();
            data.addProperty("channelURL", b.replace("http", "ws") + "/notificationchannel/v1/" + s.tuid + "/channels/" + id + "/ws");
            data.addProperty("maxNotifications", "100");
            data.addProperty("type", "WebSockets");
            ch.add("channelData", data);
            for (String k : new String[]{"applicationTag", "channelLifetime", "channelType", "clientCorrelator"}) {
                if (!ch.has(k)) ch.addProperty(k, k.equals("channelLifetime") ? "3600" : k.equals("channelType") ? "WebSockets" : id);
            }
            return json(201, wrap("notificationChannel", ch));
        }
        if (p.contains("/register/v1/") && "POST".equals(m)) {
            // a device keeps one session: a register from a device that holds one (a re-register) is answered on it, its state updated
            JsonObject asked = obj(body).getAsJsonObject("registrationInformation");
            String device = str(asked, "deviceUUID");
            String held = device.isEmpty() ? null : s.deviceSessions.get(device);
            s.registers.incrementAndGet();
            JsonObject reg = new JsonObject();
            String path = held != null ? held : "/register/v1/" + s.tuid + "/sessions/" + s.next();
            reg.addProperty("resourceURL", b + path);
            JsonObject info = new JsonObject();
            info.addProperty("msisdn", s.lines[0]);
            info.add("regStatus", wrap("duration", "3600"));
            // the Do Not Disturb status the device asked for (the app compares it with the status it keeps)
            info.add("dndEnabled", asked.getAsJsonArray("regInfo").get(0).getAsJsonObject().get("dndEnabled"));
            reg.add("regInfo", info);
            s.registrations.put(path, reg);
            if (!device.isEmpty()) s.deviceSessions.put(device, path);
            String token = str(asked, "pushToken");
            if (!token.isEmpty()) s.pushTokens.put(path, token);   // the store pushes to it
            else s.pushTokens.remove(path);
            return json(held != null ? 200 : 201, wrap("registrationInformation", reg));
        }
        if (p.contains("/register/v1/") && s.registrations.containsKey(p)) {
            // a registration the server holds: read (is the session there), refreshed, or ended
            if ("DELETE".equals(m)) {
                s.registrations.remove(p);
                s.deviceSessions.values().remove(p);
                s.pushTokens.remove(p);
                return new Res(204);
            }
            return json(200, wrap("registrationInformation", s.registrations.get(p)));
        }
        if (p.contains("/emergency/v1/") && p.endsWith("/calls") && "POST".equals(m)) {
            // an emergency call: a session from the user's line to the emergency service, kept by the server
            String path = "/vvoip/v1/" + s.tuid + "/sessions/" + s.next();
            JsonObject v = new JsonObject();
            v.addProperty("resourceURL", b + path);
            v.addProperty("originatorAddress", "tel:" + s.lines[0]);
            v.addProperty("receiverAddress", "urn:service:sos");
            v.addProperty("receiverName", "sos");
            v.addProperty("status", "Initial");
            v.addProperty("clientCorrelator", str(obj(body), "callId"));
            s.emergencyCalls.put(path, v);
            return json(201, wrap("vvoipSessionInformation", v));
        }
        if (p.contains("/voicemail/v1/") && p.endsWith("/greetings") && "POST".equals(m)) {
            // a greeting is a message-store object in the greetings folder, with the attributes and flags sent
            // (multipart/form-data: the object in "root-fields", its base64 audio in "attachments")
            JsonObject o = null;
            String audioType = null;
            byte[] audio = null;
            try (MultipartReader parts = new MultipartReader(new Buffer().writeUtf8(body), body.substring(2, Math.max(2, body.indexOf("\r\n"))))) {
                for (MultipartReader.Part part = parts.nextPart(); part != null; part = parts.nextPart()) {
                    if (String.valueOf(part.headers().get("Content-Disposition")).contains("name=\"attachments\"")) {
                        audioType = part.headers().get("Content-Type");
                        audio = Base64.getMimeDecoder().decode(part.body().readUtf8().trim());
                    } else {
                        o = obj(part.body().readUtf8()).getAsJsonObject("object");
                    }
                }
            } catch (IOException | RuntimeException e) {
                return json(400, error("bad_multipart", e.getMessage()));
            }
            if (o == null || audio == null) return json(400, error("bad_greeting", "no object or no audio"));
            StandInState.Item it = s.item("vvm-greetings", s.lines[0], s.clock());
            it.payload = s.putFile(audioType, audio);
            for (JsonElement e : o.getAsJsonObject("attributes").getAsJsonArray("attribute")) {
                JsonObject a = e.getAsJsonObject();
                it.attrs.put(str(a, "name").toLowerCase(Locale.ROOT), a.getAsJsonArray("value").get(0).getAsString());
            }
            for (JsonElement e : o.getAsJsonObject("flags").getAsJsonArray("flag")) it.flags.add(e.getAsString());
            JsonObject ref = new JsonObject();
            ref.addProperty("resourceURL", b + UMS_PATH + "/tel:" + it.line + "/objects/" + it.id);
            return json(201, wrap("reference", ref));
        }
        if (p.contains("/token/v1/") && "POST".equals(m)) {
            JsonObject t = s.issueTokens();
            String url = b + "/token/v1/" + s.tuid + "/" + s.next();
            JsonObject info = new JsonObject();
            info.addProperty("token", str(t, "access_token"));
            info.addProperty("refreshToken", str(t, "refresh_token"));
            info.addProperty("tokenLifetime", str(t, "expires_in"));
            info.addProperty("id_token", str(t, "id_token"));
            info.addProperty("resourceURL", url);
            JsonObject list = wrap("accessTokenInformation", info);
            list.addProperty("resourceURL", url);
            return json(200, wrap("accessTokenInformationList", list));
        }
        if (p.contains("/nms/v1/") && p.endsWith("/subscriptions")) {
            JsonObject sub = new JsonObject();
            sub.addProperty("resourceURL", b + "/nms/v1/" + s.tuid + "/subscriptions/" + s.next());
            sub.addProperty("duration", 3600);
            return json(201, wrap("nmsSubscription", sub));
        }
        if (p.endsWith("/files") && "POST".equals(m) && p.contains("/group/sessions/") && s.calls.containsKey(p.substring(0, p.length() - "/files".length()))) {
            // a file sent in a kept group chat session: a file transfer linking a file uploaded here, held on the session,
            // its file information naming the message's IMDN id
            JsonObject ft = obj(body).getAsJsonObject("fileTransferSessionInformation");
            String href = str(ft.getAsJsonObject("fileInformation"), "fileURL");
            if (!href.startsWith(b + "/files/") || !s.files.containsKey(lastSegment(href))) return json(400, error("no_such_file", href));
            String imdn = "imdn-" + s.next();
            ft.addProperty("resourceURL", b + p + "/" + imdn);
            ft.addProperty("status", "Sent");
            ft.getAsJsonObject("fileInformation").addProperty("imdn-message-id", imdn);
            s.calls.get(p.substring(0, p.length() - "/files".length())).add("file", ft);
            return json(201, wrap("fileTransferSessionInformation", ft));
        }
        if (p.endsWith("/files") && "POST".equals(m) && s.calls.containsKey(p.substring(0, p.length() - "/files".length()))) {
            // a file sent in a kept chat session: a multimedia message linking a file uploaded here, held on the session
            JsonObject msg = obj(body).getAsJsonObject("outgoingMultimediaChatMessage");
            String href = str(msg.getAsJsonObject("attachment").getAsJsonObject("link"), "href");
            if (!href.startsWith(b + "/files/") || !s.files.containsKey(lastSegment(href))) return json(400, error("no_such_file", href));
            String session = p.substring(0, p.length() - "/files".length());
            msg.addProperty("resourceURL", b + session + "/messages/imdn-" + s.next());
            s.calls.get(session).add("file", msg);
            return json(201, wrap("outgoingMultimediaChatMessage", msg));
        }
        if (p.endsWith("/location") && "POST".equals(m) && s.calls.containsKey(p.substring(0, p.length() - "/location".length()))) {
            // a location shared in a kept chat session: a multimedia message of the geo text the user sent, held on the session
            JsonObject msg = obj(body).getAsJsonObject("outgoingMultimediaChatMessage");
            if (!str(msg, "text").startsWith("geo:")) return json(400, error("no_location", str(msg, "text")));
            String session = p.substring(0, p.length() - "/location".length());
            msg.addProperty("resourceURL", b + session + "/messages/imdn-" + s.next());
            s.calls.get(session).add("location", msg);
            return json(201, wrap("outgoingMultimediaChatMessage", msg));
        }
        if (p.contains("/chat/v1/") && p.endsWith("/messages") && "POST".equals(m)) {
            JsonObject in = obj(body);
            String to = str(in, "to"), from = str(in, "from"), session = str(in, "messageId");
            // a message to a group ("group" "true", in the group's session) is the group's: kept in the group's folder on the
            // store of the line it was sent from (the user's own store for the user's e-mail), "from" as sent, each
            // recipient a "to" of its own
            StandInState.Item it = inSession("true".equals(str(in, "group"))
                    ? s.message(s.groupFolder(session.replaceFirst(":.*", "")), storeLine(from), from, to, "Out", str(in, "text"), s.clock())
                    : s.message(s.lines[0], to.startsWith("tel:") || to.startsWith("sip:") ? to : "tel:" + to, "Out", str(in, "text"), s.clock()), session);
            pushStore(it, "");
            // the message's resource ends in the IMDN id the store copy keeps (the request's "messageId" is the session's id,
            // which the copy names)
            JsonObject out = new JsonObject();
            out.addProperty("resourceURL", b + p + "/" + it.attrs.get("imdn-message-id"));
            out.addProperty("messageId", it.attrs.get("imdn-message-id"));
            out.addProperty("status", "Sent");
            out.addProperty("reportRequest", "Delivered");
            out.addProperty("text", str(in, "text"));
            return json(201, wrap("chatMessage", out));
        }
        Matcher imdn = IMDN.matcher(p);
        if ("PUT".equals(m) && imdn.matches()) {
            // a received message's delivery/display report: the status is kept on the stored message
            StandInState.Item it = s.byImdn(imdn.group(1));
            if (it == null) return json(404, error("not_found", imdn.group(1)));
            String status = s.imdnStatus(it, str(obj(body).getAsJsonObject("messageStatusReport"), "status"));
            if ("Displayed".equals(status) && !it.flags.contains("\\Seen")) it.flags.add("\\Seen");
            if ("Displayed".equals(status)) it.flags.remove("\\Recent"); // seen: no longer new
            pushStore(it, "S");
            return new Res(204);
        }
        if (p.endsWith("/chat/v1/" + s.tuid + "/sessions") && "POST".equals(m)) {
            // a one-to-one chat session ("conversation:contribution", as the app splits it): kept until deleted
            String path = p + "/conv-" + s.next() + ":contrib-" + s.next();
            JsonObject c = obj(body).getAsJsonObject("chatSessionInformation");
            c.addProperty("resourceURL", b + path);
            c.addProperty("status", "Invited");
            s.calls.put(path, c);
            return json(201, wrap("chatSessionInformation", c));
        }
        if (p.endsWith("/chat/v1/" + s.tuid + "/group/sessions") && "POST".equals(m)) {
            // the user starts a group chat with the participants named (the user first, as its originator): a group
            // session ("conversation:contribution") kept with a participant resource for each, the user's own first; its
            // resource answered as the app addresses a group session, "conversation:contribution:focus" (the focus
            // URL-encoded), which the routes above map back to the kept session
            String conv = "grp-" + s.next(), path = p + "/" + conv + ":contrib-" + s.next();
            JsonObject g = obj(body).getAsJsonObject("groupChatSessionInformation");
            for (JsonElement e : g.getAsJsonArray("participant")) {
                JsonObject part = e.getAsJsonObject();
                part.addProperty("resourceURL", b + path + "/participants/p-" + s.next());
                part.addProperty("status", isUser(str(part, "address")) ? "Connected" : "Invited");
            }
            g.addProperty("resourceURL", b + path + ":" + java.net.URLEncoder.encode("sip:" + conv + "@" + s.realm, StandardCharsets.UTF_8));
            g.addProperty("status", "Connected");
            s.calls.put(path, g);
            synchronized (s) {
                // the group's first state (its subject, if it is named)
                keepGroupState(path, g, str(g.getAsJsonArray("participant").get(0).getAsJsonObject(), "address"), str(g, "subject").isEmpty() ? null : str(g, "subject"));
            }
            return json(201, wrap("groupChatSessionInformation", g));
        }
        Matcher member = GROUP_MEMBER.matcher("PUT".equals(m) && p.endsWith("/status") ? str(obj(body), "resourceURL") : "");
        if (member.matches() && p.matches(".*/chat/v1/" + s.tuid + "/sessions/[^/]+/status")
                && member.group(2).equals(lastSegment(p.substring(0, p.length() - "/status".length())))) {
            // the user answers a group invitation, naming the user's own participant resource of the group session the
            // invitation linked: that session is kept (the originator and the user as its participants) until the user leaves
            String path = "/chat/v1/" + s.tuid + "/group/sessions/" + member.group(2);
            boolean started = s.calls.containsKey(path);   // a group the server started (groupInvitation)
            JsonObject g = s.calls.computeIfAbsent(path, k -> new JsonObject());
            g.addProperty("resourceURL", b + path);
            g.addProperty("status", "Connected");
            JsonArray parts = new JsonArray();
            for (String[] a : new String[][]{{"tel:" + s.lines[0], str(obj(body), "resourceURL")},
                    {str(obj(body), "originator"), b + path + "/participants/p-" + s.next()}}) {
                JsonObject part = new JsonObject();
                part.addProperty("address", a[0]);
                part.addProperty("resourceURL", a[1]);
                part.addProperty("status", "Connected");
                if (a[0].equals(str(obj(body), "originator"))) part.addProperty("isOriginator", "true");
                parts.add(part);
            }
            g.add("participant", parts);
            if (started) synchronized (s) {
                keepGroupState(path, g, str(obj(body), "originator"), str(g, "subject"));   // the user has joined it
            }
            return new Res(204);
        }
        String group = p.replaceFirst("/rejoin$", "");
        if (group.contains("/group/sessions/") && s.calls.containsKey(group) && ("GET".equals(m) || p.endsWith("/rejoin"))) {
            // the user's lookup of (or rejoin to) a kept group session: its information while the user is a participant
            for (JsonElement e : s.calls.get(group).getAsJsonArray("participant")) {
                if (isUser(str(e.getAsJsonObject(), "address"))) return json(200, wrap("groupChatSessionInformation", s.calls.get(group)));
            }
            return json(404, error("not_found", "not a participant: " + group));
        }
        if (p.endsWith("/capabilities/v1/" + s.tuid) && "POST".equals(m)) return capabilities(body);
        if (p.contains("/capabilities/v1/" + s.tuid + "/contacts/") && "GET".equals(m)) return json(200, wrap("contactServiceCapabilities", capability(lastSegment(p))));
        if ("PUT".equals(m) && p.endsWith("/subject") && p.contains("/group/sessions/") && s.calls.containsKey(p.substring(0, p.length() - "/subject".length()))) {
            // the user names (or unnames) a kept group session: its subject is kept on the session, and the store keeps the
            // group's new state
            return groupSubject(p.substring(0, p.length() - "/subject".length()), body);
        }
        Matcher leaving = GROUP_MEMBER.matcher(b + p);
        if ("DELETE".equals(m) && leaving.matches() && s.calls.containsKey(leaving.group(1))) {
            // a participant leaves a kept group session: gone from its participants (the session ends for that participant)
            JsonArray parts = s.calls.get(leaving.group(1)).getAsJsonArray("participant");
            for (int i = 0; i < parts.size(); i++) {
                if ((b + p).equals(str(parts.get(i).getAsJsonObject(), "resourceURL"))) {
                    parts.remove(i);
                    return new Res(204);
                }
            }
            return json(404, error("not_found", "no such participant: " + p));
        }
        if ("PUT".equals(m) && p.matches(".*/chat/v1/" + s.tuid + "/sessions/[^/]+/status")) {
            // the user's client answers a peer's invitation (the gateway's notification, through the engine): the session
            // the peer opened, as the invitation named it, is kept from then on like the user's own
            String path = p.substring(0, p.length() - "/status".length());
            JsonObject c = s.calls.computeIfAbsent(path, k -> new JsonObject());
            c.addProperty("resourceURL", b + path);
            c.addProperty("originatorAddress", str(obj(body), "originator"));
            c.addProperty("status", "Connected");
            return new Res(204);
        }
        if ("POST".equals(m) && p.matches(".*/chat/v1/" + s.tuid + "/sessions/[^/]+/status")) {
            // the user's client reports a message received in a kept (one-to-one or group) session read: the status is
            // kept on the stored message its IMDN message id names
            String session = p.substring(0, p.length() - "/status".length());
            JsonObject in = obj(body);
            StandInState.Item it = s.calls.containsKey(session) || s.calls.containsKey(session.replace("/sessions/", "/group/sessions/"))
                    ? s.byImdn(str(in, "imdnMessageId")) : null;
            if (it == null) return json(404, error("not_found", session + " " + str(in, "imdnMessageId")));
            String status = s.imdnStatus(it, str(in, "status"));
            if ("Displayed".equals(status) && !it.flags.contains("\\Seen")) it.flags.add("\\Seen");
            if ("Displayed".equals(status)) it.flags.remove("\\Recent"); // seen: no longer new
            pushStore(it, "S");
            return new Res(204);
        }
        if (p.endsWith("/typing") && s.calls.containsKey(p.substring(0, p.length() - "/typing".length()))) {
            // the user's typing indicator (isComposing) on a kept chat session: held on the session
            s.calls.get(p.substring(0, p.length() - "/typing".length())).add("typing", obj(body));
            return new Res(204);
        }
        if (p.endsWith("/vvoip/v1/" + s.tuid + "/sessions") && "POST".equals(m)) {
            // a call from one of the user's lines (or the user, for the first line) to the receiver: a session the server keeps
            JsonObject in = obj(body).getAsJsonObject("vvoipSessionInformation");
            String receiver = str(in, "receiverAddress"), line = number(str(in, "originatorAddress"));
            if (!(receiver.matches("sip:.+@.+") || number(receiver).matches("\\+?[0-9*#]{3,20}"))) {
                // refused: the gateway tells why on the user's notification channel, as the failed session's status (no session yet)
                JsonObject why = wrap("serviceException", wrap("text", number(receiver) + " can't be called: a number has 3 to 20 digits"));
                JsonObject failed = wrap("requestError", why);
                failed.addProperty("receiverAddress", receiver);
                failed.addProperty("status", "Failed");
                failed.addProperty("responseCode", 400);
                java.util.function.Consumer<String> channel = s.channel;
                if (channel != null) channel.accept(wrap("sessionStatusNotification", failed).toString());
                return json(400, error("invalid_receiver", receiver));
            }
            String own = line.equals(s.tuid) ? s.lines[0] : null;
            for (String l : s.lines) if (l.replace("+", "").equals(line.replace("+", ""))) own = l;
            if (own == null) return json(403, error("not_your_line", line));
            line = own;
            String path = p + "/" + s.next();
            JsonObject v = new JsonObject();
            v.addProperty("resourceURL", b + path);
            v.addProperty("originatorAddress", "tel:" + line);
            v.addProperty("receiverAddress", receiver);
            v.addProperty("receiverName", s.nameOf(number(receiver)));
            v.addProperty("status", "Initial");
            v.addProperty("clientCorrelator", str(in, "clientCorrelator"));
            s.calls.put(path, v);
            s.callTimes.put(path, new long[]{System.currentTimeMillis(), str(in, "sdp").contains("m=video") ? 1 : 0, 0});
            return json(201, wrap("vvoipSessionInformation", v));
        }
        p = callPath(p);
        if (p.endsWith("/dtmf") && "POST".equals(m) && s.calls.containsKey(p.substring(0, p.length() - "/dtmf".length()))) {
            // digits sent on a kept call: held on the call, in the order sent
            JsonObject call = s.calls.get(p.substring(0, p.length() - "/dtmf".length()));
            JsonObject digits = obj(body).getAsJsonObject("dtmfDigitInformation");
            call.addProperty("dtmfDigits", str(call, "dtmfDigits") + str(digits, "dtmfDigits"));
            digits.addProperty("resourceURL", b + p + "/" + s.next());
            return json(201, wrap("dtmfDigitInformation", digits));
        }
        if ("DELETE".equals(m) && s.calls.containsKey(p)) {
            // the call ended: a call (not a chat) goes to the user's call history, as the gateway's store keeps it
            JsonObject call = s.calls.remove(p);
            long[] started = s.callTimes.remove(p);
            if (started != null) {
                boolean in = started[2] == 1;
                String self = number(str(call, in ? "receiverAddress" : "originatorAddress"));
                pushStore(s.callLog(java.util.Arrays.asList(s.lines).contains(self) ? self : s.lines[0], in ? "In" : "Out",
                        number(str(call, in ? "originatorAddress" : "receiverAddress")), started[0],
                        (int) ((System.currentTimeMillis() - started[0]) / 1000), started[1] == 1 ? "video" : "audio"), "");
            }
            return new Res(204);
        }
        if (p.endsWith("/transfer") && s.calls.containsKey(p.substring(0, p.length() - "/transfer".length()))) {
            // a kept call's transfer (blind, attended, switch device): held on the call until deleted
            JsonObject call = s.calls.get(p.substring(0, p.length() - "/transfer".length()));
            if ("DELETE".equals(m)) return new Res(call.remove("transfer") != null ? 204 : 404);
            call.add("transfer", obj(body));
            return json(201, wrap("callTransferInformation", call.get("transfer")));
        }
        if (p.contains("/pnb/v1/")) return pnb(p, m, body);
        if ("DELETE".equals(m) || "PUT".equals(m)) return new Res(204);
        return json(404, error("not_found", m + " " + p));
    }

    /**
     * An inbound call from {@code from} to the user's line {@code to} arriving at the gateway: a session it keeps, as for
     * a call the user makes; returns the session id the engine hands to the app. A call from a number on the user's block
     * list (PNB) opens no session and is not handed to the app (null): the store keeps it as a blocked call log, pushed,
     * flagged missed (it never rang).
     */
    public String inboundCall(String from, String to) {
        if (s.blocks(number(from))) {
            String self = number(to);
            StandInState.Item log = s.callLog(java.util.Arrays.asList(s.lines).contains(self) ? self : s.lines[0], "In",
                    number(from), s.clock(), 0, "audio");
            log.flags.add("$Missed");
            pushStore(log, "");
            return null;
        }
        String id = s.next(), path = "/vvoip/v1/" + s.tuid + "/sessions/" + id;
        JsonObject v = new JsonObject();
        v.addProperty("resourceURL", base() + path);
        v.addProperty("originatorAddress", from);
        v.addProperty("receiverAddress", to);
        v.addProperty("status", "Initial");
        s.calls.put(path, v);
        s.callTimes.put(path, new long[]{System.currentTimeMillis(), 0, 1});
        return id;
    }

    /**
     * A chat message from {@code from} to the user's line {@code to} arriving at the gateway in the chat session at
     * {@code session} (its URL, as the gateway's notification names it): kept in the store as received (new until it is
     * seen), its copy naming that session, which is kept from then on, and pushed as every stored message; returns its
     * IMDN message id, which the gateway's notification of it names (the caller hands that notification to the engine).
     */
    public String inboundChat(String from, String to, String session, String text) {
        StandInState.Item it = inSession(s.message(number(to), from, "In", text, s.clock()), lastSegment(session));
        String path = "/chat/v1/" + s.tuid + "/sessions/" + lastSegment(session);
        if (it.attrs.containsKey("Conversation-ID") && !s.calls.containsKey(path)) {
            // the session the peer's message started is kept, as one the user's client answered, so a reply in it is accepted
            JsonObject c = new JsonObject();
            s.calls.put(path, c);
            c.addProperty("resourceURL", base() + path);
            c.addProperty("originatorAddress", from);
            c.addProperty("status", "Connected");
        }
        pushStore(it, "");
        return it.attrs.get("imdn-message-id");
    }

    /**
     * The capabilities of the contacts a request names ({"adhocContactList":{"contactId":[...]}}, each an e-mail address
     * or a number): the service's users (the user and the company directory's people, by address or number) have its
     * chat and file transfer over HTTP (which makes them open group capable), anyone else neither. A request naming no
     * contact (the SDK sends its one-contact request without a body) is refused.
     */
    private Res capabilities(String body) {
        JsonObject asked = body.isEmpty() ? null : obj(body).getAsJsonObject("adhocContactList");
        if (asked == null || !asked.has("contactId")) return json(400, error("no_contact", "the request names no contact"));
        JsonArray answers = new JsonArray();
        for (JsonElement e : asked.getAsJsonArray("contactId")) answers.add(capability(e.getAsString()));
        return json(200, wrap("contactListServiceCapabilities", wrap("contactServiceCapabilities", answers)));
    }

    /** One contact's capabilities (an e-mail address or a number, asked alone at its own resource or in a list). */
    private JsonObject capability(String id) {
        String digits = number(id).replaceAll("\\D", "");
        boolean user = isUser(id) || isUser("+" + digits);
        for (String[] d : s.directory) user |= d[4].equalsIgnoreCase(id) || (!digits.isEmpty() && d[3].replaceAll("\\D", "").equals(digits));
        JsonArray caps = new JsonArray();
        for (String c : new String[]{"CHAT", "FileTransferViaHTTP"}) {
            JsonObject cap = wrap("capabilityId", c);
            cap.addProperty("status", user ? "Enabled" : "Disabled");
            caps.add(cap);
        }
        JsonObject contact = wrap("contactId", id);
        contact.addProperty("resourceURL", base() + "/capabilities/v1/" + s.tuid + "/contacts/" + id);
        contact.add("serviceCapability", caps);
        return contact;
    }

    /**
     * A kept group session's new subject ({"value", "action"} as the SDK sends it; "delete" or an empty value unnames it):
     * kept on the session, and its group state kept in the store.
     */
    private Res groupSubject(String path, String body) {
        org.json.JSONObject change;
        try {
            change = new org.json.JSONObject(body);   // read as the device's reader does: the subject's "\&quot;" is "&quot;"
        } catch (org.json.JSONException e) {
            return json(400, error("invalid_request", e.getMessage()));
        }
        synchronized (s) {
            JsonObject g = s.calls.get(path);
            String value = "delete".equals(change.optString("action")) ? "" : change.optString("value");
            g.addProperty("subject", value);
            String by = "tel:" + s.lines[0];   // the user, as the group names the user
            for (JsonElement e : g.getAsJsonArray("participant")) if (isUser(str(e.getAsJsonObject(), "address"))) by = str(e.getAsJsonObject(), "address");
            keepGroupState(path, g, by, value);
        }
        return new Res(204);
    }

    /**
     * The store's group state object (GSO) of a kept group session after a change by {@code by}: a new object of the
     * group's conversation folder (the one its messages are kept in, else one of its own), message context
     * "group-state-message", naming the group's conversation and contribution and carrying the state (group type,
     * participants with the originator as administrator, subject with who set it and when) inline; pushed to the user's
     * devices as the store pushes a group state (GSO). The app takes the group's subject from the newest one. The subject
     * is kept as the SDK sends it (HTML-encoded; the app decodes it); a group never named (null) has none. It is kept on
     * the store of the user's line in the group. Called holding the state's lock.
     */
    private void keepGroupState(String path, JsonObject g, String by, String subject) {
        String session = lastSegment(path);
        int colon = session.indexOf(':');
        String conv = colon < 0 ? session : session.substring(0, colon), contrib = colon < 0 ? "" : session.substring(colon + 1);
        String folder = null, line = s.lines[0];
        for (JsonElement e : g.getAsJsonArray("participant")) {
            // on the store of the user's line in the group (the user's own store for the user's e-mail)
            String address = str(e.getAsJsonObject(), "address");
            if (isUser(address)) line = storeLine(address);
        }
        long time = s.clock();
        for (StandInState.Item i : s.items) {
            if (!conv.equals(i.attrs.get("Conversation-ID"))) continue;
            folder = i.folder;
            // a group's states are stamped to the second: each a second after the one before, so the newest is the latest
            if ("group-state-message".equals(i.attrs.get("Message-Context"))) time = Math.max(time, (i.time / 1000 + 1) * 1000);
        }
        StandInState.Item it = s.item(folder != null ? folder : s.conversation(conv).id, line, time);
        java.text.SimpleDateFormat rfc = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        rfc.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String focus = "sip:" + conv + "@" + s.realm;   // the group's conference focus, which states it
        StringBuilder xml = new StringBuilder("<groupstate timestamp=\"" + rfc.format(new java.util.Date(it.time))
                + "\" lastfocussessionid=\"" + attr(focus) + "\" group-type=\"" + ("true".equals(str(g, "isClosed")) ? "Closed" : "Open")
                + "\" conversationid=\"" + attr(conv) + "\" contributionid=\"" + attr(contrib) + "\">");
        for (JsonElement e : g.getAsJsonArray("participant")) {
            JsonObject part = e.getAsJsonObject();
            String address = str(part, "address");
            xml.append("<participant name=\"").append(attr(part.has("name") ? str(part, "name") : s.nameOf(number(address))))
                    .append("\" comm-addr=\"").append(attr(address)).append("\" role=\"")
                    .append("true".equals(str(part, "isOriginator")) ? "Administrator" : "User").append("\"/>");
        }
        if (subject != null) {
            xml.append("<subject><text>").append(subject).append("</text><participant comm-addr=\"").append(attr(by))
                    .append("\"/><timestamp>").append(StandInState.iso(it.time)).append("</timestamp></subject>");
        }
        xml.append("</groupstate>");
        it.attrs.put("Date", StandInState.iso(it.time));
        it.attrs.put("Direction", "In");
        it.attrs.put("From", focus);
        it.attrs.put("To", line == null ? s.userName : "tel:" + line);
        it.attrs.put("Message-Context", "group-state-message");
        it.attrs.put("Content-Type", "application/vnd.gsma.rcs-groupstate+xml");
        it.attrs.put("Conversation-ID", conv);
        it.attrs.put("Contribution-ID", contrib);
        it.attrs.put("X-Payload-Content", xml.toString());
        it.flags.add("\\Seen");
        if (pushService == null) return;
        JsonObject o = itemJson(it), message = new JsonObject(), content = new JsonObject(), rcs = new JsonObject(), push = new JsonObject();
        message.addProperty("direction", it.attrs.get("Direction"));
        message.addProperty("sender", focus);
        message.add("recipients", new JsonArray());
        message.getAsJsonArray("recipients").add(wrap("uri", it.attrs.get("To")));
        message.addProperty("objectURL", str(o, "resourceURL"));
        message.addProperty("message-time", StandInState.iso(it.time));
        rcs.addProperty("conversation-id", conv);
        rcs.addProperty("contribution-id", contrib);
        content.addProperty("content-type", it.attrs.get("Content-Type"));
        content.add("rcs-data", rcs);
        message.add("content", new JsonArray());
        message.getAsJsonArray("content").add(content);
        o.add("message", message);
        push.addProperty("pns-type", "RCSSession");
        push.addProperty("pns-subtype", "GSO");
        push.add("nmsEventList", wrap("nmsEvent", new JsonArray()));
        push.getAsJsonObject("nmsEventList").getAsJsonArray("nmsEvent").add(wrap("changedObject", o));
        push(push);
    }

    /**
     * An open group chat {@code from} starts with the user (on the user's first line), named {@code subject}: a group
     * session the gateway keeps, its originator and the user its participants, and its invitation sent on the user's
     * notification channel; once the user's client answers it, the store keeps the group's state. Returns the session's path.
     */
    public String groupInvitation(String from, String subject) {
        String path = "/chat/v1/" + s.tuid + "/group/sessions/grp-" + s.next() + ":contrib-" + s.next(), url = base() + path;
        JsonObject g = new JsonObject(), invitation = new JsonObject();
        g.addProperty("resourceURL", url);
        g.addProperty("subject", subject);
        g.addProperty("isClosed", "false");
        g.addProperty("status", "Connected");
        JsonArray parts = new JsonArray(), links = new JsonArray();
        for (String address : new String[]{from, "tel:" + s.lines[0]}) {
            JsonObject part = new JsonObject();
            part.addProperty("address", address);
            part.addProperty("resourceURL", url + "/participants/p-" + s.next());
            part.addProperty("status", "Connected");
            if (address.equals(from)) part.addProperty("isOriginator", "true");
            parts.add(part);
        }
        g.add("participant", parts);
        synchronized (s) {
            s.calls.put(path, g);
        }
        for (String[] l : new String[][]{{"GroupChatSessionInformation", url}, {"ParticipantSessionStatus", str(parts.get(1).getAsJsonObject(), "resourceURL")}}) {
            JsonObject link = wrap("rel", l[0]);
            link.addProperty("href", l[1]);
            links.add(link);
        }
        invitation.addProperty("subject", subject);
        invitation.addProperty("isClosed", "false");
        invitation.add("link", links);
        invitation.add("participant", parts.deepCopy());
        java.util.function.Consumer<String> channel = s.channel;
        if (channel != null) channel.accept(wrap("groupChatSessionInvitationNotification", invitation).toString());
        return path;
    }

    /**
     * A chat message's store copy names the chat session ("conversation:contribution", a group's also ":focus") it went
     * in, if one is named.
     */
    private static StandInState.Item inSession(StandInState.Item it, String session) {
        int colon = session.indexOf(':');
        if (colon < 0) return it;
        it.attrs.put("Conversation-ID", session.substring(0, colon));
        it.attrs.put("Contribution-ID", session.substring(colon + 1).split(":")[0]);
        return it;
    }

    /**
     * A fax from {@code from} to the user's line {@code to} with the document {@code pdf}: kept in the store's fax folder
     * (/Media/Fax) as a received fax object, with the attributes the app gives a fax it sends, and pushed as the store
     * pushes a fax (a FAX notification whose changed object names its sender, recipients and message id); returns the
     * object's resource URL.
     */
    public String inboundFax(String from, String to, byte[] pdf) {
        StandInState.Item it = s.item(s.folderAt("/Media/Fax").id, number(to), s.clock());
        it.attrs.put("Date", StandInState.iso(it.time));
        it.attrs.put("Message-Context", "fax-message");
        it.attrs.put("Message-Id", "fax-" + it.id);
        it.attrs.put("MIME-Version", "1.0");
        it.attrs.put("Direction", "In");
        it.attrs.put("From", from);
        it.attrs.put("To", to);
        it.flags.add("\\Recent");
        it.payload = s.putFile("application/pdf", pdf);
        JsonObject o = itemJson(it), push = new JsonObject();
        o.addProperty("objectURL", str(o, "resourceURL"));
        o.addProperty("direction", "In");
        o.addProperty("sender", from);
        o.add("recipients", new JsonArray());
        o.getAsJsonArray("recipients").add(wrap("uri", to));
        o.addProperty("message-id", it.attrs.get("Message-Id"));
        o.addProperty("message-time", StandInState.iso(it.time));
        push.addProperty("pns-type", "FAX");
        push.addProperty("pns-subtype", "FAX");
        push.add("nmsEventList", wrap("nmsEvent", new JsonArray()));
        push.getAsJsonObject("nmsEventList").getAsJsonArray("nmsEvent").add(wrap("changedObject", o));
        if (pushService != null) push(push);
        return str(o, "resourceURL");
    }

    /** A call session's path as the server keeps it: the app names its inbound calls under its gateway session id. */
    private String callPath(String p) {
        Matcher c = Pattern.compile("(.*/vvoip/v1/)([^/]+)(/sessions/.*)").matcher(p);
        return c.matches() && s.isValid(c.group(2)) ? c.group(1) + s.tuid + c.group(3) : p;
    }

    /** The number of a tel: or sip: address (or a bare number). */
    private static String number(String address) {
        return address.replaceFirst("^(tel|sip):", "").replaceFirst("[@;].*", "");
    }

    // ---- blocked numbers (PNB): POST adds numbers to the user's block list, GET lists it, DELETE removes one

    private Res pnb(String p, String m, String body) {
        synchronized (s) {
            if (p.endsWith("/numbers") && "POST".equals(m)) {
                JsonArray added = new JsonArray();
                for (JsonElement e : obj(body).getAsJsonArray("userPreferenceItemList")) {
                    JsonObject pref = e.getAsJsonObject().deepCopy();
                    pref.addProperty("userPrefId", Long.parseLong(s.next()));
                    s.blocked.add(pref);
                    added.add(pref);
                }
                return json(201, wrap("userPreferences", added));
            }
            if (p.endsWith("/numbers") && "GET".equals(m)) return json(200, wrap("userPreferences", s.blocked));
            if (p.contains("/numbers/") && "DELETE".equals(m)) {
                for (int i = 0; i < s.blocked.size(); i++) {
                    if (lastSegment(p).equals(str(s.blocked.get(i).getAsJsonObject(), "userPrefId"))) {
                        s.blocked.remove(i);
                        return new Res(204);
                    }
                }
            }
            return json(404, error("not_found", m + " " + p));
        }
    }

    // ---- helpers

    private static String token(Req r) {
        String auth = r.getHeader("Authorization");
        if (auth == null) auth = r.getHeader("authorization");
        if (auth == null) auth = r.getHeader("X-Session-ID");
        if (auth != null) return auth.replaceFirst("^(?i)(Bearer|JWT)\\s+", "").trim();
        return r.url.queryParameter("access_token");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static JsonObject obj(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String lastSegment(String url) {
        String u = url.replaceFirst("[?#].*", "");
        return u.substring(u.lastIndexOf('/') + 1);
    }

    private static String attr(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** A portal page's sign-in form posting to action: the user name asked, or (for the user's own page) the redirect kept. */
    private static String passwordForm(String title, String action, String redirect) {
        return "<html><head><title>" + title + "</title></head><body><form method=\"post\" action=\"" + action + "\">"
                + (redirect == null ? "<input name=\"username\"/>" : "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + attr(redirect) + "\"/>")
                + "<input name=\"password\" type=\"password\"/><input type=\"submit\"/></form></body></html>";
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static JsonObject error(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("error_description", description);
        return o;
    }

    private static Res json(int code, JsonElement body) {
        return text(code, "application/json", body.toString());
    }

    private static Res text(int code, String type, String body) {
        Res res = new Res(code).header("Content-Type", type + "; charset=utf-8");
        res.body = body.getBytes(StandardCharsets.UTF_8);
        return res;
    }
}
