/*
 * A stand-in for the mail REST server that the app talks to (the real one is not to be had). It is a
 * small HTTP server on this machine, built on the JDK's com.sun.net.httpserver and Gson, that serves
 * the endpoints of retrofitHelper/Mail2WorldApi with real state held in memory: accounts whose
 * passwords it checks (one with two-factor sign-in), tokens, devices, folders, messages, uploads,
 * contacts, groups, aliases, signatures, quick responses, recent searches, blocked senders, drive
 * files, calendars and the sync event log. It starts from the seed file next to it (seed.json).
 *
 * Start: java -cp <classes>:<gson.jar> server.MailServerStandIn <port> [seed.json]
 * The app reaches it when the system property mail.server.url is "http://127.0.0.1:<port>".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a mail REST API from in-memory state that loadSeed fills and requests change. handle
 * builds a Req (path minus its service prefix, decoded query, body) and calls route under the
 * server's lock, so loadSeed and all handlers run one at a time. route picks a handler by method
 * and path, and most paths name a mailbox whose bearer token mTokens must map to it. Handlers
 * return JSON, a StoredFile sent raw, or null for an empty body, and throw HttpError to answer
 * with an error status. Folder and message changes append to per-mailbox logs whose sizes serve as
 * sync ids. start must precede getPort, getUrl and handlers that build file links.
 */
public class MailServerStandIn {

    static final String INBOX = "Inbox";
    static final String DRAFTS = "Drafts";
    static final String SENT = "Sent Items";
    static final String TRASH = "Deleted Items";
    static final String SPAM = "Junk Mail";
    static final String[] SYSTEM_FOLDERS = {INBOX, DRAFTS, SENT, TRASH, SPAM, "Outbox"};

    /** The service part in front of every path: /clrauthapiv1, /clrrestapiv12, /clrimaprestapiv12/imap ... */
    private static final Pattern SERVICE_PREFIX = Pattern.compile("^/[A-Za-z]*api(v[0-9]+)?(/imap)?/");

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Mailbox> mMailboxes = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mPending2FA = new HashMap<>();
    private final Map<String, StoredFile> mFiles = new HashMap<>();
    private HttpServer mServer;
    private long mNextId = 1;

    // ---------------------------------------------------------------- state

    static class Mailbox {
        long memberId;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        String otp;
        List<String> backupCodes = new ArrayList<>();
        long mailQuota = 1024 * 1024;
        long driveQuota = 1024 * 1024;
        final Map<String, Folder> folders = new LinkedHashMap<>();
        final Map<String, Msg> messages = new LinkedHashMap<>();
        final List<JsonObject> contacts = new ArrayList<>();
        final List<JsonObject> groups = new ArrayList<>();
        final List<JsonObject> groupItems = new ArrayList<>();
        final List<JsonObject> aliases = new ArrayList<>();
        final Map<String, String> signatures = new LinkedHashMap<>();
        final Map<String, String> quickResponses = new LinkedHashMap<>();
        final List<String> recents = new ArrayList<>();
        final List<String> blocked = new ArrayList<>();
        final Map<String, String> devices = new LinkedHashMap<>();
        final List<StoredFile> drive = new ArrayList<>();
        final List<JsonObject> calendars = new ArrayList<>();
        final List<JsonObject> events = new ArrayList<>();
        final List<JsonObject> messageLog = new ArrayList<>();
        final List<JsonObject> folderLog = new ArrayList<>();
        long contactRev = 0;
        long eventRev = 0;

        Folder folderByName(String name) {
            for (Folder f : folders.values()) {
                if (f.name.equalsIgnoreCase(name)) return f;
            }
            return null;
        }
    }

    static class Folder {
        String id;
        String name;
        String parentId = "";
        long created;
    }

    static class Msg {
        String id;
        String folderId;
        String fromName = "";
        String fromEmail = "";
        String to = "";
        String cc = "";
        String bcc = "";
        String subject = "";
        String text = "";
        String html = "";
        boolean read;
        boolean replied;
        boolean forwarded;
        String flag = "0";
        long received;
        long priority = 3;
        String clientId = "";
        final List<StoredFile> attachments = new ArrayList<>();
    }

    static class StoredFile {
        String id;
        String name;
        String type;
        byte[] data;
        String clientId;
    }

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/seed.json");
        MailServerStandIn server = new MailServerStandIn();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            server.loadSeed(reader);
        }
        server.start(port);
        System.out.println("Mail server stand-in on http://127.0.0.1:" + server.getPort());
    }

    /** Loads the seed from the class path resource next to this class, or from stubs/server/seed.json. */
    public static MailServerStandIn fromDefaultSeed() throws IOException {
        MailServerStandIn server = new MailServerStandIn();
        InputStream in = MailServerStandIn.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            server.loadSeed(reader);
        }
        return server;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    synchronized void loadSeed(Reader reader) {
        JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Mailbox box = new Mailbox();
            box.email = a.get("email").getAsString().toLowerCase(Locale.ROOT);
            box.password = a.get("password").getAsString();
            box.memberId = a.get("memberId").getAsLong();
            box.firstName = str(a, "firstName");
            box.lastName = str(a, "lastName");
            if (a.has("otp")) box.otp = a.get("otp").getAsString();
            if (a.has("backupCodes")) {
                for (JsonElement c : a.getAsJsonArray("backupCodes")) box.backupCodes.add(c.getAsString());
            }
            for (String name : SYSTEM_FOLDERS) addFolder(box, name, "");
            if (a.has("folders")) {
                for (JsonElement f : a.getAsJsonArray("folders")) addFolder(box, f.getAsString(), "");
            }
            copyObjects(a, "contacts", box.contacts);
            copyObjects(a, "groups", box.groups);
            copyObjects(a, "aliases", box.aliases);
            copyObjects(a, "calendars", box.calendars);
            copyObjects(a, "events", box.events);
            if (a.has("signatures")) {
                for (Map.Entry<String, JsonElement> s : a.getAsJsonObject("signatures").entrySet()) {
                    box.signatures.put(s.getKey(), s.getValue().getAsString());
                }
            }
            if (a.has("quickResponses")) {
                for (JsonElement q : a.getAsJsonArray("quickResponses")) box.quickResponses.put(newId(), q.getAsString());
            }
            for (JsonObject c : box.contacts) box.contactRev = Math.max(box.contactRev, num(c, "rev", 0));
            for (JsonObject c : box.events) box.eventRev = Math.max(box.eventRev, num(c, "rev", 0));
            mMailboxes.put(box.email, box);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Mailbox box = mMailboxes.get(m.get("account").getAsString());
            Msg msg = new Msg();
            msg.id = newId();
            msg.folderId = box.folderByName(str(m, "folder").isEmpty() ? INBOX : str(m, "folder")).id;
            msg.fromName = str(m, "fromName");
            msg.fromEmail = str(m, "fromEmail");
            msg.to = box.email;
            msg.subject = str(m, "subject");
            msg.text = str(m, "text");
            msg.html = "<p>" + escaped(msg.text) + "</p>";
            msg.read = m.has("read") && m.get("read").getAsBoolean();
            msg.received = now() - (m.has("ageMinutes") ? m.get("ageMinutes").getAsLong() * 60 : 0);
            box.messages.put(msg.id, msg);
        }
    }

    private static void copyObjects(JsonObject from, String key, List<JsonObject> to) {
        if (from.has(key)) {
            for (JsonElement e : from.getAsJsonArray(key)) to.add(e.getAsJsonObject());
        }
    }

    private Folder addFolder(Mailbox box, String name, String parentId) {
        Folder f = new Folder();
        f.id = newId();
        f.name = name;
        f.parentId = parentId;
        f.created = now();
        box.folders.put(f.id, f);
        return f;
    }

    private String newId() {
        // Shaped like the server's GUIDs (8-4-4-4-12): the app queues events only for ids of that shape.
        return String.format("%08x", mNextId++) + UUID.randomUUID().toString().substring(8);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Times are kept in seconds; the app sends some in milliseconds. */
    private static long seconds(long time) {
        return time > 100000000000L ? time / 1000 : time;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key, long def) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- http

    static class Req {
        HttpExchange ex;
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        int status = 200;

        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    static class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.ex = ex;
        req.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        Matcher prefix = SERVICE_PREFIX.matcher(raw);
        req.path = prefix.find() ? raw.substring(prefix.end()) : raw.substring(1);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
                req.query.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        Object answer;
        try {
            synchronized (this) {
                answer = route(req);
            }
        } catch (HttpError e) {
            req.status = e.status;
            answer = e.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            req.status = 500;
            JsonObject err = new JsonObject();
            err.add("apiError", apiError("-1", String.valueOf(e)));
            answer = err;
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (answer instanceof StoredFile) {
            out = ((StoredFile) answer).data;
            type = ((StoredFile) answer).type;
        } else {
            out = answer == null ? new byte[0] : mGson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(req.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Object route(Req r) {
        String p = r.path;
        String[] seg = p.split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = decode(seg[i]);
        String m = r.method;

        if (m.equals("GET") && seg.length == 2 && seg[0].equals("files")) return download(seg[1]);
        if (m.equals("POST") && p.equals("v1/auth/signin")) return signIn(r);
        if (m.equals("POST") && p.equals("Login")) return login(r, false);
        if (m.equals("POST") && p.equals("login")) return login(r, true);
        if (m.equals("GET") && p.equals("Login")) return logout(r);
        if (m.equals("POST") && p.startsWith("graph/")) return graph(r, p.substring(6));
        if (m.equals("POST") && p.equals("file/upload")) return driveUpload(r);
        if (m.equals("POST") && p.startsWith("contacts/")) return contactsSync(r, p.substring(9));
        if (m.equals("POST") && (p.startsWith("multicalendar/") || p.equals("calendar/sync"))) return calendarSync(r, p);

        boolean deleteForm = seg.length > 1 && seg[0].equals("DELETE");
        int base = deleteForm ? 1 : 0;
        Mailbox box = authorized(r, seg[base]);
        String rest = String.join("/", java.util.Arrays.copyOfRange(seg, base + 1, seg.length));
        if (deleteForm) {
            if (rest.equals("BlockedSenders")) return block(r, box, false);
            if (rest.equals("Mail/SearchRecents")) {
                box.recents.clear();
                return null;
            }
            if (rest.startsWith("Files/")) return driveDelete(box, rest.substring(6));
        }
        if (m.equals("GET")) {
            if (rest.isEmpty()) return userDetails(box);
            if (rest.equals("ValidateSession")) return validateSession();
            if (rest.equals("Contacts")) return feed(contactsOf(box, "1".equals(r.query.get("public"))));
            if (rest.equals("Mail/Aliases")) return feed(box.aliases);
            if (rest.equals("Files")) return driveList(box, r.query.containsKey("time"));
            if (rest.equals("Mail/Folders")) return folderFeed(box);
            if (rest.startsWith("Mail/Folders/")) return folderDetails(r, box, rest.substring(13));
            if (rest.equals("Mail/Sync/controlpoint")) return syncPoint(box.messageLog);
            if (rest.equals("Mail/Sync/Folders/controlpoint")) return syncPoint(box.folderLog);
            if (rest.equals("Mail/Sync/Messages")) return initialMessages(r, box);
            if (rest.equals("Mail")) return searchFeed(r, box);
            if (rest.startsWith("Mail/") && rest.endsWith("/Attachments")) return attachmentFeed(box, seg[base + 2]);
            if (rest.startsWith("Mail/")) return messageDetails(r, box, rest.substring(5));
            if (rest.equals("settings/signatures")) return signatures(box);
            if (rest.equals("settings/QuickResponses")) return quickResponses(box);
        }
        if (m.equals("POST")) {
            if (rest.equals("Mail/Outbox")) return send(r, box);
            if (rest.equals("Mail/Drafts")) return saveDraft(r, box);
            if (rest.equals("Mail/UploadAttachment")) return uploadAttachment(r);
            if (rest.equals("Mail/messagesdetails")) return messagesStatus(r, box);
            if (rest.equals("BlockedSenders")) return block(r, box, true);
            if (rest.equals("pushnotification/register")) return registerDevice(r, box);
            if (rest.equals("pushnotification/unregister")) return unregisterDevice(r, box);
            if (rest.equals("settings/signatures")) return putSignature(r, box, null);
            if (rest.equals("settings/QuickResponses")) return putQuickResponse(r, box, null);
        }
        if (m.equals("PUT") && rest.startsWith("settings/signatures/")) return putSignature(r, box, seg[base + 3]);
        if (m.equals("PUT") && rest.startsWith("settings/QuickResponses/")) return putQuickResponse(r, box, seg[base + 3]);
        if (m.equals("DELETE") && rest.startsWith("settings/signatures/")) {
            box.signatures.remove(seg[base + 3]);
            return r.json();
        }
        if (m.equals("DELETE") && rest.startsWith("settings/QuickResponses/")) {
            box.quickResponses.remove(seg[base + 3]);
            return r.json();
        }
        throw new HttpError(404, null);
    }

    // ---------------------------------------------------------------- accounts

    private static JsonArray apiError(String code, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("Code", code);
        e.addProperty("Description", description);
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private String issueToken(Mailbox box) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, box.email);
        return token;
    }

    /** The Authorization header must hold a live token of the mailbox named in the path. */
    private Mailbox authorized(Req r, String mail) {
        Mailbox box = mMailboxes.get(mail.toLowerCase(Locale.ROOT));
        String auth = r.header("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        if (box == null) throw new HttpError(404, null);
        if (!box.email.equals(mTokens.get(token))) throw new HttpError(401, null);
        return box;
    }

    /** Accounts of a graph request carry their own token; a wrong one leaves that account out. */
    private Mailbox byToken(JsonObject account) {
        Mailbox box = mMailboxes.get(str(account, "email").toLowerCase(Locale.ROOT));
        return box != null && box.email.equals(mTokens.get(str(account, "token"))) ? box : null;
    }

    private JsonObject signInError(int status, String code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", err);
        return body;
    }

    private Object signIn(Req r) {
        JsonObject in = r.json();
        String action = str(in, "action");
        Mailbox box = mMailboxes.get(str(in, "email").toLowerCase(Locale.ROOT));
        JsonObject out = new JsonObject();
        out.addProperty("action", action);
        out.addProperty("email", str(in, "email"));
        out.addProperty("serverTime", now());
        if (action.equals("login")) {
            if (box == null || !box.password.equals(str(in, "password"))) {
                throw new HttpError(401, signInError(401, "-1001.1", "Invalid login or password"));
            }
            if (box.otp != null) {
                String token2FA = UUID.randomUUID().toString();
                mPending2FA.put(token2FA, box.email);
                out.addProperty("status", "2fa");
                out.addProperty("token2FA", token2FA);
                return out;
            }
        } else {
            String email = mPending2FA.get(str(in, "token2FA"));
            if (email == null || box == null || !email.equals(box.email)) {
                throw new HttpError(400, signInError(400, "-1001.43", "Two-factor session expired"));
            }
            boolean ok = action.equals("2fa_otp") ? box.otp.equals(str(in, "otp2FA"))
                    : box.backupCodes.remove(str(in, "backupCode2FA"));
            if (!ok) throw new HttpError(400, signInError(400, action.equals("2fa_otp") ? "-1001.41" : "-1001.42", "Code is incorrect"));
            mPending2FA.remove(str(in, "token2FA"));
        }
        out.addProperty("status", "success");
        out.addProperty("token", issueToken(box));
        return out;
    }

    private Object login(Req r, boolean imap) {
        JsonObject login = r.json().getAsJsonObject("Login");
        String email = (str(login, "Username") + "@" + str(login, "Domainname")).toLowerCase(Locale.ROOT);
        Mailbox box = mMailboxes.get(email);
        JsonObject result = new JsonObject();
        if (box == null || !box.password.equals(str(login, "Password"))) {
            result.add("apiError", apiError("-1001.1", "Invalid login or password"));
            JsonObject body = new JsonObject();
            body.add("Login", result);
            throw new HttpError(401, body);
        }
        result.addProperty("Token", issueToken(box));
        result.addProperty("ServerTime", now());
        JsonObject body = new JsonObject();
        body.add("Login", result);
        return body;
    }

    private Object logout(Req r) {
        String auth = r.header("Authorization");
        if (auth != null) mTokens.remove(auth.replaceFirst("^Bearer ", ""));
        return null;
    }

    private Object userDetails(Mailbox box) {
        JsonObject mb = new JsonObject();
        mb.addProperty("MemberID", box.memberId);
        mb.addProperty("Username", box.email.substring(0, box.email.indexOf('@')));
        mb.addProperty("Domainname", box.email.substring(box.email.indexOf('@') + 1));
        mb.addProperty("FirstName", box.firstName);
        mb.addProperty("LastName", box.lastName);
        mb.addProperty("StorageSize", box.mailQuota);
        mb.addProperty("MobileEmail", true);
        mb.addProperty("MobilePushEmail", true);
        JsonObject body = new JsonObject();
        body.add("Mailbox", mb);
        return body;
    }

    private Object validateSession() {
        JsonObject v = new JsonObject();
        v.addProperty("Valid", true);
        JsonObject body = new JsonObject();
        body.add("ValidateSession", v);
        return body;
    }

    private Object registerDevice(Req r, Mailbox box) {
        JsonObject entry = r.json().getAsJsonObject("Device").getAsJsonObject("Entry");
        String id = newId();
        box.devices.put(id, str(entry, "RegistrationID"));
        JsonObject device = new JsonObject();
        device.addProperty("DeviceID", id);
        JsonObject body = new JsonObject();
        body.add("Device", device);
        return body;
    }

    private Object unregisterDevice(Req r, Mailbox box) {
        JsonObject entry = r.json().getAsJsonObject("Device").getAsJsonObject("Entry");
        box.devices.remove(str(entry, "DeviceID"));
        return null;
    }

    // ---------------------------------------------------------------- folders

    private static JsonObject feed(List<? extends JsonElement> entries) {
        JsonArray a = new JsonArray();
        for (JsonElement e : entries) a.add(e);
        JsonObject f = new JsonObject();
        f.add("entry", a);
        JsonObject body = new JsonObject();
        body.add("feed", f);
        return body;
    }

    private long count(Mailbox box, Folder f, boolean unreadOnly) {
        long n = 0;
        for (Msg m : box.messages.values()) {
            if (m.folderId.equals(f.id) && (!unreadOnly || !m.read)) n++;
        }
        return n;
    }

    private Object folderFeed(Mailbox box) {
        List<JsonObject> list = new ArrayList<>();
        for (Folder f : box.folders.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("title", f.name);
            o.addProperty("updated", String.valueOf(f.created));
            o.addProperty("issued", String.valueOf(f.created));
            o.addProperty("mw:parentId", f.parentId);
            o.addProperty("mw:count", count(box, f, false));
            o.addProperty("mw:newcount", count(box, f, true));
            list.add(o);
        }
        return feed(list);
    }

    private Object folderDetails(Req r, Mailbox box, String folderId) {
        Folder f = box.folders.get(folderId.toLowerCase(Locale.ROOT));
        if (f == null) throw new HttpError(404, null);
        JsonObject o = new JsonObject();
        o.addProperty("FolderID", f.id);
        o.addProperty("FolderName", f.name);
        o.addProperty("CreateDate", String.valueOf(f.created));
        o.addProperty("MessageCount", count(box, f, false));
        o.addProperty("NewMessageCount", count(box, f, true));
        JsonObject body = new JsonObject();
        body.add("Folder", o);
        // The app takes this answer only with 201.
        r.status = 201;
        return body;
    }

    private void logFolder(Mailbox box, Folder f, int eventId, String clientId) {
        JsonObject ev = new JsonObject();
        ev.addProperty("id", box.folderLog.size() + 1);
        ev.addProperty("folderId", f.id);
        ev.addProperty("eventId", eventId);
        ev.addProperty("clientId", clientId);
        ev.addProperty("updated", now());
        JsonObject folder = new JsonObject();
        folder.addProperty("name", f.name);
        folder.addProperty("parentId", f.parentId);
        folder.addProperty("msgCount", count(box, f, false));
        folder.addProperty("newMsgCount", count(box, f, true));
        ev.add("folder", folder);
        box.folderLog.add(ev);
    }

    /** Folder events from the app: 1 new, 2 remove, 3 rename or move, 4 update. */
    private void applyFolderEvent(Mailbox box, JsonObject e, String device) {
        int eventId = (int) num(e, "EventId", -1);
        String id = str(e, "FolderID").toLowerCase(Locale.ROOT);
        Folder f = box.folders.get(id);
        if (eventId == 1) {
            if (f == null) {
                f = new Folder();
                f.id = id.isEmpty() ? newId() : id;
                f.created = now();
                box.folders.put(f.id, f);
            }
            f.name = str(e, "FolderName");
            f.parentId = str(e, "parentId").toLowerCase(Locale.ROOT);
            logFolder(box, f, 1, str(e, "FolderID"));
            box.folderLog.get(box.folderLog.size() - 1).addProperty("device", device);
        } else if (eventId == 2 && f != null) {
            box.folders.remove(f.id);
            for (Iterator<Msg> it = box.messages.values().iterator(); it.hasNext(); ) {
                if (it.next().folderId.equals(f.id)) it.remove();
            }
            logFolder(box, f, 2, null);
        } else if ((eventId == 3 || eventId == 4) && f != null) {
            if (!str(e, "FolderName").isEmpty()) f.name = str(e, "FolderName");
            f.parentId = str(e, "parentId").toLowerCase(Locale.ROOT);
            logFolder(box, f, eventId, null);
        }
    }

    // ---------------------------------------------------------------- messages

    /** Lists and searches give the snippet escaped, as the app unescapes it there; sync events give it as it is. */
    private JsonObject header(Msg m, boolean listed) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("folderId", m.folderId);
        o.addProperty("fromName", m.fromName);
        o.addProperty("fromEmail", m.fromEmail);
        o.addProperty("to", m.to);
        o.addProperty("cc", m.cc);
        o.addProperty("bcc", m.bcc);
        o.addProperty("subject", m.subject);
        o.addProperty("snippet", listed ? escaped(snippet(m)) : snippet(m));
        o.addProperty("read", m.read);
        o.addProperty("replied", m.replied);
        o.addProperty("forwarded", m.forwarded);
        o.addProperty("flagged", !"0".equals(m.flag) && !m.flag.isEmpty());
        o.addProperty("flag", m.flag);
        o.addProperty("attach", !m.attachments.isEmpty());
        o.addProperty("received", m.received);
        o.addProperty("priority", m.priority);
        return o;
    }

    private static String snippet(Msg m) {
        String s = m.text.isEmpty() ? m.html.replaceAll("<[^>]*>", "") : m.text;
        return s.length() > 120 ? s.substring(0, 120) : s;
    }

    /** HTML-escapes text once: the app unescapes the bodies and snippets it receives once (StringEscapeUtils.unescapeHtml4). */
    private static String escaped(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject attachmentJson(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("AttachmentID", f.id);
        o.addProperty("FileName", f.name);
        o.addProperty("Size", Math.max(1, (f.data.length + 1023) / 1024));
        o.addProperty("ContentType", f.type);
        o.addProperty("DownloadURL", getUrl() + "/files/" + f.id + "?download=1");
        o.addProperty("ThumbURL", getUrl() + "/files/" + f.id + "?download=1");
        return o;
    }

    /** The app unescapes the draft and original bodies of a message's details, not of its metadata (body=0). */
    private JsonObject fullMessage(Mailbox box, Msg m, boolean details) {
        JsonObject o = new JsonObject();
        o.addProperty("MessageID", m.id);
        o.addProperty("MemberID", box.memberId);
        o.addProperty("FolderID", m.folderId);
        o.addProperty("FromName", m.fromName);
        o.addProperty("FromEmail", m.fromEmail);
        o.addProperty("ToEmail", m.to);
        o.addProperty("CC", m.cc);
        o.addProperty("BCC", m.bcc);
        o.addProperty("Subject", m.subject);
        o.addProperty("BodyText", escaped(m.text));
        o.addProperty("BodyHTML", escaped(m.html));
        o.addProperty("Snippet", escaped(snippet(m)));
        o.addProperty("IsRead", m.read);
        o.addProperty("IsReplied", m.replied);
        o.addProperty("IsForwarded", m.forwarded);
        o.addProperty("IsFlagged", !"0".equals(m.flag) && !m.flag.isEmpty());
        o.addProperty("HasAttachment", !m.attachments.isEmpty());
        o.addProperty("DateReceived", m.received);
        o.addProperty("issued", m.received);
        o.addProperty("updated", m.received);
        o.addProperty("Priority", m.priority);
        o.addProperty("Flag", m.flag);
        o.addProperty("Draft", "");
        o.addProperty("DraftHTML", details ? escaped(m.html) : m.html);
        o.addProperty("OriginalText", details ? escaped(m.text) : m.text);
        o.addProperty("OriginalHTML", details ? escaped(m.html) : m.html);
        o.addProperty("ClientMessageID", m.clientId);
        JsonArray atts = new JsonArray();
        for (StoredFile f : m.attachments) atts.add(attachmentJson(f));
        o.add("ViewAttachmentList", atts);
        return o;
    }

    private Msg message(Mailbox box, String id) {
        Msg m = box.messages.get(id.toLowerCase(Locale.ROOT));
        if (m == null) throw new HttpError(404, null);
        return m;
    }

    private Object messageDetails(Req r, Mailbox box, String id) {
        JsonObject body = new JsonObject();
        body.add("Message", fullMessage(box, message(box, id), !"0".equals(r.query.get("body"))));
        return body;
    }

    private Object attachmentFeed(Mailbox box, String id) {
        List<JsonObject> list = new ArrayList<>();
        for (StoredFile f : message(box, id).attachments) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("summary", getUrl() + "/files/" + f.id + "?download=1");
            o.addProperty("content", getUrl() + "/files/" + f.id + "?download=1");
            o.addProperty("mw:contenttype", f.type);
            o.addProperty("title", f.name);
            o.addProperty("mw:size", String.valueOf(Math.max(1, (f.data.length + 1023) / 1024)));
            list.add(o);
        }
        return feed(list);
    }

    /**
     * Logs a message event and, but for a flag, an update event with the counts of each folder it
     * alters: the message's folder and those it came from.
     */
    private void logMessage(Mailbox box, Msg m, int eventId, String value, String... fromFolders) {
        JsonObject ev = new JsonObject();
        ev.addProperty("id", box.messageLog.size() + 1);
        ev.addProperty("messageId", m.id);
        ev.addProperty("eventId", eventId);
        ev.addProperty("value", value);
        ev.addProperty("updated", now());
        if (eventId == 1) ev.add("message", header(m, false));
        box.messageLog.add(ev);
        if (eventId == 6) return;
        List<String> altered = new ArrayList<>(Arrays.asList(fromFolders));
        altered.remove(m.folderId);
        altered.add(m.folderId);
        for (String id : altered) {
            if (box.folders.containsKey(id)) logFolder(box, box.folders.get(id), 4, null);
        }
    }

    /** Message events from the app: 2 delete, 5 read ("0" read), 6 flag, 7 move, 8 spam ("1") or not spam. */
    private void applyMessageEvent(Mailbox box, JsonObject e) {
        Msg m = box.messages.get(str(e, "MessageID").toLowerCase(Locale.ROOT));
        if (m == null) return;
        int eventId = (int) num(e, "EventId", -1);
        String value = str(e, "Value");
        String was = m.folderId;
        switch (eventId) {
            case 2:
                Folder trash = box.folderByName(TRASH);
                if (m.folderId.equals(trash.id)) {
                    box.messages.remove(m.id);
                } else {
                    m.folderId = trash.id;
                    logMessage(box, m, 7, trash.id, was);
                    return;
                }
                break;
            case 5:
                m.read = "0".equals(value);
                break;
            case 6:
                m.flag = value.isEmpty() ? "0" : value;
                break;
            case 7:
                if (box.folders.containsKey(value.toLowerCase(Locale.ROOT))) m.folderId = value.toLowerCase(Locale.ROOT);
                break;
            case 8:
                m.folderId = box.folderByName("1".equals(value) ? SPAM : INBOX).id;
                logMessage(box, m, 7, m.folderId, was);
                return;
            default:
                return;
        }
        logMessage(box, m, eventId, value, was);
    }

    private Msg fromRequest(Mailbox box, JsonObject in) {
        Msg m = new Msg();
        m.id = newId();
        m.fromEmail = str(in, "FromEmail").isEmpty() ? box.email : str(in, "FromEmail");
        m.fromName = str(in, "FromName").isEmpty() ? box.firstName + " " + box.lastName : str(in, "FromName");
        for (JsonObject alias : box.aliases) {
            if (in.has("AliasId") && num(alias, "id", -1) == num(in, "AliasId", 0)) {
                m.fromEmail = str(alias, "mw:aliasAddress");
                m.fromName = str(alias, "mw:aliasName");
            }
        }
        m.to = str(in, "ToEmail");
        m.cc = str(in, "CC");
        m.bcc = str(in, "BCC");
        m.subject = str(in, "Subject");
        m.text = str(in, "BodyText");
        // a message that comes as text only gets an HTML body of its escaped text in a block, as a mail server gives
        m.html = !str(in, "BodyHTML").isEmpty() ? str(in, "BodyHTML")
                : "<div>" + escaped(m.text).replace("\n", "<br>") + "</div>";
        m.priority = num(in, "Priority", 3);
        m.clientId = str(in, "ClientMessageID").toLowerCase(Locale.ROOT);
        m.read = true;
        m.received = now();
        for (String key : new String[]{"UploadedAttachmentList", "DriveAttachmentList", "OrigAttachmentList"}) {
            if (in.has(key) && in.get(key).isJsonArray()) {
                for (JsonElement a : in.getAsJsonArray(key)) {
                    String fileId = str(a.getAsJsonObject(), "FileID");
                    if (fileId.isEmpty()) fileId = str(a.getAsJsonObject(), "AttachmentID");
                    StoredFile f = mFiles.get(fileId.toLowerCase(Locale.ROOT));
                    if (f != null) m.attachments.add(f);
                }
            }
        }
        return m;
    }

    private Object send(Req r, Mailbox box) {
        JsonObject in = r.json().getAsJsonObject("Message");
        String clientId = str(in, "ClientMessageID").toLowerCase(Locale.ROOT);
        for (Msg old : box.messages.values()) {
            if (!clientId.isEmpty() && clientId.equals(old.clientId) && old.folderId.equals(box.folderByName(SENT).id)) {
                throw new HttpError(409, null);
            }
        }
        Msg sent = fromRequest(box, in);
        Msg draft = box.messages.get(str(in, "MessageID").toLowerCase(Locale.ROOT));
        if (draft != null && draft.folderId.equals(box.folderByName(DRAFTS).id)) {
            box.messages.remove(draft.id);
            logMessage(box, draft, 2, "1");
        }
        sent.folderId = box.folderByName(SENT).id;
        box.messages.put(sent.id, sent);
        logMessage(box, sent, 1, "");
        List<String> recipients = new ArrayList<>();
        for (String list : new String[]{sent.to, sent.cc, sent.bcc}) {
            Matcher addr = Pattern.compile("[^\\s<>,;\"]+@[^\\s<>,;\"]+").matcher(list);
            while (addr.find()) recipients.add(addr.group().toLowerCase(Locale.ROOT));
        }
        for (String to : recipients) {
            Mailbox other = mMailboxes.get(to);
            if (other == null) continue;
            Msg copy = fromRequest(box, in);
            copy.clientId = "";
            copy.read = false;
            boolean blocked = other.blocked.contains(sent.fromEmail.toLowerCase(Locale.ROOT))
                    || other.blocked.contains(sent.fromEmail.substring(sent.fromEmail.indexOf('@') + 1).toLowerCase(Locale.ROOT));
            copy.folderId = other.folderByName(blocked ? SPAM : INBOX).id;
            other.messages.put(copy.id, copy);
            logMessage(other, copy, 1, "");
        }
        JsonObject res = new JsonObject();
        res.addProperty("MessageID", sent.id);
        res.addProperty("ClientMessageID", sent.clientId);
        JsonObject body = new JsonObject();
        body.add("Message", res);
        r.status = 201;
        return body;
    }

    private Object saveDraft(Req r, Mailbox box) {
        JsonObject in = r.json().getAsJsonObject("Message");
        Msg draft = fromRequest(box, in);
        Msg old = box.messages.get(str(in, "MessageID").toLowerCase(Locale.ROOT));
        if (old != null && old.folderId.equals(box.folderByName(DRAFTS).id)) {
            draft.id = old.id;
            if (draft.attachments.isEmpty()) draft.attachments.addAll(old.attachments);
        }
        draft.folderId = box.folderByName(DRAFTS).id;
        box.messages.put(draft.id, draft);
        logMessage(box, draft, 1, "");
        JsonObject res = new JsonObject();
        res.addProperty("MessageID", draft.id);
        res.addProperty("ClientMessageID", draft.clientId);
        JsonObject body = new JsonObject();
        body.add("Message", res);
        r.status = 201;
        return body;
    }

    private Object messagesStatus(Req r, Mailbox box) {
        JsonObject data = r.json().getAsJsonObject("MessagesDetails").getAsJsonObject("Data");
        JsonArray list = new JsonArray();
        for (String id : str(data, "MessageIDs").split(",")) {
            if (id.isEmpty()) continue;
            Msg m = box.messages.get(id.trim().toLowerCase(Locale.ROOT));
            JsonObject o = new JsonObject();
            o.addProperty("State", m == null ? "2" : "1");
            o.addProperty("MessageID", id.trim());
            o.addProperty("IsRead", m != null && m.read);
            o.addProperty("IsForwarded", m != null && m.forwarded);
            o.addProperty("IsReplied", m != null && m.replied);
            o.addProperty("IsFlagged", m != null && !"0".equals(m.flag));
            o.addProperty("FolderID", m == null ? "" : m.folderId);
            o.addProperty("Flag", m == null ? "0" : m.flag);
            list.add(o);
        }
        JsonObject details = new JsonObject();
        details.add("Messages", list);
        JsonObject body = new JsonObject();
        body.add("MessagesDetails", details);
        return body;
    }

    private Object block(Req r, Mailbox box, boolean add) {
        JsonObject senders = r.json().getAsJsonObject("BlockedSenders");
        for (JsonElement e : senders.getAsJsonArray("Entry")) {
            String who = str(e.getAsJsonObject(), "EmailOrDomain").toLowerCase(Locale.ROOT);
            if (add) {
                if (!box.blocked.contains(who)) box.blocked.add(who);
            } else {
                box.blocked.remove(who);
            }
        }
        return null;
    }

    /** Messages of a folder, newest first; "before" (seconds) pages back from a date. */
    private List<Msg> inFolder(Mailbox box, Folder f, long before) {
        before = seconds(before);
        List<Msg> list = new ArrayList<>();
        for (Msg m : box.messages.values()) {
            if (f != null && m.folderId.equals(f.id) && (before <= 0 || m.received < before)) list.add(m);
        }
        list.sort(Comparator.comparingLong((Msg m) -> m.received).reversed());
        return list;
    }

    private boolean matches(Msg m, String field, String value) {
        String v = value.toLowerCase(Locale.ROOT);
        switch (field) {
            case "from":
            case "contact":
                return (m.fromEmail + " " + m.fromName).toLowerCase(Locale.ROOT).contains(v)
                        || ("contact".equals(field) && m.to.toLowerCase(Locale.ROOT).contains(v));
            case "to":
                return (m.to + " " + m.cc).toLowerCase(Locale.ROOT).contains(v);
            case "subject":
                return m.subject.toLowerCase(Locale.ROOT).contains(v);
            case "type":
                return "unread".equals(v) ? !m.read : "starred".equals(v) ? !"0".equals(m.flag) : !"withattach".equals(v) || !m.attachments.isEmpty();
            case "folder":
                return m.folderId.equalsIgnoreCase(value);
            case "date": {
                // "from-to" in seconds, each the start of a day: the last day counts whole
                String[] range = value.split("-");
                return m.received >= Long.parseLong(range[0]) && m.received < Long.parseLong(range[1]) + 86400;
            }
            case "size": {
                // "-2048" is less than 2048 bytes, "2048-" at least that many
                long size = m.text.length() + m.html.length();
                for (StoredFile f : m.attachments) size += f.data.length;
                long bound = Long.parseLong(value.replace("-", ""));
                return value.startsWith("-") ? size < bound : size >= bound;
            }
            default:
                return (m.subject + " " + m.text + " " + m.fromEmail + " " + m.fromName + " " + m.to).toLowerCase(Locale.ROOT).contains(v);
        }
    }

    private Object searchFeed(Req r, Mailbox box) {
        String contact = r.query.getOrDefault("contact", "");
        List<JsonObject> list = new ArrayList<>();
        for (Msg m : box.messages.values()) {
            if (contact.isEmpty() || matches(m, "contact", contact)) list.add(initialMessage(m));
        }
        return feed(list);
    }

    private JsonObject initialMessage(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("mw:folderid", m.folderId);
        o.addProperty("summary", snippet(m));
        o.addProperty("content", "");
        o.addProperty("mw:from", m.fromName);
        o.addProperty("mw:fromemail", m.fromEmail);
        o.addProperty("mw:to", m.to);
        o.addProperty("mw:cc", m.cc);
        o.addProperty("mw:bcc", m.bcc);
        o.addProperty("title", m.subject);
        o.addProperty("mw:snippet", escaped(snippet(m)));
        o.addProperty("mw:read", m.read);
        o.addProperty("mw:reply", m.replied);
        o.addProperty("mw:forward", m.forwarded);
        o.addProperty("mw:followup", false);
        o.addProperty("mw:attachment", !m.attachments.isEmpty());
        o.addProperty("issued", m.received);
        o.addProperty("updated", m.received);
        o.addProperty("mw:received", m.received);
        o.addProperty("mw:priority", m.priority);
        o.addProperty("mw:colorflag", "0".equals(m.flag) ? "" : m.flag);
        o.addProperty("mw:colorcode", "");
        o.addProperty("mw:length", m.text.length());
        o.addProperty("mw:clientmessageid", m.clientId);
        return o;
    }

    private Object initialMessages(Req r, Mailbox box) {
        long after = seconds(Long.parseLong(r.query.getOrDefault("after", "0").isEmpty() ? "0" : r.query.get("after")));
        long before = seconds(Long.parseLong(r.query.getOrDefault("before", "0").isEmpty() ? "0" : r.query.get("before")));
        int page = Integer.parseInt(r.query.getOrDefault("pagenumber", "1"));
        int length = Integer.parseInt(r.query.getOrDefault("pagelength", "100"));
        List<Msg> all = new ArrayList<>();
        for (Msg m : box.messages.values()) {
            if ((after <= 0 || m.received >= after) && (before <= 0 || m.received < before)) all.add(m);
        }
        all.sort(Comparator.comparingLong((Msg m) -> m.received).reversed());
        int from = Math.max(0, (page - 1) * length);
        List<JsonObject> list = new ArrayList<>();
        long min = now();
        for (int i = from; i < Math.min(all.size(), from + length); i++) {
            list.add(initialMessage(all.get(i)));
            min = Math.min(min, all.get(i).received);
        }
        JsonObject body = feed(list);
        JsonObject f = body.getAsJsonObject("feed");
        f.addProperty("mw:minreceived", min);
        f.addProperty("mw:total", all.size());
        f.addProperty("mw:count", Math.min(all.size(), from + list.size()));
        return body;
    }

    private Object syncPoint(List<JsonObject> log) {
        JsonObject p = new JsonObject();
        p.addProperty("SyncID", String.valueOf(log.size()));
        p.addProperty("SyncTime", now());
        JsonObject body = new JsonObject();
        body.add("SyncPoint", p);
        return body;
    }

    // ---------------------------------------------------------------- graph (multi-account)

    private Object graph(Req r, String what) {
        JsonObject in = r.json();
        JsonObject options = in.has("options") && in.get("options").isJsonObject() ? in.getAsJsonObject("options") : new JsonObject();
        JsonArray accountsOut = new JsonArray();
        JsonArray accountsIn = in.has("accounts") ? in.getAsJsonArray("accounts") : new JsonArray();
        for (JsonElement e : accountsIn) {
            JsonObject req = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("memberId", num(req, "memberId", -1));
            out.addProperty("email", str(req, "email"));
            Mailbox box = byToken(req);
            if (box == null) {
                out.addProperty("state", -101);
                // A refused account still gets an empty page in message lists: the app reads the
                // page of every account in the answer.
                if (what.startsWith("mailbox/mail/messages")) out.add("data", data(new ArrayList<>()));
                accountsOut.add(out);
                continue;
            }
            out.addProperty("state", 0);
            switch (what) {
                case "mailbox/mail/sync/regular":
                    regularSync(box, req, r.header("device-id"), out);
                    break;
                case "mailbox/mail/messages":
                    listMessages(box, options, out);
                    break;
                case "mailbox/mail/messages/search":
                    searchMessages(box, options, out);
                    break;
                case "mailbox/mail/searchrecents/list":
                    out.add("recents", recents(box, str(options, "query"), num(options, "maxCount", 20)));
                    break;
                case "mailbox/storage/quotas/get":
                    out.add("quotas", quotas(box));
                    break;
                case "mailbox/mail/folders/empty":
                    emptyFolder(box, options, out);
                    break;
                case "mailbox/contacts/groups/list":
                    JsonObject data = new JsonObject();
                    JsonArray groups = new JsonArray();
                    for (JsonObject g : box.groups) groups.add(g);
                    data.add("composerGroups", groups);
                    out.add("data", data);
                    break;
                default:
                    throw new HttpError(404, null);
            }
            accountsOut.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("accounts", accountsOut);
        return body;
    }

    private JsonObject quotas(Mailbox box) {
        long used = 0;
        for (Msg m : box.messages.values()) used += (m.text.length() + m.html.length()) / 1024 + 1;
        long driveUsed = 0;
        for (StoredFile f : box.drive) driveUsed += f.data.length / 1024;
        JsonObject mail = new JsonObject();
        mail.addProperty("quota", box.mailQuota);
        mail.addProperty("used", used);
        JsonObject drive = new JsonObject();
        drive.addProperty("quota", box.driveQuota);
        drive.addProperty("used", driveUsed);
        JsonObject q = new JsonObject();
        q.add("mail", mail);
        q.add("drive", drive);
        return q;
    }

    private Folder folderOf(Mailbox box, JsonObject options) {
        String id = str(options, "folderId").toLowerCase(Locale.ROOT);
        return box.folders.containsKey(id) ? box.folders.get(id) : box.folderByName(str(options, "folderSysName"));
    }

    private void listMessages(Mailbox box, JsonObject options, JsonObject out) {
        List<Msg> list = inFolder(box, folderOf(box, options), num(options, "before", 0));
        if (options.has("filters")) {
            for (JsonElement f : options.getAsJsonArray("filters")) {
                String value = str(f.getAsJsonObject(), "value");
                // the quick view modes 1, 2 and 3 (unread, starred, with attachments) carry no value
                String type = Map.of("1", "unread", "2", "starred", "3", "withattach").get(str(f.getAsJsonObject(), "mode"));
                if (type != null) list.removeIf(m -> !matches(m, "type", type));
                if (!value.isEmpty()) list.removeIf(m -> !matches(m, "any", value));
            }
        }
        int size = (int) num(options, "pageSize", 50);
        int page = (int) num(options, "pageNumber", 1);
        int from = num(options, "before", 0) > 0 ? 0 : Math.max(0, (page - 1) * size);
        out.add("data", data(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))));
    }

    private JsonObject data(List<Msg> messages) {
        JsonArray a = new JsonArray();
        for (Msg m : messages) a.add(header(m, true));
        JsonObject data = new JsonObject();
        data.addProperty("count", messages.size());
        data.add("messages", a);
        return data;
    }

    private void searchMessages(Mailbox box, JsonObject options, JsonObject out) {
        JsonObject search = options.getAsJsonObject("search");
        JsonArray criterias = search == null ? new JsonArray() : search.getAsJsonArray("criterias");
        List<Msg> found = new ArrayList<>();
        for (Msg m : box.messages.values()) {
            boolean ok = true;
            for (JsonElement c : criterias) {
                JsonObject crit = c.getAsJsonObject();
                if (!str(crit, "value").isEmpty() && !matches(m, str(crit, "field"), str(crit, "value"))) ok = false;
            }
            if (ok) found.add(m);
        }
        found.sort(Comparator.comparingLong((Msg m) -> m.received).reversed());
        if (search != null && search.has("addRecent") && search.get("addRecent").getAsBoolean() && criterias.size() > 0) {
            String text = str(criterias.get(0).getAsJsonObject(), "value");
            box.recents.remove(text);
            if (!text.isEmpty()) box.recents.add(0, text);
        }
        int size = (int) num(options, "pageSize", 50);
        int from = (int) Math.max(0, (num(options, "pageNumber", 1) - 1) * size);
        out.add("data", data(found.subList(Math.min(from, found.size()), Math.min(found.size(), from + size))));
    }

    private JsonArray recents(Mailbox box, String prefix, long max) {
        JsonArray a = new JsonArray();
        for (String s : box.recents) {
            if (a.size() < max && s.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) a.add(s);
        }
        return a;
    }

    private void emptyFolder(Mailbox box, JsonObject options, JsonObject out) {
        Folder f = folderOf(box, options);
        if (f == null) return;
        for (Msg m : inFolder(box, f, 0)) {
            box.messages.remove(m.id);
            logMessage(box, m, 2, "1");
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("folderId", f.id);
        out.add("folder", folder);
    }

    /** Applies the app's queued events, then answers with the events after the app's last sync ids. */
    private void regularSync(Mailbox box, JsonObject req, String device, JsonObject out) {
        JsonObject mail = req.has("mail") ? req.getAsJsonObject("mail") : new JsonObject();
        JsonObject folders = mail.has("folders") ? mail.getAsJsonObject("folders") : new JsonObject();
        JsonObject messages = mail.has("messages") ? mail.getAsJsonObject("messages") : new JsonObject();
        long lastFolder = num(folders, "lastSyncId", 0);
        long lastMessage = num(messages, "lastSyncId", 0);
        int ownFolderEvents = box.folderLog.size();
        if (folders.has("events")) {
            for (JsonElement e : folders.getAsJsonArray("events")) applyFolderEvent(box, e.getAsJsonObject(), device);
        }
        int ownMessageEvents = box.messageLog.size();
        if (messages.has("events")) {
            for (JsonElement e : messages.getAsJsonArray("events")) applyMessageEvent(box, e.getAsJsonObject());
        }
        JsonObject common = new JsonObject();
        common.addProperty("pushValid", true);
        common.addProperty("inactive", false);
        common.addProperty("sendAllowed", true);
        common.addProperty("receiveAllowed", true);
        common.addProperty("syncCode", 0);
        common.addProperty("overQuota", false);
        common.addProperty("userAllowed", true);
        out.add("common", common);
        out.add("quotas", quotas(box));
        out.add("recents", recents(box, "", 20));
        JsonObject result = new JsonObject();
        // New folders the app made come back so that it learns their server ids, and folder
        // updates so that it has the counts; other own changes are already applied on the device.
        result.add("folders", events(box.folderLog, lastFolder, ownFolderEvents, true, device));
        JsonObject messageEvents = events(box.messageLog, lastMessage, ownMessageEvents, false, device);
        // A new message's details are its state now (e.g. in Deleted Items once the app deleted it),
        // not its state when the event was logged.
        for (JsonElement ev : messageEvents.getAsJsonArray("events")) {
            Msg now = box.messages.get(str(ev.getAsJsonObject(), "messageId"));
            if (ev.getAsJsonObject().has("message") && now != null) ev.getAsJsonObject().add("message", header(now, false));
        }
        result.add("messages", messageEvents);
        result.addProperty("allData", true);
        out.add("mail", result);
    }

    private JsonObject events(List<JsonObject> log, long after, int ownFrom, boolean folders, String device) {
        JsonArray a = new JsonArray();
        for (int i = (int) Math.max(0, after); i < log.size(); i++) {
            JsonObject ev = log.get(i).deepCopy();
            if (i >= ownFrom && !(folders && (ev.get("eventId").getAsInt() == 1 || ev.get("eventId").getAsInt() == 4))) continue;
            // Only the device that made a folder knows it under the client id.
            if (ev.has("device") && !str(ev, "device").equals(device == null ? "" : device)) ev.add("clientId", null);
            ev.remove("device");
            a.add(ev);
        }
        JsonObject o = new JsonObject();
        o.addProperty("lastSyncId", log.size());
        o.addProperty("lastSyncTime", now());
        o.add("events", a);
        return o;
    }

    // ---------------------------------------------------------------- files

    /** Its links carry a query string, as the server's do, to which the app appends its own parameters. */
    private Object download(String id) {
        StoredFile f = mFiles.get(id.toLowerCase(Locale.ROOT));
        if (f == null) throw new HttpError(404, null);
        return f;
    }

    /** The parts of a multipart/form-data body, each as [name, filename, content type, bytes]. */
    private static List<Object[]> multipart(Req r) {
        String type = r.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        List<Object[]> parts = new ArrayList<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ct = Pattern.compile("(?i)Content-Type: *([^\r\n]*)").matcher(head);
            parts.add(new Object[]{name.find() ? name.group(1) : "", file.find() ? file.group(1) : null,
                    ct.find() ? ct.group(1) : "application/octet-stream", content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private StoredFile store(String name, String type, byte[] data) {
        StoredFile f = new StoredFile();
        f.id = newId();
        f.name = name.substring(name.lastIndexOf('/') + 1);
        f.type = type;
        f.data = data;
        mFiles.put(f.id, f);
        return f;
    }

    private Object uploadAttachment(Req r) {
        JsonArray files = new JsonArray();
        for (Object[] part : multipart(r)) {
            if (part[1] == null) continue;
            StoredFile f = store((String) part[1], (String) part[0], (byte[]) part[3]);
            JsonObject o = new JsonObject();
            o.addProperty("FileID", f.id);
            o.addProperty("ThumbURL", getUrl() + "/files/" + f.id + "?download=1");
            o.addProperty("DownloadURL", getUrl() + "/files/" + f.id + "?download=1");
            files.add(o);
        }
        JsonObject up = new JsonObject();
        up.add("Files", files);
        JsonObject body = new JsonObject();
        body.add("UploadAttachments", up);
        return body;
    }

    private Object driveUpload(Req r) {
        JsonObject data = null;
        Object[] filePart = null;
        for (Object[] part : multipart(r)) {
            if ("data".equals(part[0])) data = JsonParser.parseString(new String((byte[]) part[3], StandardCharsets.UTF_8)).getAsJsonObject();
            else if (part[1] != null) filePart = part;
        }
        if (data == null || filePart == null) throw new HttpError(400, null);
        Mailbox box = mMailboxes.get(str(data, "email").toLowerCase(Locale.ROOT));
        if (box == null || !box.email.equals(mTokens.get(str(data, "token")))) throw new HttpError(401, null);
        String clId = str(data.getAsJsonObject("file"), "clId");
        JsonObject file = new JsonObject();
        JsonObject body = new JsonObject();
        body.add("file", file);
        for (StoredFile f : box.drive) {
            if (clId.equals(f.clientId)) {
                file.addProperty("id", f.id);
                throw new HttpError(409, body);
            }
        }
        StoredFile f = store((String) filePart[1], (String) filePart[2], (byte[]) filePart[3]);
        f.clientId = clId;
        box.drive.add(f);
        file.addProperty("id", f.id);
        return body;
    }

    private Object driveList(Mailbox box, boolean asMedia) {
        List<JsonObject> list = new ArrayList<>();
        for (StoredFile f : box.drive) {
            JsonObject o = new JsonObject();
            if (asMedia) {
                o.addProperty("Title", f.name);
                o.addProperty("Link", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("Content", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("Summary", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("Size", f.data.length);
                o.addProperty("MimeType", f.type);
                o.addProperty("Folder", "Mobile");
                o.addProperty("FileId", f.id);
            } else {
                o.addProperty("title", f.name);
                o.addProperty("mw:fileid", f.id);
                o.addProperty("mw:size", f.data.length);
                o.addProperty("content", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("summary", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("mw:cabinetLink", getUrl() + "/files/" + f.id + "?download=1");
                o.addProperty("mw:folder", "Mobile");
            }
            list.add(o);
        }
        return feed(list);
    }

    private Object driveDelete(Mailbox box, String id) {
        box.drive.removeIf(f -> f.id.equalsIgnoreCase(id));
        mFiles.remove(id.toLowerCase(Locale.ROOT));
        return null;
    }

    // ---------------------------------------------------------------- settings

    private Object signatures(Mailbox box) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> s : box.signatures.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("Name", s.getKey());
            o.addProperty("Content", s.getValue());
            a.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("Signatures", a);
        return body;
    }

    private Object putSignature(Req r, Mailbox box, String oldName) {
        JsonObject in = r.json();
        if (oldName != null && !oldName.equals(str(in, "Name"))) box.signatures.remove(oldName);
        box.signatures.put(str(in, "Name"), str(in, "Content"));
        return in;
    }

    private Object quickResponses(Mailbox box) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> q : box.quickResponses.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", q.getKey());
            o.addProperty("Content", q.getValue());
            a.add(o);
        }
        JsonObject settings = new JsonObject();
        settings.add("QuickResponses", a);
        JsonObject body = new JsonObject();
        body.add("Settings", settings);
        return body;
    }

    private Object putQuickResponse(Req r, Mailbox box, String id) {
        JsonObject in = r.json();
        JsonObject q = in.has("QuickResponse") ? in.getAsJsonObject("QuickResponse") : new JsonObject();
        String key = id != null ? id : newId();
        box.quickResponses.put(key, str(q, "Content"));
        q.addProperty("ID", key);
        return in;
    }

    // ---------------------------------------------------------------- contacts, groups, calendars

    private List<JsonObject> contactsOf(Mailbox box, boolean onlyPublic) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : box.contacts) {
            if (!onlyPublic || (c.has("public") && c.get("public").getAsBoolean())) {
                JsonObject o = new JsonObject();
                // The app splits the title as "Last, First".
                o.addProperty("title", str(c.getAsJsonObject("cnt"), "ln") + ", " + str(c.getAsJsonObject("cnt"), "fn"));
                o.addProperty("mw:homeemail", str(c.getAsJsonObject("cnt"), "hme"));
                o.addProperty("mw:mobilephone", str(c.getAsJsonObject("cnt"), "mbph"));
                list.add(o);
            }
        }
        return list;
    }

    /** Two-way sync of contacts or groups: items from the app are stored, newer ones returned by page. */
    private Object contactsSync(Req r, String what) {
        JsonObject in = r.json();
        Mailbox box = mMailboxes.get(str(in, "email").toLowerCase(Locale.ROOT));
        if (box == null || !box.email.equals(mTokens.get(str(in, "token")))) throw new HttpError(401, null);
        List<JsonObject> store = what.equals("syncgroups") ? box.groupItems : box.contacts;
        if (in.has("items")) {
            for (JsonElement e : in.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                box.contactRev++;
                long id = num(item, "id", 0);
                store.removeIf(old -> id > 0 && num(old, "id", -1) == id);
                if (item.has("deleted") && item.get("deleted").getAsBoolean()) continue;
                item.addProperty("id", id > 0 ? id : box.contactRev + 1000);
                item.addProperty("rev", box.contactRev);
                item.addProperty("type", 1);
                store.add(item);
            }
        }
        long from = num(in, "from", 0);
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject c : store) {
            if (num(c, "rev", 0) >= from) newer.add(c);
        }
        return page(box, newer, in);
    }

    private JsonObject page(Mailbox box, List<JsonObject> all, JsonObject in) {
        int length = num(in, "pagelength", 0) > 0 ? (int) num(in, "pagelength", 0) : 100;
        int page = (int) Math.max(1, num(in, "pagenumber", 1));
        int from = (page - 1) * length;
        JsonArray items = new JsonArray();
        long maxrev = 0;
        for (int i = from; i < Math.min(all.size(), from + length); i++) {
            items.add(all.get(i));
            maxrev = Math.max(maxrev, num(all.get(i), "rev", 0));
        }
        JsonObject body = new JsonObject();
        body.addProperty("memberId", box.memberId);
        body.addProperty("total", all.size());
        body.addProperty("count", items.size());
        body.addProperty("maxrev", maxrev);
        body.add("items", items);
        return body;
    }

    private Object calendarSync(Req r, String path) {
        JsonObject in = r.json();
        Mailbox box = mMailboxes.get(str(in, "email").toLowerCase(Locale.ROOT));
        if (box == null || !box.email.equals(mTokens.get(str(in, "token")))) throw new HttpError(401, null);
        if (path.equals("multicalendar/synccalendars")) return page(box, box.calendars, in);
        if (in.has("items")) {
            for (JsonElement e : in.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                box.eventRev++;
                long id = num(item, "id", 0);
                box.events.removeIf(old -> id > 0 && num(old, "id", -1) == id);
                item.addProperty("id", id > 0 ? id : box.eventRev + 5000);
                // The sub key tells the events of one calendar apart (one for a single event).
                if (num(item, "id2", 0) <= 0) item.addProperty("id2", num(item, "id", 0));
                item.addProperty("rev", box.eventRev);
                box.events.add(item);
            }
        }
        long from = num(in, "from", 0);
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject ev : box.events) {
            if (num(ev, "rev", 0) >= from) newer.add(ev);
        }
        return page(box, newer, in);
    }
}
