package com.sellanor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's server (the .php endpoints that the SDK posts to), which cannot be had
 * here. Accounts live in memory: a guest account per device (the direct login), e-mail accounts,
 * binds, play logs and orders. It answers JSON objects of strings, "status" "1" on success, from
 * what each request carries; the server list and the IP config come from the files beside it.
 * Start: SdkServer PORT [VERSION], VERSION being the client version that the version check
 * expects.
 */
public class SdkServer {
    private final HttpServer server;
    private final String version;
    private final Map<String, String[]> accounts = new HashMap<String, String[]>(); // e-mail: password, uid
    private final Map<String, String> guestUids = new HashMap<String, String>(); // device: uid
    private final Map<String, String> binds = new HashMap<String, String>(); // device: bound uid
    private int nextUid = 100001;
    public final List<Map<String, String>> playlogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

    public SdkServer(int port, String version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int code = 200;
            try {
                body = answer(exchange.getRequestURI().getPath(), params(exchange)).getBytes(StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                code = 404;
                body = json("status", "0", "message", e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SdkServer s = new SdkServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0.89");
        System.out.println("SDK stand-in server on 127.0.0.1:" + s.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String path, Map<String, String> p) throws IOException {
        String device = p.getOrDefault("device_id", "");
        String email = p.getOrDefault("email", "");
        String password = p.getOrDefault("password", "");
        String[] account = accounts.get(email);
        switch (path) {
            case "/server/u/is_bind_cache_u.php":
                return json("status", binds.containsKey(device) ? "1" : "0");
            case "/server/u/direct_login_cache.php":
                if (device.isEmpty()) {
                    return json("status", "0", "message", "no device id");
                }
                if (!guestUids.containsKey(device)) {
                    guestUids.put(device, Integer.toString(nextUid++));
                }
                return login(guestUids.get(device), p);
            case "/server/u/login_cache.php":
            case "/server/u/switch_login_cache_u.php":
                if (account == null || !account[0].equals(password)) {
                    return json("status", "0", "message", "wrong e-mail or password");
                }
                return login(account[1], p);
            case "/server/u/create_user_cache.php":
            case "/game/sdk/create_user_cache.php":
                if (email.isEmpty() || password.isEmpty() || account != null) {
                    return json("status", "0", "message", "e-mail empty or taken");
                }
                accounts.put(email, new String[] {password, Integer.toString(nextUid++)});
                return login(accounts.get(email)[1], p);
            case "/server/u/binded_cache_u.php":
                String uid = p.getOrDefault("uid", "");
                if (email.isEmpty() || password.isEmpty() || uid.isEmpty()) {
                    return json("status", "0", "message", "e-mail, password and uid are needed");
                }
                if (account != null && (!account[1].equals(uid) || !account[0].equals(password))) {
                    return json("status", "0", "message", "e-mail bound to another account");
                }
                accounts.put(email, new String[] {password, uid});
                binds.put(device, uid);
                return json("status", "1", "uid", uid, "email", email);
            case "/server/u/remove_bind_cache_u.php":
                return json("status", binds.remove(device) != null ? "1" : "0");
            case "/game/sdk/server.php":
                return file("servers.json");
            case "/game/sdk/version_check.php":
                String client = p.getOrDefault("client", "");
                return json("status", "1", "version", version, "update", older(client, version) ? "1" : "0");
            case "/game/sdk/playlog.php":
                playlogs.add(p);
                return json("status", "1", "uid", p.getOrDefault("uid", ""));
            case "/game/sdk/ip.json":
                return file("ip.json");
            case "/game/sdk/google_pay.php":
                Matcher m = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"").matcher(p.getOrDefault("original_json", ""));
                if (!m.find()) {
                    return json("status", "0", "message", "no order id");
                }
                if (orders.containsKey(m.group(1))) {
                    return json("status", "0", "message", "order already recorded", "orderId", m.group(1));
                }
                orders.put(m.group(1), p);
                return json("status", "1", "orderId", m.group(1), "uid", p.getOrDefault("uid", ""));
            default:
                throw new IllegalArgumentException("no such path: " + path);
        }
    }

    private static String login(String uid, Map<String, String> p) {
        return json("status", "1", "uid", uid, "token", UUID.randomUUID().toString(),
                "login_auth", UUID.randomUUID().toString().replace("-", ""),
                "t", Long.toString(System.currentTimeMillis() / 1000), "sid", p.getOrDefault("sid", ""));
    }

    /** True when version a is below version b, comparing their dot-separated numbers. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v;
            }
        }
        return false;
    }

    private static String json(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String file(String name) throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** The form fields of the body and the query's fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : (raw + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
