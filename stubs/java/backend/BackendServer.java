/*
 * Stand-in for the app's backend (stubs/, not the real server): serves the calls of NailTimeService
 * on 127.0.0.1, from a JSON data file (see backend-data.json), keeping its state in memory.
 * Run: java -cp <classes and gson> backend.BackendServer <port> <data file>
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class BackendServer implements HttpHandler {

    private final JsonArray users;
    private final JsonArray orders;
    private final JsonArray messages;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            users = data.getAsJsonArray("users");
            orders = data.getAsJsonArray("orders");
            messages = data.getAsJsonArray("messages");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in at " + backend.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        params.putAll(parse(body.hasNext() ? body.next() : null));
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject user = sessions.get(token);
        JsonElement data = null;

        if (path.equals("/api/manicures/auth/signin")) {
            user = find(users, "login", params.get("login"));
            if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
                reply(exchange, 401, null);
                return;
            }
            token = UUID.randomUUID().toString();
            sessions.put(token, user);
            data = new JsonPrimitive(token);
        } else if (user == null) {
            reply(exchange, 401, null);
            return;
        } else if (path.equals("/api/users/me")) {
            JsonObject me = new JsonObject();
            me.add("name", user.get("name"));
            me.add("available", user.get("available"));
            data = me;
        } else if (path.equals("/api/users/status")) {
            user.addProperty("available", Boolean.parseBoolean(params.get("status")));
        } else if (path.equals("/api/users/location")) {
            user.addProperty("lat", Double.parseDouble(params.get("lat")));
            user.addProperty("lng", Double.parseDouble(params.get("lng")));
        } else if (path.equals("/api/users/devices")) {
            user.addProperty("device", params.get("token"));
        } else if (path.equals("/api/manicures/auth/signout")) {
            sessions.remove(token);
        } else if (path.equals("/api/manicures/orders")) {
            data = hers(user);
        } else if (path.startsWith("/api/manicures/orders/")) {
            String[] parts = path.split("/");
            JsonObject order = parts.length == 6 ? find(hers(user), "id", parts[4]) : null;
            if (order == null) {
                reply(exchange, 404, null);
                return;
            } else if (parts[5].equals("completion")) {
                order.addProperty("status", 3);
            } else if (!Boolean.parseBoolean(params.get("accept"))) {
                order.remove("manicure_id");
            } else {
                order.addProperty("status", 2);
            }
        } else if (path.equals("/api/chat") && exchange.getRequestMethod().equals("POST")) {
            JsonObject message = new JsonObject();
            message.add("sender_id", user.get("id"));
            message.addProperty("receiver_id", params.get("receiver_id"));
            message.addProperty("body", params.get("body"));
            messages.add(message);
        } else if (path.equals("/api/chat")) {
            // Newest first: skip passes over the messages the chat already shows.
            JsonArray page = new JsonArray();
            int skip = Integer.parseInt(params.get("skip"));
            int limit = Integer.parseInt(params.get("limit"));
            for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                if (between(message, user.get("id").getAsString(), params.get("user")) && skip-- <= 0) {
                    page.add(message);
                }
            }
            data = page;
        } else {
            reply(exchange, 404, null);
            return;
        }
        reply(exchange, 200, data);
    }

    private static boolean between(JsonObject message, String one, String other) {
        String sender = message.get("sender_id").getAsString();
        String receiver = message.get("receiver_id").getAsString();
        return sender.equals(one) && receiver.equals(other) || sender.equals(other) && receiver.equals(one);
    }

    private JsonArray hers(JsonObject user) {
        JsonArray hers = new JsonArray();
        for (JsonElement order : orders) {
            if (user.get("id").equals(order.getAsJsonObject().get("manicure_id"))) {
                hers.add(order);
            }
        }
        return hers;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", code == 200 ? "OK" : "ERROR");
        if (data != null) {
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
