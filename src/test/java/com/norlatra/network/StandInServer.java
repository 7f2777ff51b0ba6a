package com.norlatra.network;

import com.norlatra.ToolsAndConstants.NetworkConstants;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;

import server.MailServerStandIn;

/**
 * Starts the mail server stand-in once per test JVM on a loopback port: the port of the
 * mail.server.url setting when it is set (surefire's argLine), else a free one, which then goes
 * into the setting.
 */
final class StandInServer {

    private StandInServer() {
    }

    static synchronized void ensureStarted() throws IOException {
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
        try {
            MailServerStandIn.fromDefaultSeed().start(port);
        } catch (BindException alreadyRunning) {
            // Started earlier in this JVM (another test class or sandbox); it serves the same port.
        }
    }
}
