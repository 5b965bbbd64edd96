/*
 * Stand-in for the game's server (a game's server is not rebuilt): it lets the app run on this
 * machine. It serves the HTTP API the app calls (update info, users, a room's caught records,
 * coupon pages) from stubs/server/game-server.json, which a person can edit, creates a user and
 * an access token for each new WeChat code, checks tokens, and accepts the game WebSocket.
 * See stubs/README.md.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer extends Dispatcher {

    public static final String DATA_FILE = "stubs/server/game-server.json";

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Map<String, JsonObject> usersByCode = new HashMap<>();
    private final List<WebSocket> gameSockets = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public GameServer() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server.setDispatcher(this);
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws IOException, InterruptedException {
        closeGameSockets();
        for (int i = 0; i < 100 && !gameSockets.isEmpty(); i++) {
            Thread.sleep(10);
        }
        server.shutdown();
    }

    /** The served data, as read from the data file. */
    public JsonObject data() {
        return data;
    }

    /** "METHOD /path" of each request so far. */
    public List<String> requests() {
        return requests;
    }

    public int gameSocketCount() {
        return gameSockets.size();
    }

    /** Drops every game connection, as a server going away does. */
    public void closeGameSockets() {
        for (WebSocket socket : gameSockets) {
            socket.close(1001, "server going away");
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        requests.add(request.getMethod() + " " + path);
        switch (path) {
            case "/app/update":
                return ok(data.get("update"));
            case "/user/info":
                return user(userByToken(request.getRequestUrl().queryParameter("token")));
            case "/login/token":
                return user(userByToken(form(request).get("token")));
            case "/login/wechat":
                return user(userByCode(form(request).get("code")));
            case "/coupons":
                return coupons(request.getRequestUrl());
            case "/game":
                return new MockResponse().withWebSocketUpgrade(new GameSocket());
            default:
                String[] room = path.split("/");
                if (room.length == 4 && room[1].equals("room") && room[3].equals("records")
                        && data.getAsJsonObject("rooms").has(room[2])) {
                    return ok(data.getAsJsonObject("rooms").get(room[2]));
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    /** One page of a category's coupons; pages count from 1. */
    private MockResponse coupons(HttpUrl url) {
        JsonArray coupons = data.getAsJsonObject("coupons").getAsJsonArray(url.queryParameter("category"));
        if (coupons == null) {
            return fail(404, "no such category");
        }
        int size = Integer.parseInt(url.queryParameter("size"));
        int from = (Integer.parseInt(url.queryParameter("page")) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, coupons.size()); i++) {
            items.add(coupons.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("data", items);
        return ok(page);
    }

    private JsonObject userByToken(String token) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("accessToken").getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        JsonObject user = usersByCode.get(code);
        if (user == null) {
            JsonArray users = data.getAsJsonArray("users");
            user = new JsonObject();
            user.addProperty("id", 1001 + users.size());
            user.addProperty("nickName", "Player " + (users.size() + 1));
            user.addProperty("accessToken", UUID.randomUUID().toString());
            user.addProperty("balance", 0);
            users.add(user);
            usersByCode.put(code, user);
        }
        return user;
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                fields.put(URLDecoder.decode(parts[0], "UTF-8"),
                        parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static MockResponse user(JsonObject user) {
        return user == null ? fail(401, "invalid login") : ok(user);
    }

    private static MockResponse ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", "ok");
        body.add("data", payload);
        return json(body);
    }

    private static MockResponse fail(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(new Gson().toJson(body));
    }

    private class GameSocket extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            gameSockets.add(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            gameSockets.remove(webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gameSockets.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gameSockets.remove(webSocket);
        }
    }
}
