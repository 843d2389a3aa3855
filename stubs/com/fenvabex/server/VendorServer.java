package com.fenvabex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the vendor's servers: HTTP on 127.0.0.1:8765 serving the ad parameters
 * (/adparams.json), the promo (/promo.json) and the Huawei IAP info (/huawei) from the files beside
 * this one (read from the project directory), or what serve() set. A request through a proxy names
 * the whole URL, so only its path counts.
 */
public class VendorServer {
    private static final Path DIR = Paths.get("stubs/com/fenvabex/server");
    private static final Map<String, String> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", VendorServer::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        served.clear();
    }

    /** Answers path with body until stop(). */
    public static void serve(String path, String body) {
        served.put(path, body);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = served.get(path);
        String file = "/adparams.json".equals(path) ? "adparams.json" : "/promo.json".equals(path)
                ? "promo.json" : "/huawei".equals(path) ? "huawei.xml" : null;
        if (body == null && file != null && Files.exists(DIR.resolve(file))) {
            body = new String(Files.readAllBytes(DIR.resolve(file)), StandardCharsets.UTF_8);
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs it by hand from the project directory. */
    public static void main(String[] args) {
        start();
    }
}
