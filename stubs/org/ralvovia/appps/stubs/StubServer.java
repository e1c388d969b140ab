/*
 * All requests pass through handle(). Gateway calls are parsed from the query and appended to the
 * outbox, photo paths return bytes saved earlier by save_profile, and other /RestApi/ paths go to
 * api(), which reads a JSON body and answers with a response code and a message. Users are looked
 * up by mobile when the body has one, and otherwise by user_id. Registering, or logging in while
 * unverified, issues a fresh OTP that verify_otp must match before login succeeds.
 */
package org.ralvovia.appps.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers that the app talks to and that can't be had here: its REST API
 * (backend.example/RestApi and clinic-portal.example/RestApi) and the SMS gateway
 * (enterprise.smsgupshup.com/GatewayAPI/rest). One HTTP server on 127.0.0.1 serves them all. It
 * keeps users, OTPs and photos in memory, loads the seeded users and the lists from
 * stubs/data.json, and keeps each SMS it is sent in {@link #outbox}. {@link #start()} also routes
 * the app's URLs, which stay as written, to it.
 */
public class StubServer {
    /** Each SMS sent through the gateway: send_to and msg. */
    public static final List<JSONObject> outbox = new CopyOnWriteArrayList<>();
    static final String PHOTOS = "/RestApi/profile/";
    static HttpServer server;
    static JSONObject data;
    static List<JSONObject> users = new ArrayList<>();
    static Map<String, String> otps = new HashMap<>();
    static Map<String, byte[]> photos = new HashMap<>();
    static Random random = new Random();
    static int nextId, photoCount;

    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data.json")), StandardCharsets.UTF_8));
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            users.add(seeded.getJSONObject(i));
            nextId = Math.max(nextId, seeded.getJSONObject(i).getInt("id"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("stubs.port", String.valueOf(server.getAddress().getPort()));
        route();
    }

    /**
     * Sends every http and https URL to this server, with its path and query. The factory can be
     * set once a JVM, and Robolectric's sandboxes share java.net.URL: the port is read anew.
     */
    static void route() throws IOException {
        if (System.getProperty("stubs.routed") != null) {
            return;
        }
        System.setProperty("stubs.routed", "true");
        final URL local = new URL("http://127.0.0.1/"); // made first, so it keeps the JDK's handler
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String target = "http://127.0.0.1:" + System.getProperty("stubs.port") + u.getFile().replace(" ", "%20");
                return new URL(local, target).openConnection();
            }
        });
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.equals("/GatewayAPI/rest")) {
                JSONObject sms = new JSONObject();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("send_to") || kv[0].equals("msg")) {
                        sms.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                outbox.add(sms);
                type = "text/plain";
                out = ("success | " + sms.optString("send_to") + " | " + outbox.size()).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(PHOTOS) && photos.containsKey(path.substring(PHOTOS.length()))) {
                type = "image/jpeg";
                out = photos.get(path.substring(PHOTOS.length()));
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer = path.startsWith("/RestApi/")
                        ? api(path.substring("/RestApi/".length()), body.isEmpty() ? new JSONObject() : new JSONObject(body)) : null;
                if (answer == null) {
                    status = 404;
                    answer = reply("0", "Not found");
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static JSONObject api(String name, JSONObject in) throws JSONException {
        JSONObject user = find("mobile", in.optString("mobile"));
        if (!in.has("mobile")) {
            user = find("id", in.optString("user_id"));
        }
        switch (name) {
            case "login.php":
                if (user == null || !user.getString("password").equals(in.optString("password"))) {
                    return reply("0", "Invalid mobile number or password");
                }
                if (!user.getBoolean("verified")) {
                    return reply("2", "Please verify your mobile number").put("otp", newOtp(user)).put("user_id", user.getString("id"));
                }
                return reply("1", "Login successful").put("data", new JSONObject().put("id", user.getString("id"))
                        .put("name", user.getString("name")).put("mobile", user.getString("mobile"))
                        .put("profile_photo", user.getString("profile_photo")));
            case "register.php":
                if (user != null) {
                    return reply("0", "Mobile number already registered");
                }
                user = new JSONObject().put("id", String.valueOf(++nextId)).put("name", in.getString("name"))
                        .put("mobile", in.getString("mobile")).put("password", in.getString("password"))
                        .put("verified", false).put("profile_photo", "").put("email", "").put("age", "").put("sex", "");
                users.add(user);
                return reply("1", "Registered successfully").put("otp", newOtp(user)).put("user_id", user.getString("id"));
            case "check_user.php":
                if (user == null) {
                    return reply("1", "Mobile number not registered");
                }
                if (!user.getBoolean("verified")) {
                    return reply("2", "Mobile number not verified");
                }
                return reply("0", "").put("password", user.getString("password"));
            case "verify_otp.php":
                if (user == null || !in.optString("otp").equals(otps.get(user.getString("id")))) {
                    return reply("0", "Invalid OTP");
                }
                otps.remove(user.getString("id"));
                user.put("verified", true);
                return reply("1", "Your mobile number is verified, please login");
            case "get_bookings.php":
                return reply("1", "").put("data", list("bookings", in.optString("user_id")));
            case "get_consultations.php":
                return reply("1", "").put("data", list("consultations", in.optString("user_id")));
            case "get_questions.php":
                return reply("1", "").put("data", data.getJSONArray("questions"));
            case "get_blogs.php":
                return reply("1", "").put("data", data.getJSONArray("blogs"));
            case "get_profile.php":
                if (user == null) {
                    return reply("1", "User not found");
                }
                JSONObject profile = reply("0", "");
                for (String key : new String[]{"name", "mobile", "email", "age", "sex", "profile_photo"}) {
                    profile.put(key, user.getString(key));
                }
                return profile;
            case "save_profile.php":
                if (user == null) {
                    return reply("1", "User not found");
                }
                for (String key : new String[]{"name", "email", "sex", "age"}) {
                    user.put(key, in.optString(key));
                }
                if (in.has("profile_photo")) {
                    String photo = "user" + user.getString("id") + "_" + (++photoCount) + ".jpg";
                    photos.put(photo, Base64.getDecoder().decode(in.getString("profile_photo")));
                    user.put("profile_photo", photo);
                }
                return reply("0", "Profile updated successfully");
            default:
                return null;
        }
    }

    static JSONObject reply(String response, String message) throws JSONException {
        return new JSONObject().put("response", response).put("message", message);
    }

    static JSONObject find(String key, String value) {
        for (JSONObject user : users) {
            if (user.optString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    static String newOtp(JSONObject user) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(user.optString("id"), otp);
        return otp;
    }

    static JSONArray list(String name, String userId) throws JSONException {
        JSONArray all = data.getJSONArray(name), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("user_id").equals(userId)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }
}
