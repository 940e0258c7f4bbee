package com.branetra.news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the app's servers on this machine. S3 and the newscloud server, reached through Java's
 * http.proxyHost, serve the data folder's files by request path (or a body a test put in BODIES);
 * ERASMo (erasmo.base) answers getProfileIds and user/pass from the data folder's erasmo.properties.
 */
public class StubServer {

    public static final Map<String, String> BODIES = new HashMap<>();
    private static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));
    private static final Properties ACCOUNTS = new Properties();

    public static synchronized void start() throws IOException {
        BODIES.clear();
        if (!ACCOUNTS.isEmpty()) {
            return;
        }
        ACCOUNTS.load(new FileReader(DATA.resolve("erasmo.properties").toFile()));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 18089)), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (BindException e) {
            // served by an earlier start in this JVM
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String form = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes());
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String body = null;
        if (path.equals("/erasmo/getProfileIds")) {
            body = result(null, ACCOUNTS.getProperty("token." + params.get("authtoken")));
        } else if (path.equals("/erasmo/user/pass") && params.containsKey("receipt")) {
            String token = UUID.randomUUID().toString();
            String profile = ACCOUNTS.getProperty("product." + params.get("productkey"));
            if (profile != null) {
                ACCOUNTS.setProperty("token." + token, profile);
            }
            body = result(token, profile);
        } else if (BODIES.containsKey(path)) {
            body = BODIES.get(path);
        } else {
            Path file = DATA.resolve(path.substring(1)).normalize();
            body = file.startsWith(DATA) && Files.isRegularFile(file) ? Files.readString(file) : null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String result(String token, String profiles) {
        if (profiles == null) {
            return null;
        }
        String xml = token == null ? "<result><profiles>" : "<result><authtoken>" + token + "</authtoken><profiles>";
        for (String profile : profiles.split(",")) {
            xml += "<profile>" + profile + "</profile>";
        }
        return xml + "</profiles></result>";
    }
}
