// Stand-in for the outside servers the app talks to: the company's RestDB gateway (RestDB/opensql, RestDB/execsql;
// one in-memory company database per db_name), the SMS sender (php/api/code.php, kept in an outbox) and the version
// file host (androidauth/app/WareHouse.txt). Requests for the fixed hosts the app names arrive here as proxy
// requests when the app's JVM sets http.proxyHost/http.proxyPort to this server; they are answered by path.
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Gateway {

    /** One text message the SMS host was asked to send. */
    public static final class Sms {
        public final String mobile;
        public final String code;

        Sms(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }

        @Override
        public String toString() {
            return mobile + ": " + code;
        }
    }

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final boolean LOG = Boolean.getBoolean("gateway.log");

    private static Gateway running;

    private final HttpServer server;
    private final ExecutorService workers;
    private final Map<String, CompanyDb> databases = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();
    private volatile Integer versionCode;

    private Gateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------------------------------------ API

    /** Starts the stand-in on a free loopback port (or keeps the running one) and returns its port. */
    public static int start() throws IOException {
        return start(0);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port), unless one is running; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (running == null) running = new Gateway(port);
        return running.server.getAddress().getPort();
    }

    /** The running stand-in's port. */
    public static synchronized int port() {
        return get().server.getAddress().getPort();
    }

    /** Stops the stand-in and drops its databases, outbox and version code; the next start is fresh. */
    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running.workers.shutdownNow();
        synchronized (running.databases) {
            for (CompanyDb db : running.databases.values()) {
                try {
                    db.close();
                } catch (SQLException ignored) {
                    // in-memory: gone either way
                }
            }
            running.databases.clear();
        }
        running = null;
    }

    /** The text messages sent so far, oldest first. */
    public static List<Sms> smsOutbox() {
        Gateway g = get();
        synchronized (g.outbox) {
            return new ArrayList<>(g.outbox);
        }
    }

    /** The versionCode that WareHouse.txt is served with (otherwise the file's own). */
    public static void setVersionCode(int code) {
        get().versionCode = code;
    }

    /** Runs a parameterised query on the company database of that db_name; keys are lower-case column labels. */
    public static List<Map<String, Object>> query(String dbName, String sql, Object... params) throws SQLException {
        return get().database(dbName).query(sql, params);
    }

    /** Runs a parameterised INSERT/UPDATE/DELETE on the company database of that db_name; returns the count. */
    public static int update(String dbName, String sql, Object... params) throws SQLException {
        return get().database(dbName).update(sql, params);
    }

    /** Command line: {@code gateway.Gateway [port [versionCode]]}; port 8899 by default. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        if (args.length > 1) setVersionCode(Integer.parseInt(args[1]));
        System.out.println("RestDB gateway stand-in on http://127.0.0.1:" + port + "/ (any db_name; for the fixed hosts"
                + " run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    private static synchronized Gateway get() {
        if (running == null) throw new IllegalStateException("gateway stand-in is not running");
        return running;
    }

    private CompanyDb database(String name) throws SQLException {
        synchronized (databases) {
            CompanyDb db = databases.get(name);
            if (db == null) {
                db = new CompanyDb();
                databases.put(name, db);
            }
            return db;
        }
    }

    // ------------------------------------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
            Map<String, String> params = parameters(exchange);
            if (lower.endsWith("/restdb/opensql")) {
                restDb(exchange, params, true);
            } else if (lower.endsWith("/restdb/execsql")) {
                restDb(exchange, params, false);
            } else if (lower.endsWith("/php/api/code.php")) {
                sms(exchange, params);
            } else if (lower.startsWith("/androidauth/app/")) {
                file(exchange, path.substring("/androidauth/app/".length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Query-string parameters, then form-body parameters (the body wins). */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void restDb(HttpExchange exchange, Map<String, String> params, boolean query) throws IOException {
        String reply;
        try {
            String data = params.get("data");
            if (data == null || data.isEmpty()) throw new IllegalArgumentException("缺少参数 data");
            // a form decoder turns an unencoded '+' into a blank
            String json = new String(Base64.getDecoder().decode(data.trim().replace(' ', '+')), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            String sql = request.get("sql").getAsString();
            int pageSize = intOf(request.get("page_size"));
            int pageIndex = intOf(request.get("page_index"));
            String dbName = params.getOrDefault("db_name", "server");   // the app's default company
            if (LOG) System.out.println("[gateway] " + dbName + (query ? " opensql: " : " execsql: ") + sql);
            TSql.Outcome outcome = database(dbName).execute(sql);
            reply = envelope(1, "success", query ? outcome.tables : null, outcome.rowsAffected, pageSize, pageIndex);
        } catch (SQLException e) {
            reply = envelope(0, shortMessage(e), null, 0, 0, 0);
        } catch (RuntimeException e) {
            reply = envelope(0, String.valueOf(e.getMessage() != null ? e.getMessage() : e), null, 0, 0, 0);
        }
        if (LOG) System.out.println("[gateway] -> " + reply);
        send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    private static int intOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        return e.getAsInt();
    }

    private static String shortMessage(SQLException e) {
        String m = e.getMessage() == null ? e.toString() : e.getMessage();
        int cut = m.indexOf("; SQL statement:");
        return cut > 0 ? m.substring(0, cut) : m;
    }

    /** {"status":s,"message":m,"data":...,"rows_affected":n}; data omitted when tables is null. */
    private static String envelope(int status, String message, List<TSql.Table> tables, long rowsAffected,
                                   int pageSize, int pageIndex) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter(out);
        w.setSerializeNulls(true);
        w.beginObject();
        w.name("status").value(status);
        w.name("message").value(message);
        if (tables != null) {
            w.name("data");
            if (tables.isEmpty()) {
                w.beginArray().endArray();
            } else if (tables.size() == 1) {
                List<Object[]> rows = tables.get(0).rows;
                if (pageSize > 0) {
                    long from = Math.max(0, Math.min((long) pageIndex * pageSize, rows.size()));
                    rows = rows.subList((int) from, (int) Math.min(from + pageSize, rows.size()));
                }
                writeRows(w, tables.get(0).labels, rows);
            } else {
                w.beginObject();
                for (int i = 0; i < tables.size(); i++) {
                    w.name("data" + (i + 1));
                    writeRows(w, tables.get(i).labels, tables.get(i).rows);
                }
                w.endObject();
            }
        }
        w.name("rows_affected").value(rowsAffected);
        w.endObject();
        w.flush();
        return out.toString();
    }

    private static void writeRows(JsonWriter w, List<String> labels, List<Object[]> rows) throws IOException {
        w.beginArray();
        for (Object[] row : rows) {
            Map<String, Object> named = new LinkedHashMap<>();
            int unnamed = 0;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                String key = label.isEmpty() ? "unnamed" + (++unnamed) : label.toLowerCase(Locale.ROOT);
                named.put(key, row[i]);   // a repeated label keeps the last value
            }
            w.beginObject();
            for (Map.Entry<String, Object> e : named.entrySet()) {
                w.name(e.getKey());
                writeValue(w, e.getValue());
            }
            w.endObject();
        }
        w.endArray();
    }

    private static void writeValue(JsonWriter w, Object v) throws IOException {
        if (v == null) {
            w.nullValue();
        } else if (v instanceof BigDecimal) {
            w.jsonValue(((BigDecimal) v).toPlainString());
        } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte
                || v instanceof BigInteger) {
            w.jsonValue(v.toString());
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isFinite(d)) w.jsonValue(BigDecimal.valueOf(d).toPlainString());
            else w.nullValue();
        } else if (v instanceof Boolean) {
            w.value((Boolean) v);
        } else if (v instanceof Timestamp) {
            w.value(((Timestamp) v).toLocalDateTime().format(DATE_TIME));
        } else if (v instanceof LocalDateTime) {
            w.value(((LocalDateTime) v).format(DATE_TIME));
        } else if (v instanceof OffsetDateTime) {
            w.value(((OffsetDateTime) v).toLocalDateTime().format(DATE_TIME));
        } else {
            w.value(v.toString());   // String, java.sql.Date / LocalDate (yyyy-MM-dd), time
        }
    }

    private void sms(HttpExchange exchange, Map<String, String> params) throws IOException {
        Sms message = new Sms(params.get("mobile"), params.get("code1"));
        synchronized (outbox) {
            outbox.add(message);
        }
        System.out.println("[gateway] SMS " + message);
        send(exchange, 200, "text/plain; charset=utf-8", "ok");
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        byte[] content = null;
        if (name.matches("[A-Za-z0-9_.-]+")) {
            try (InputStream in = Gateway.class.getResourceAsStream("/gateway/" + name)) {
                if (in != null) content = in.readAllBytes();
            }
        }
        if (content == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        if ("WareHouse.txt".equals(name)) {
            // the file starts with a comment line; the lenient parser skips it and the reply is plain JSON
            JsonObject info = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
            if (versionCode != null) info.addProperty("versionCode", String.valueOf(versionCode));
            content = info.toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream", content);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
