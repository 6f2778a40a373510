// Stand-in for the tracker's server, which can't be had here: an HTTPS server on 127.0.0.1:443
// that answers the app's five POST requests from the data files in stubs/data, read afresh on each
// request, so that editing them moves a vehicle. Settings it is sent are kept in memory.
// Run as its own process: java TrackerServer.java <keystore.p12> <data folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerServer {
    static final String NO_DATA = "*#400#";
    static Path data;
    static final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[1]);
        char[] password = "stubpass".toCharArray();
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[0]))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/androidservice.php", exchange -> reply(exchange, service(form(exchange))));
        server.createContext("/androidservicefile_req.php", exchange -> reply(exchange, fileRequest(form(exchange))));
        server.start();
    }

    /** Login (rcode 1), the background service (rcode 3) and Settings (reqCode 2). */
    static String service(Map<String, String> form) throws IOException {
        if ("1".equals(form.get("rcode"))) {
            String[] user = find("users.csv", 0, form.get("email")); // email,password,name,serial,vehicle
            if (user != null && user[1].equals(form.get("pws"))) {
                String[] position = position(user[3]);
                return position == null ? NO_DATA
                        : String.join(",", user[2], user[3], user[0], user[4], position[2], position[3]);
            }
        } else if ("3".equals(form.get("rcode"))) {
            String[] position = position(form.get("serialno"));
            return position == null ? NO_DATA : String.join(",", position);
        } else if ("2".equals(form.get("reqCode")) && find("users.csv", 3, form.get("SNo")) != null) {
            Map<String, String> stored = settings.computeIfAbsent(form.get("SNo"), s -> new LinkedHashMap<>());
            for (String key : new String[] {"Sa", "Mn", "P1", "P2", "P3", "P4"}) {
                if (form.containsKey(key)) {
                    stored.put(key, form.get(key));
                }
            }
            List<String> reply = new ArrayList<>();
            stored.forEach((key, value) -> reply.add(key + "=" + value));
            return String.join("&", reply);
        }
        return NO_DATA;
    }

    /** History's track file (reqcode 1) and the live map's position (reqcode 2). */
    static String fileRequest(Map<String, String> form) throws IOException {
        if ("1".equals(form.get("reqcode"))) {
            Path track = data.resolve("tracks").resolve(form.getOrDefault("files", ""));
            if (!Files.isRegularFile(track)) {
                return NO_DATA;
            }
            return String.join("%", lines(track));
        }
        if ("2".equals(form.get("reqcode"))) {
            String[] position = position(form.get("serno"));
            return position == null ? NO_DATA : position[2] + "," + position[3];
        }
        return NO_DATA;
    }

    /** serial,time,lat,long,speed of the serial's current position, or null. */
    static String[] position(String serial) throws IOException {
        return find("positions.csv", 0, serial);
    }

    /** The first row of the data file whose given column holds the value, split at commas, or null. */
    static String[] find(String file, int column, String value) throws IOException {
        for (String line : lines(data.resolve(file))) {
            String[] row = line.split(",", -1);
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The file's lines, leaving out blank lines and # comments. */
    static List<String> lines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** The form body's fields, URL-decoded as a form body is. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(field.substring(0, equals), URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
