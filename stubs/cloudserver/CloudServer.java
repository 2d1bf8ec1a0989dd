// Replacement of the app's own cloud servers (materials and templates, business API, consent, AI tasks, models,
// licence) for running and testing on this machine: one HTTP server on the loopback that answers from a data folder
// and records what the app sends into it. The stand-in address lookup (GrsClient, grs.base.url) points the app at it.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CloudServer {
    static final String SUCCESS = "0";

    /** The licence service's refusal: the client maps it to its authentication error. */
    static final String LICENSE_REFUSED = "2001";

    /** The AI task services' answer: the client reports it through its error path (service not available). */
    static final String AI_UNAVAILABLE = "2005";

    /** The material and product checks' answer: not bought (only "0" lets the client go on). */
    static final String UNPAID = "1";

    private static HttpServer server;

    private static DataFolder data;

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String dataDir = "server-data";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                dataDir = args[i + 1];
            }
        }
        int bound = start(port, new File(dataDir));
        System.out.println("cloud server on http://127.0.0.1:" + bound + " with data in "
            + new File(dataDir).getAbsolutePath());
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes any free port. Returns the bound port.
     */
    public static synchronized int start(int port, File dataDir) throws IOException {
        stop();
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("can not make " + dataDir);
        }
        data = new DataFolder(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CloudServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
                return;
            }
            Request request = new Request(exchange, body);
            Answer answer = Routes.answer(request, data);
            send(exchange, answer.status, answer.body.toString().getBytes(StandardCharsets.UTF_8),
                "application/json; charset=UTF-8");
        } catch (IOException | RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("retCode", "1");
            error.addProperty("retMsg", e.getClass().getSimpleName() + ": " + e.getMessage());
            send(exchange, 500, error.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } finally {
            exchange.close();
        }
    }

    private static void sendFile(HttpExchange exchange, String relativePath) throws IOException {
        File file = data.file(URLDecoder.decode(relativePath, "UTF-8"));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // "Range: bytes=a-b" (the model download fetches a file in such parts): the part, answered 206
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            long from = Long.parseLong(ends[0]);
            long to = ends[1].isEmpty() ? file.length() - 1 : Math.min(Long.parseLong(ends[1]), file.length() - 1);
            byte[] all = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length());
            send(exchange, 206, java.util.Arrays.copyOfRange(all, (int) Math.min(from, to + 1), (int) to + 1),
                "application/octet-stream");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * What the app sent: the path, the raw body, and its parameters (query string, form fields with the JSON of a
     * "request" field, and a JSON body's "data" object or the body itself).
     */
    static final class Request {
        final String path;

        final String method;

        final byte[] body;

        final String baseUrl;

        /** The signed-in user's token from the Authorization header ("Bearer TOKEN"), or "" when it carries none. */
        final String token;

        final JsonObject params = new JsonObject();

        Request(HttpExchange exchange, byte[] body) {
            this.path = exchange.getRequestURI().getPath();
            this.method = exchange.getRequestMethod();
            this.body = body;
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()).trim() : "";
            // the app writes "Bearer null" when it holds no account token
            this.token = "null".equals(bearer) ? "" : bearer;
            addForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type != null && type.startsWith("multipart/")) {
                return;
            }
            if (text.startsWith("{")) {
                addJson(text);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded") || text.contains("=")) {
                addForm(text);
            }
        }

        private void addJson(String text) {
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                JsonElement inner = json.get("data");
                JsonObject values = inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : json;
                for (String key : values.keySet()) {
                    params.add(key, values.get(key));
                }
            } catch (JsonSyntaxException | IllegalStateException e) {
                params.addProperty("body", text);
            }
        }

        private void addForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
                if ("request".equals(key) && value.trim().startsWith("{")) {
                    addJson(value);
                } else {
                    params.addProperty(key, value);
                }
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IOException | IllegalArgumentException e) {
                return text;
            }
        }

        String string(String key) {
            JsonElement value = params.get(key);
            return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        int integer(String key, int fallback) {
            String value = string(key);
            try {
                return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonArray array(String key) {
            JsonElement value = params.get(key);
            if (value != null && value.isJsonArray()) {
                return value.getAsJsonArray();
            }
            JsonArray array = new JsonArray();
            if (value != null && value.isJsonPrimitive()) {
                array.add(value);
            }
            return array;
        }

        /**
         * The user a record belongs to: the access token the app sends (as a parameter, else as the Authorization
         * header's token), or the local visitor.
         */
        String user() {
            String accessToken = string("access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                return accessToken;
            }
            return token.isEmpty() ? "visitor" : token;
        }
    }

    /**
     * An HTTP status and a JSON body.
     */
    static final class Answer {
        final int status;

        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }

        /** The business API's envelope: {"retCode":..,"retMsg":..,"data":..}. */
        static Answer envelope(String retCode, String retMsg, JsonElement data) {
            JsonObject body = new JsonObject();
            body.addProperty("retCode", retCode);
            body.addProperty("retMsg", retMsg);
            if (data != null) {
                body.add("data", data);
            }
            return new Answer(200, body);
        }

        static Answer ok(JsonElement data) {
            return envelope(SUCCESS, "success", data);
        }

        static JsonPrimitive text(String value) {
            return new JsonPrimitive(value);
        }
    }
}
