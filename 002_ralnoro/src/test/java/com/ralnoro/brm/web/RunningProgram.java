package com.ralnoro.brm.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.rulestudio.service.ApplicationContextHolder;

/**
 * The program as web.xml declares it, in an embedded Jetty on a free local port (one per test
 * run), and a plain HTTP client for it.
 */
public final class RunningProgram {

    private static Server server;
    private static WebAppContext webapp;
    private static int port;

    private RunningProgram() {
    }

    private static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new Server(0);
        webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The program's root Spring context (other tests may make contexts of their own). */
    public static WebApplicationContext context() throws Exception {
        start();
        return WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext());
    }

    /** The answer to one request: its status and its body. */
    public static final class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The URL of a path of the running program. */
    public static String url(String path) throws Exception {
        start();
        // A Spring test context made later in this JVM points the program's static locators at
        // itself (ServiceLocator...): point them back at the program's root context.
        new ApplicationContextHolder().setApplicationContext(
                WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext()));
        return "http://localhost:" + port + path;
    }

    /** Sends a request with the given headers (name, value, ...) and body (null for none). */
    public static Response call(String method, String path, String body, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new Response(status, in == null ? "" : read(in));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
