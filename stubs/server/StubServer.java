import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the app's server (ApiInterface): a small JDK-only HTTP server on 127.0.0.1.
 * Run as {@code java stubs/server/StubServer.java <port> <dataDir>}; it answers the three calls
 * from files in dataDir and runs until killed:
 * GET /consent/privacy-policy -> consent.json; GET /app/getAds?appKey=K -> ads-K.json (404 when
 * absent); POST /consent/policy-button -> appends the body to selections.log;
 * GET /logo/<name> -> the file of that name in dataDir/logo (the ads' app logos).
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataDir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("listening on " + port);
    }

    private static void handle(HttpExchange exchange, Path dataDir) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (method.equals("GET") && path.equals("/consent/privacy-policy")) {
            sendFile(exchange, dataDir.resolve("consent.json"));
        } else if (method.equals("GET") && path.equals("/app/getAds")) {
            String appKey = queryValue(query, "appKey");
            sendFile(exchange, appKey == null ? null : dataDir.resolve("ads-" + appKey + ".json"));
        } else if (method.equals("GET") && path.startsWith("/logo/")) {
            Path logo = dataDir.resolve("logo").resolve(Path.of(path).getFileName());
            if (Files.isRegularFile(logo)) exchange.getResponseHeaders().set("Content-Type", "image/png");
            sendFile(exchange, logo);
        } else if (method.equals("POST") && path.equals("/consent/policy-button")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String line = new String(body, StandardCharsets.UTF_8) + "\n";
            Files.writeString(dataDir.resolve("selections.log"), line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "{\"status\":true,\"message\":\"saved\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String queryValue(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().putIfAbsent("Content-Type", java.util.List.of("application/json"));
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
