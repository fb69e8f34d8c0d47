/*
 * Each request runs through one synchronized handler, so the conversation map, the uploads and the
 * id counters are touched by one request at a time. The handler first logs the request to calls,
 * then merges query, url-encoded and multipart fields into one form map and dispatches on the
 * path. Unknown paths get a plain 404. Files under uploads/ are served from memory, and slides
 * only when data.json lists them. Login and dashboard read a JSON body and answer with "status".
 * The chat calls take the token header and answer with "success". They work only after chatGet has
 * made the user's conversation, with its greeting, and only when conversation_id matches it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's PHP server, which can't be had here: a small working server on this
 * machine that answers every call the app makes. Users, markets, the dashboard's texts, the notice,
 * the chat modes and the support greeting come from data.json beside it; chat conversations and
 * uploaded files live in memory while it runs.
 */
public class StandInServer {

    public static final Path DIR = Paths.get("stubs", "server", "standin");

    /** The data file's content; a run may change it while the server answers. */
    public final JsonObject data;
    /** "METHOD /path" of every request, in the order they came, with a JSON body after a space. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    /** Each user's conversation, by mobile number. */
    private final Map<String, JsonObject> conversations = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextConversationId = 1;
    private long nextMessageId = 1;

    private StandInServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port; 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        calls.add(ex.getRequestMethod() + " /" + path + (type.startsWith("application/json") ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            form.putAll(urlEncoded(ex.getRequestURI().getRawQuery()));
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(urlEncoded(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type, form, files);
        }
        JsonObject json = type.startsWith("application/json")
                ? new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("token");

        if (path.startsWith("uploads/") || path.startsWith("slides/")) {
            byte[] file = path.startsWith("uploads/") ? uploads.get(path) : slide(path.substring(7));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        JsonObject answer;
        switch (path) {
            case "login.php": answer = login(json); break;
            case "dashboard.php": answer = dashboard(json, "http://" + ex.getRequestHeaders().getFirst("Host") + "/"); break;
            case "get_notice.php": answer = data.getAsJsonObject("notice"); break;
            case "get_chat_mode.php": answer = chatMode(form.get("subdomain")); break;
            case "chatGet.php": answer = chatGet(token); break;
            case "chatMessages.php":
            case "chatSend.php":
            case "chatRead.php":
            case "chatUploadImage.php":
            case "ChatUploadVoice.php":
                JsonObject user = userByToken(token);
                JsonObject conversation = user == null ? null : conversations.get(user.get("mobile").getAsString());
                if (user == null || conversation == null || !conversation.get("conversation_id").getAsString().equals(form.get("conversation_id"))) {
                    answer = success(false, user == null ? "Invalid token" : "Conversation not found");
                } else {
                    answer = chat(path, conversation, form, files);
                }
                break;
            default:
                send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
        }
        send(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private JsonObject login(JsonObject request) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("mobile").getAsString().equals(text(request, "mobile"))
                    && user.get("password").getAsString().equals(text(request, "password"))) {
                JsonObject answer = status(true, "Login successful");
                answer.add("token", user.get("token"));
                return answer;
            }
        }
        return status(false, "Invalid mobile number or password");
    }

    private JsonObject dashboard(JsonObject request, String base) {
        JsonObject user = userByToken(text(request, "token"));
        if (user == null) {
            return status(false, "Token Did Not Match");
        }
        if (user.get("blocked").getAsBoolean()) {
            return status(false, "User Blocked !");
        }
        JsonObject answer = data.getAsJsonObject("dashboard").deepCopy();
        answer.addProperty("status", true);
        answer.addProperty("message", "Success");
        answer.add("name", user.get("name"));
        answer.add("wallet", user.get("wallet"));
        answer.add("usercall", user.get("mobile"));
        answer.add("game", data.get("markets"));
        answer.add("game2", new JsonArray());
        answer.add("game3", new JsonArray());
        answer.add("data", list(data.get("data")));
        answer.add("payment", list(data.get("payment")));
        JsonArray slides = new JsonArray();
        for (JsonElement name : data.getAsJsonArray("slides")) {
            JsonObject slide = new JsonObject();
            slide.addProperty("image", base + "slides/" + name.getAsString());
            slides.add(slide);
        }
        answer.add("slider", slides);
        return answer;
    }

    private JsonObject chatMode(String subdomain) {
        JsonElement on = subdomain == null ? null : data.getAsJsonObject("chat_mode").get(subdomain);
        JsonObject answer = new JsonObject();
        answer.addProperty("chat", on != null && on.getAsBoolean());
        return answer;
    }

    private JsonObject chatGet(String token) {
        JsonObject user = userByToken(token);
        if (user == null) {
            return success(false, "Invalid token");
        }
        String mobile = user.get("mobile").getAsString();
        JsonObject conversation = conversations.get(mobile);
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.addProperty("conversation_id", nextConversationId++);
            conversation.addProperty("conversation_status", "open");
            conversation.add("messages", new JsonArray());
            conversations.put(mobile, conversation);
            addMessage(conversation, "admin", "text", data.get("greeting").getAsString(), null, null);
        }
        JsonArray messages = conversation.getAsJsonArray("messages");
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        int unread = 0;
        for (JsonElement m : messages) {
            JsonObject message = m.getAsJsonObject();
            if ("admin".equals(message.get("sender_type").getAsString()) && message.get("is_read").getAsInt() == 0) {
                unread++;
            }
        }
        JsonObject info = new JsonObject();
        info.add("conversation_id", conversation.get("conversation_id"));
        info.add("conversation_status", conversation.get("conversation_status"));
        info.addProperty("unread_user", unread);
        info.add("last_message", last.get("message"));
        info.add("last_message_type", last.get("message_type"));
        info.add("last_message_at", last.get("created_at"));
        JsonObject answer = success(true, "Conversation ready");
        answer.add("data", info);
        return answer;
    }

    private JsonObject chat(String path, JsonObject conversation, Map<String, String> form, Map<String, byte[]> files) {
        switch (path) {
            case "chatMessages.php": return chatMessages(conversation, form);
            case "chatSend.php": return chatSend(conversation, form);
            case "chatRead.php": return chatRead(conversation);
            case "chatUploadImage.php": return chatUpload(conversation, form, files, "image");
            default: return chatUpload(conversation, form, files, "voice");
        }
    }

    private JsonObject chatMessages(JsonObject conversation, Map<String, String> form) {
        long after = Long.parseLong(form.getOrDefault("last_message_id", "0"));
        JsonArray newer = new JsonArray();
        for (JsonElement m : conversation.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsLong() > after) {
                newer.add(m);
            }
        }
        JsonObject answer = success(true, "Messages");
        answer.add("data", newer);
        return answer;
    }

    private JsonObject chatSend(JsonObject conversation, Map<String, String> form) {
        String message = form.getOrDefault("message", "").trim();
        if (message.isEmpty()) {
            return success(false, "Message cannot be empty");
        }
        return sent(conversation, addMessage(conversation, "user", form.getOrDefault("message_type", "text"), message, null, null));
    }

    private JsonObject chatRead(JsonObject conversation) {
        for (JsonElement m : conversation.getAsJsonArray("messages")) {
            if ("admin".equals(m.getAsJsonObject().get("sender_type").getAsString())) {
                m.getAsJsonObject().addProperty("is_read", 1);
            }
        }
        return success(true, "Marked read");
    }

    private JsonObject chatUpload(JsonObject conversation, Map<String, String> form, Map<String, byte[]> files, String kind) {
        byte[] file = files.get(kind);
        if (file == null || file.length == 0) {
            return success(false, "No " + kind + " uploaded");
        }
        String stored = "uploads/" + nextMessageId + "_" + form.get(kind + ".filename").replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(stored, file);
        JsonObject message = "image".equals(kind)
                ? addMessage(conversation, "user", kind, "", stored, null)
                : addMessage(conversation, "user", kind, "", null, stored);
        return sent(conversation, message);
    }

    private JsonObject addMessage(JsonObject conversation, String sender, String type, String text, String image, String voice) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextMessageId++);
        message.add("conversation_id", conversation.get("conversation_id"));
        message.addProperty("sender_type", sender);
        message.addProperty("sender_id", "admin".equals(sender) ? 1 : 0);
        message.addProperty("message_type", type);
        message.addProperty("message", text);
        message.addProperty("image", image);
        message.addProperty("voice", voice);
        message.addProperty("is_read", 0);
        message.addProperty("created_at", new SimpleDateFormat("dd MMM, hh:mm a").format(new Date()));
        conversation.getAsJsonArray("messages").add(message);
        return message;
    }

    private JsonObject sent(JsonObject conversation, JsonObject message) {
        JsonObject ids = new JsonObject();
        ids.add("message_id", message.get("id"));
        ids.add("conversation_id", conversation.get("conversation_id"));
        JsonObject answer = success(true, "Message sent");
        answer.add("data", ids);
        return answer;
    }

    private JsonObject userByToken(String token) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("token").getAsString().equals(token)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private byte[] slide(String name) throws IOException {
        for (JsonElement listed : data.getAsJsonArray("slides")) {
            if (listed.getAsString().equals(name)) {
                return Files.readAllBytes(DIR.resolve(name));
            }
        }
        return null;
    }

    private static JsonObject status(boolean ok, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject success(boolean ok, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", ok);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonArray list(JsonElement entry) {
        JsonArray array = new JsonArray();
        array.add(entry);
        return array;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> urlEncoded(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Text parts go to form; file parts to files, with their file name in form as "name.filename". */
    private static void multipart(byte[] body, String type, Map<String, String> form, Map<String, byte[]> files) {
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        int at = indexOf(body, boundary, 0);
        while (at >= 0 && at + boundary.length + 2 <= body.length && body[at + boundary.length] != '-') {
            int headersEnd = indexOf(body, blank, at);
            int next = indexOf(body, boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            Matcher n = name.matcher(headers);
            Matcher f = fileName.matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    files.put(n.group(1), content);
                    form.put(n.group(1) + ".filename", f.group(1));
                } else {
                    form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
