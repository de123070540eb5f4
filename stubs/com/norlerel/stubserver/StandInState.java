// In-memory data of the stand-in server (StandInServer): one user with two lines, issued sign-in
// codes and tokens, user preferences, the company directory, the address book and groups as stored XML, message-store
// folders and objects (messages, call logs, voicemails), uploaded files, meetings and push-approval requests.
package com.norlerel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInState {

    // the user
    public final String userName = "alex.reed@ucc.test";
    public final String password = "Sunrise-42";
    public final String tuid = "7000001";
    public final String realm = "ucc.test";
    public final String givenName = "Alex";
    public final String familyName = "Reed";
    public final String[] lines = {"+14255550100", "+14255550101"};
    public final String extension = "0100";
    public final String vmNumber = "+14255550199";

    // sign-in
    final Map<String, String> codes = new LinkedHashMap<>();        // code -> client id
    final Map<String, String> accessTokens = new LinkedHashMap<>(); // token -> user
    final java.util.Set<String> revokedTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();

    // user preferences
    JsonObject fmfm = new JsonObject();
    JsonObject ooo = new JsonObject();
    boolean callerIdBlock;
    final JsonArray linkedAccounts = new JsonArray();
    final JsonArray cwl = new JsonArray();
    /** The user's blocked numbers (PNB), one user preference each. */
    final JsonArray blocked = new JsonArray();
    /** Two-factor sign-in, set up at the portal's two-factor page. */
    public volatile boolean secondFactor;

    // the tenant's limits and support settings, served in the device config
    public volatile int maxOOOChar = 480;
    public volatile int maxBulkDelete = 20;
    public volatile int maxParticipantsDid = 10, maxParticipantsUid = 20;
    public volatile boolean logging = true, debugLogs = true;
    public volatile String loggingType = "LOGMODE";

    // the tenant's feature settings, served in its profile ("enabled"/"disabled"): out of office, personal number
    // blocking and Do Not Disturb are on for the tenant
    public final Map<String, String> tenantSettings = new java.util.concurrent.ConcurrentHashMap<>(
            Map.of("ooo", "enabled", "pnb", "enabled", "dnd", "enabled"));

    // voicemail service profile: the user's PIN and whether the first-use tutorial (NUT) is still to run
    public volatile String vmPin = "4826";
    public volatile boolean vmNut = true;

    // the support contact's vCard: its tel carries its type as a parameter (read as the contact's type)
    public final String supportName = "Support";
    public final String supportNumber = "+14255550188";

    // address book: entity -> id -> stored XML element
    final Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
    final Map<String, Map<String, String>> groups = new LinkedHashMap<>(); // entity -> index -> group-details of its PCC document
    public final Map<String, String> pcc = new LinkedHashMap<>();

    // message store
    final List<Folder> folders = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileTypes = new LinkedHashMap<>();
    /** The files uploaded (file-transfer and fax upload paths), by their names: the last of each name. */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    // company directory: cid, first name, last name, work number, email
    final List<String[]> directory = new ArrayList<>(List.of(
            new String[]{"d1", "Alex", "Reed", "+14255550100", "alex.reed@ucc.test"},
            new String[]{"d2", "Priya", "Natarajan", "+14255550123", "priya.natarajan@ucc.test"},
            new String[]{"d3", "Tom", "Okafor", "+14255550124", "tom.okafor@ucc.test"}));

    // meetings: scheduled conferences and live sessions
    final Map<String, JsonObject> conferences = new LinkedHashMap<>();
    final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** The user's notification channel (the gateway's WebSocket, as the engine receives it); null until one is connected. */
    public volatile java.util.function.Consumer<String> channel;
    final Map<String, JsonObject> registrations = new LinkedHashMap<>(); // gateway registration path -> its information
    final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>(); // registration path -> its device's push token
    final Map<String, String> deviceSessions = new LinkedHashMap<>(); // device UUID -> its registration path (one a device)
    final AtomicLong registers = new AtomicLong(); // the register requests answered (a device's first and its re-registers)
    final Map<String, JsonObject> emergencyCalls = new LinkedHashMap<>(); // call session path -> its information
    public final Map<String, JsonObject> calls = new LinkedHashMap<>(); // call session path -> its information
    final Map<String, long[]> callTimes = new LinkedHashMap<>(); // a call's session path -> its start (ms), 1 for video, 1 for inbound

    // device authentication: each registered device public key (Base64 of its Y) -> this server's key pair for it
    final Map<String, KeyPair> datKeys = new LinkedHashMap<>();
    /** The device authentication tokens (DATs) issued, in order. */
    public final List<String> dats = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final long DAT_LIFETIME_SECONDS = 23 * 3600; // the SDK's refresh period
    private final byte[] datSigningKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    // push approval: the user's PIN and the requests the user is asked to approve (id -> request)
    public final String pushPin = "482615";
    public final Map<String, PushRequest> pushRequests = new java.util.concurrent.ConcurrentHashMap<>();

    private final AtomicLong seq = new AtomicLong(1000);
    private long lastTime; // the latest time handed out by clock() or stored at (clock() stays after it)

    /** A push-approval request: its status ("not_received" until the user answers), the device asked, whether its PIN was given. */
    public static final class PushRequest {
        public final String id;
        public volatile String status = "not_received";
        public volatile String device;
        volatile boolean pinChecked;

        PushRequest(String id) {
            this.id = id;
        }
    }

    /** A new push-approval request for the user, pending. */
    public PushRequest pushRequest() {
        PushRequest q = new PushRequest("push-" + next());
        pushRequests.put(q.id, q);
        return q;
    }

    static final class Folder {
        final String id, name, path, parent;
        Folder(String id, String name, String path, String parent) {
            this.id = id; this.name = name; this.path = path; this.parent = parent;
        }
    }

    /** One message-store object: a message, call log or voicemail in a folder, for one line. */
    static final class Item {
        final String id, folder, line;
        final long time;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<String> flags = new ArrayList<>();
        String payload;         // file id of the payload, if any
        Item(String id, String folder, String line, long time) {
            this.id = id; this.folder = folder; this.line = line; this.time = time;
        }
    }

    StandInState() {
        for (String n : new String[]{"Default", "CallHistory", "BlockedCallHistory", "MeetingLog", "VV-Mail"}) {
            folders.add(new Folder(n.toLowerCase(Locale.ROOT), n, "/" + n, null));
        }
        folders.add(new Folder("vvm-inbox", "Inbox", "/VV-Mail/Inbox", "vv-mail"));
        folders.add(new Folder("vvm-greetings", "Greetings", "/VV-Mail/Greetings", "vv-mail"));
        cwl.add(cwlEntry(lines[1], "Front desk", "Active"));
        // automatic call priority: the user's lines ring one after the other
        JsonObject fork = new JsonObject();
        fork.addProperty("type", "sequential");
        JsonArray forkLines = new JsonArray();
        for (String line : lines) forkLines.add(line);
        fork.add("line", forkLines);
        JsonArray forking = new JsonArray();
        forking.add(fork);
        fmfm.add("forkingPolicy", forking);
        long now = System.currentTimeMillis();
        callLog(lines[0], "In", "+14255550123", now - 3_600_000L, 95, "audio");
        callLog(lines[0], "Out", "+14255550124", now - 7_200_000L, 310, "video");
        Item vm = item("vvm-inbox", lines[0], now - 1_800_000L);
        vm.attrs.put("Direction", "In");
        vm.attrs.put("from", "tel:+14255550123");
        vm.attrs.put("to", "tel:" + lines[0]);
        vm.attrs.put("date", iso(vm.time));
        vm.attrs.put("content-duration", "12");
        vm.attrs.put("message-context", "voice-message");
        vm.attrs.put("content-type", "audio/amr");
        byte[] recording = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 6 + 600);
        Arrays.fill(recording, 6, recording.length, (byte) 0x7C); // its 12 s: 600 AMR frames of 20 ms with no speech
        vm.payload = putFile("audio/amr", recording);
        message(lines[0], "tel:+14255550123", "In", "Are we still on for 3pm?", now - 900_000L);
        Item greeting = item("vvm-greetings", lines[0], now - 86_400_000L);
        greeting.attrs.put("date", iso(greeting.time));
        greeting.attrs.put("content-duration", "4");
        greeting.attrs.put("x-cns-greeting-type", "normal-greeting");
        greeting.flags.add("$CNS-Greeting-On");
        greeting.payload = putFile("audio/amr", "#!AMR\ngreeting".getBytes(StandardCharsets.US_ASCII));
    }

    static JsonObject cwlEntry(String line, String name, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("line", line);
        o.addProperty("name", name);
        o.addProperty("status", status);
        JsonArray p = new JsonArray();
        p.add("call");
        p.add("message");
        o.add("permissions", p);
        return o;
    }

    String next() {
        return Long.toString(seq.incrementAndGet());
    }

    synchronized String issueCode(String clientId) {
        String code = UUID.randomUUID().toString();
        codes.put(code, clientId == null ? "" : clientId);
        return code;
    }

    synchronized boolean checkPassword(String user, String pass) {
        return userName.equalsIgnoreCase(user == null ? "" : user.trim()) && password.equals(pass);
    }

    /** Issues a fresh access/refresh pair for the user. */
    synchronized JsonObject issueTokens() {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, userName);
        refreshTokens.put(refresh, userName);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        o.addProperty("id_token", access);
        o.addProperty("user_id", tuid);
        return o;
    }

    /** A code is good once. */
    synchronized boolean redeemCode(String code) {
        return code != null && codes.remove(code) != null;
    }

    synchronized boolean redeemRefresh(String refresh) {
        return refresh != null && refreshTokens.remove(refresh) != null;
    }

    synchronized boolean isValid(String accessToken) {
        return accessToken != null && accessTokens.containsKey(accessToken);
    }

    synchronized void revoke(String accessToken) {
        if (accessTokens.remove(accessToken) != null) revokedTokens.add(accessToken);
    }

    Folder folder(String id) {
        for (Folder f : folders) if (f.id.equals(id)) return f;
        return null;
    }

    /** The conversation folder (under Default) with the given peer, made on first use. */
    synchronized Folder conversation(String peer) {
        String id = "conv-" + peer.replaceAll("[^0-9A-Za-z]", "");
        Folder f = folder(id);
        if (f == null) {
            f = new Folder(id, peer, "/Default/" + peer, "default");
            folders.add(f);
        }
        return f;
    }

    /** The folder at path (as "/Media/Fax"), made with its parents on first use. */
    synchronized Folder folderAt(String path) {
        for (Folder f : folders) if (f.path.equalsIgnoreCase(path)) return f;
        int cut = path.lastIndexOf('/');
        Folder parent = cut > 0 ? folderAt(path.substring(0, cut)) : null;
        Folder f = new Folder(path.substring(1).replace('/', '-').toLowerCase(Locale.ROOT), path.substring(cut + 1), path,
                parent == null ? null : parent.id);
        folders.add(f);
        return f;
    }

    /** The time to store a new object at: the clock, or 1 ms after the last time handed out or stored, so objects keep their order. */
    synchronized long clock() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    synchronized Item item(String folder, String line, long time) {
        lastTime = Math.max(lastTime, time);
        Item it = new Item(next(), folder, line, time);
        items.add(it);
        return it;
    }

    Item callLog(String line, String direction, String peer, long time, int seconds, String type) {
        Item it = item("callhistory", line, time);
        it.attrs.put("Direction", direction);
        it.attrs.put("from", "tel:" + ("In".equals(direction) ? peer : line));
        it.attrs.put("to", "tel:" + ("In".equals(direction) ? line : peer));
        it.attrs.put("call-timestamp", iso(time));
        it.attrs.put("call-duration", Integer.toString(seconds));
        it.attrs.put("call-type", type);
        it.attrs.put("message-context", "call-log");
        if ("In".equals(direction)) markBlocked(it, peer);
        return it;
    }

    /**
     * An object received from a number on the user's block list (PNB) is kept as blocked content: the store names the
     * block in its "reasoncode" attribute (the app takes any reason code as blocked). A number matches with or without
     * its "+" and country code 1.
     */
    synchronized void markBlocked(Item it, String peer) {
        if (blocks(peer)) it.attrs.put("reasoncode", "PNB");
    }

    /** Whether the number is on the user's block list (PNB), with or without its "+" and country code 1. */
    synchronized boolean blocks(String peer) {
        String from = peer.replaceAll("[^0-9]", "").replaceFirst("^1(?=[0-9]{10}$)", "");
        for (com.google.gson.JsonElement e : blocked) {
            com.google.gson.JsonElement n = e.getAsJsonObject().get("callerNumber");
            String number = n == null ? "" : n.getAsString().replaceAll("[^0-9]", "").replaceFirst("^1(?=[0-9]{10}$)", "");
            if (!from.isEmpty() && from.equals(number)) return true;
        }
        return false;
    }

    /** The name the company directory gives the number, or the number itself. */
    String nameOf(String number) {
        for (String[] d : directory) if (d[3].equals(number)) return d[1] + " " + d[2];
        return number;
    }

    /** Stores a chat message in the conversation with peer and returns it. */
    Item message(String line, String peer, String direction, String text, long time) {
        return message(conversation(peer), line, "In".equals(direction) ? peer : "tel:" + line,
                "In".equals(direction) ? "tel:" + line : peer, direction, text, time);
    }

    /**
     * Stores a chat message in folder {@code conv} of the store of {@code line} (null: the user's own store, the e-mail
     * line's), "from" and "to" as given ("to" may name several recipients, comma-separated), and returns it.
     */
    Item message(Folder conv, String line, String from, String to, String direction, String text, long time) {
        Item it = item(conv.id, line, time);
        it.attrs.put("Direction", direction);
        it.attrs.put("from", from);
        it.attrs.put("to", to);
        it.attrs.put("date", iso(time));
        it.attrs.put("textcontent", text);
        it.attrs.put("content-type", "text/plain");
        it.attrs.put("message-context", "chat-message");
        it.attrs.put("imdn-message-id", "imdn-" + it.id);
        it.attrs.put("Conversation-ID", conv.id);
        it.attrs.put("Contribution-ID", "contrib-" + it.id);
        it.flags.add("Out".equals(direction) ? "\\Seen" : "\\Recent"); // a received one is new until it is seen
        if ("In".equals(direction)) markBlocked(it, from);
        return it;
    }

    /** The folder a group's objects are kept in (the one holding its conversation's objects), else one of its own. */
    synchronized Folder groupFolder(String conversationId) {
        for (Item i : items) if (conversationId.equals(i.attrs.get("Conversation-ID"))) return folder(i.folder);
        return conversation(conversationId);
    }

    /** The stored message with that IMDN message id, or null. */
    synchronized Item byImdn(String imdnId) {
        for (Item it : items) if (imdnId.equals(it.attrs.get("imdn-message-id"))) return it;
        return null;
    }

    /** The IMDN statuses in the order a message reaches them. */
    private static final List<String> IMDN_ORDER = Arrays.asList("Delivered", "Displayed");

    /**
     * A report of the message's IMDN status: the store keeps the furthest status the message reached (a "Delivered"
     * after its "Displayed" leaves it "Displayed"); returns the status kept.
     */
    synchronized String imdnStatus(Item it, String status) {
        if (IMDN_ORDER.indexOf(status) >= IMDN_ORDER.indexOf(it.attrs.get("imdn-status"))) it.attrs.put("imdn-status", status);
        return it.attrs.get("imdn-status");
    }

    synchronized String putFile(String contentType, byte[] data) {
        String id = "f" + next();
        files.put(id, data);
        fileTypes.put(id, contentType == null ? "application/octet-stream" : contentType);
        return id;
    }

    /** Registers a device's Diffie-Hellman key (RFC 3526 group 14, the JDK's 2048-bit group): answers this server's Y. */
    synchronized byte[] registerDatDevice(String devicePk) throws GeneralSecurityException {
        KeyPairGenerator g = KeyPairGenerator.getInstance("DH", "SunJCE");
        g.initialize(2048);
        KeyPair pair = g.generateKeyPair();
        datKeys.put(devicePk, pair);
        byte[] y = ((DHPublicKey) pair.getPublic()).getY().toByteArray();
        return y[0] == 0 ? java.util.Arrays.copyOfRange(y, 1, y.length) : y;
    }

    /** The secret agreed with a registered device key, or null for one never registered. */
    synchronized byte[] datSecret(String devicePk) throws GeneralSecurityException {
        KeyPair pair = datKeys.get(devicePk);
        if (pair == null) return null;
        DHParameterSpec group = ((DHPublicKey) pair.getPublic()).getParams();
        KeyAgreement agreement = KeyAgreement.getInstance("DH", "SunJCE");
        agreement.init(pair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("DH", "SunJCE").generatePublic(new DHPublicKeySpec(
                new BigInteger(1, Base64.getDecoder().decode(devicePk)), group.getP(), group.getG())), true);
        return agreement.generateSecret();
    }

    /** Issues a DAT, a JWT signed by this server (HS256), for the device the attributes name. */
    synchronized String issueDat(JsonObject device, String clientId, String transId) throws GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", "dat-" + realm);
        payload.addProperty("client_id", clientId);
        payload.addProperty("trans_id", transId);
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + DAT_LIFETIME_SECONDS);
        payload.add("device", device);
        payload.add("network", new JsonObject()); // no network has vouched for the device's line
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(datSigningKey, "HmacSHA256"));
        String dat = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.US_ASCII)));
        dats.add(dat);
        return dat;
    }

    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }
}
