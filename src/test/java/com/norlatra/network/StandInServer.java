package com.norlatra.network;

import com.norlatra.ToolsAndConstants.NetworkConstants;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.MailServerStandIn;

/**
 * Starts the mail server stand-in for each test class on a loopback port: the port of the
 * mail.server.url setting when it is set (surefire's argLine), else a free one, which then goes
 * into the setting. Also talks to it as another mail client would.
 */
public final class StandInServer {

    /** Where the running stand-in leaves its stop: a JDK type, seen by each Robolectric sandbox's copy of this class. */
    private static final String STOP = "mail.server.standin.stop";

    private StandInServer() {
    }

    /** Starts a stand-in from the seed, in place of the one an earlier test class left in this JVM. */
    public static synchronized void ensureStarted() throws IOException {
        String url = System.getProperty(NetworkConstants.SERVER_URL_PROPERTY);
        int port;
        if (url == null || url.isEmpty()) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty(NetworkConstants.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port);
        } else {
            port = URI.create(url).getPort();
        }
        Runnable earlier = (Runnable) System.getProperties().remove(STOP);
        if (earlier != null) {
            earlier.run();
        }
        MailServerStandIn server = MailServerStandIn.fromDefaultSeed();
        server.start(port);
        System.getProperties().put(STOP, (Runnable) server::stop);
    }

    /** Calls the stand-in as another mail client would; returns the JSON answer, if any. */
    public static JsonObject call(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(NetworkConstants.SERVER_URL_PROPERTY) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return answer.isEmpty() ? null : JsonParser.parseString(answer).getAsJsonObject();
        }
    }

    /** Reads from the stand-in as another mail client would, with this token. */
    public static JsonObject get(String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(NetworkConstants.SERVER_URL_PROPERTY) + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static String signInOnServer(String email, String password) throws IOException {
        return call("/v1/auth/signin", null, "{\"action\":\"login\",\"email\":\"" + email + "\",\"password\":\""
                + password + "\"}").get("token").getAsString();
    }

    /** Alice's other mail client sends these message events (JSON objects, comma-separated) in a sync. */
    public static void aliceSyncsElsewhere(String events) throws IOException {
        call("/graph/mailbox/mail/sync/regular", null, "{\"accounts\":[{\"email\":\"alice@mail.example\",\"token\":\""
                + signInOnServer("alice@mail.example", "alice-pass") + "\",\"mail\":{\"messages\":{\"events\":[" + events + "]}}}]}");
    }

    /** Bob sends a message to Alice on the stand-in, as another mail client would. */
    public static void bobSends(String subject) throws IOException {
        String token = signInOnServer("bob@mail.example", "bob-pass");
        call("/bob@mail.example/Mail/Outbox", token, "{\"Message\":{\"ToEmail\":\"alice@mail.example\",\"Subject\":\""
                + subject + "\",\"BodyText\":\"Body of " + subject + "\"}}");
    }
}
