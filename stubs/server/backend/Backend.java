package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end, on loopback in the same JVM as the app. It does the back end's
 * work from the requests: users and their SMS codes (each code goes out as an SMS from 30751,
 * kept in an outbox for the device and printed), verification, profiles, push tokens, and the
 * version config with the APK it points at. Every reply is the envelope
 * {statusCode, message, result}; a request whose Authorization does not match its user gets HTTP
 * 401. The seed data is stubs/data/seed.json.
 */
public class Backend {

    public static final String SMS_SENDER = "30751";
    static final int TLS_PORT = 4000;

    private static Backend instance;

    private final SecureRandom random = new SecureRandom();
    private final int port;
    private final File baseDir;
    private HttpServer server;
    /**
     * The same back end over TLS, on the port of the hosts the code names itself (api-ext.example).
     */
    private com.sun.net.httpserver.HttpsServer tlsServer;

    /**
     * Users by id; an id is the user's place in the list, from 1.
     */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Sms> outbox = Collections.synchronizedList(new ArrayList<Sms>());
    /**
     * The path of each request served, in order.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The version config that support/apk_config answers: version, forceUpdate, apkUrl.
     */
    public final Map<String, String> apkConfig = new LinkedHashMap<>();
    /**
     * The catalogue: channels, tags, videos, lists, dashboard sections, share text.
     */
    JsonObject data;
    /**
     * The payment SDK's server, under jhub/.
     */
    public final Payments payments = new Payments(this);

    public static class User {
        public String id, phoneNumber, code, verifiedCode = "", completeName, regId;
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final java.util.Set<String> favorites = new java.util.LinkedHashSet<>();
        public final Map<String, Float> ratings = new LinkedHashMap<>();
        /**
         * The ids of the packages the user has.
         */
        public final List<String> packages = new ArrayList<>();
        /**
         * What the user sent to festivals: _id, eventId, title, desc, contentType, contentUrl,
         * thumbnailUrl.
         */
        public final List<Map<String, String>> uploads = new ArrayList<>();
    }

    public static class Sms {
        public final String to, from, body;
        final long sent = System.currentTimeMillis();

        Sms(String to, String from, String body) {
            this.to = to;
            this.from = from;
            this.body = body;
        }
    }

    /**
     * The one back end of this JVM, on the port of the setting backend.port, started if it is not
     * running.
     */
    public static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend(Integer.parseInt(System.getProperty("backend.port", "18080")), new File("stubs"));
            instance.reset();
        }
        if (instance.server == null)
            instance.start();
        return instance;
    }

    Backend(int port, File baseDir) {
        this.port = port;
        this.baseDir = baseDir;
    }

    /**
     * Back to the seed data: no users, no SMS, the seed's version config.
     */
    public synchronized void reset() {
        users.clear();
        outbox.clear();
        requests.clear();
        payments.reset();
        JsonObject seed = seed();
        data = seed;
        for (JsonElement video : data.getAsJsonArray("videos"))
            video.getAsJsonObject().add("seedRate", video.getAsJsonObject().get("rate"));
        apkConfig.clear();
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("apk_config").entrySet())
            apkConfig.put(entry.getKey(), entry.getValue().getAsString());
        apkConfig.put("apkUrl", base() + "files/" + apkConfig.get("apkUrl"));
    }

    JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(baseDir, "data/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Where the files users send are kept.
     */
    File uploads() {
        File dir = new File(baseDir, "../target/stand-in/uploads");
        dir.mkdirs();
        return dir;
    }

    public String base() {
        return "http://localhost:" + port + "/";
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("back end stand-in cannot listen on " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
        try {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(new File(baseDir, "../target/stand-in/tls.p12").toPath())) {
                keys.load(in, "stand-in".toCharArray());
            }
            javax.net.ssl.KeyManagerFactory factory = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "stand-in".toCharArray());
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            tlsServer = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 0);
            tlsServer.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            tlsServer.createContext("/", this::handle);
            tlsServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("back end stand-in cannot listen over TLS on " + TLS_PORT, e);
        }
    }

    /**
     * Not under this back end's lock: stopping waits for the request in hand, which may need it.
     */
    public void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
        }
        server = null;
    }

    public boolean running() {
        return server != null;
    }

    /**
     * The SMS that have been on their way for the given time, oldest first; they leave the outbox.
     */
    public List<Sms> takeSms(long transit) {
        synchronized (outbox) {
            List<Sms> arrived = new ArrayList<>();
            for (Sms sms : outbox)
                if (System.currentTimeMillis() - sms.sent >= transit)
                    arrived.add(sms);
            outbox.removeAll(arrived);
            return arrived;
        }
    }

    // ---- requests

    static class Request {
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        /**
         * Files of a multipart request: the part's name, its file name and bytes.
         */
        Map<String, Object[]> files = new HashMap<>();
        String body = "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.path = exchange.getRequestURI().getPath().substring(1);
            requests.add(request.path);
            for (String key : exchange.getRequestHeaders().keySet())
                request.headers.put(key.toLowerCase(), exchange.getRequestHeaders().getFirst(key));
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            request.body = new String(body, StandardCharsets.UTF_8);
            String type = String.valueOf(request.headers.get("content-type"));
            if (type.startsWith("multipart/form-data"))
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
            else
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);

            if (request.path.startsWith("pages/")) {
                reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + request.path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (request.path.startsWith("contents/uploads/")) {
                File file = new File(uploads(), new File(request.path).getName());
                reply(exchange, file.isFile() ? 200 : 404, "application/octet-stream", file.isFile() ? Files.readAllBytes(file.toPath()) : "HTTP 404".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (request.path.startsWith("contents/")) {
                // An HLS playlist of one segment for a video's stream or trailer.
                reply(exchange, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n"
                        + base() + "files/" + new File(request.path).getParentFile().getName() + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (request.path.startsWith("images/")) {
                reply(exchange, 200, "image/png", Images.placeholder(request.path));
                return;
            }
            if (request.path.startsWith("files/")) {
                File file = new File(baseDir, "../target/stand-in/" + new File(request.path).getName());
                if (!file.isFile()) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(request);
            }
            if (answer instanceof java.net.URI) {
                exchange.getResponseHeaders().set("Location", answer.toString());
                reply(exchange, 302, "text/plain", new byte[0]);
            } else if (answer instanceof String) {
                reply(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Integer) {
                reply(exchange, (Integer) answer, "text/plain", ("HTTP " + answer).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(absolute(new Gson().toJsonTree(answer))).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The envelope, or an Integer for a bare HTTP status.
     */
    Object route(Request request) {
        if (request.path.startsWith("jhub/"))
            return payments.route(request.path.substring(5), request);
        switch (request.path) {
            case "support/apk_config":
                return envelope(200, "", data(apkConfig));
            case "register_user":
                return registerUser(request.params.get("phoneNumber"));
            case "resend_verification_code":
                return resendCode(request.params.get("phoneNumber"));
            case "verify_user":
                return verifyUser(request);
        }
        User user = authorized(request);
        if (user == null)
            return 401;
        switch (request.path) {
            case "set_user_profile":
                for (Map.Entry<String, String> param : request.params.entrySet())
                    user.profile.put(param.getKey(), param.getValue());
                if (request.params.containsKey("completeName"))
                    user.completeName = request.params.get("completeName");
                return envelope(200, "اطلاعات شما ذخیره شد", data(null));
            case "fcm/register_user":
                user.regId = request.params.get("regId");
                System.out.println("[back end] push token of user " + user.id + ": " + user.regId);
                return envelope(200, "", data(null));
            default:
                return Catalogue.route(this, user, request);
        }
    }

    private Object registerUser(String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.matches("09\\d{9}"))
            return envelope(203, "invalid phone number", data(null));
        User user = byPhone(phoneNumber);
        if (user == null)
            user = addUser(phoneNumber, null);
        sendCode(user);
        Map<String, String> data = new HashMap<>();
        data.put("userId", user.id);
        return envelope(200, "", data(data));
    }

    /**
     * A video of the catalogue as it stands.
     */
    public JsonObject video(String id) {
        return Catalogue.byId(data.getAsJsonArray("videos"), id);
    }

    public synchronized User addUser(String phoneNumber, String completeName) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.phoneNumber = phoneNumber;
        user.completeName = completeName;
        users.put(user.id, user);
        return user;
    }

    private Object resendCode(String phoneNumber) {
        User user = byPhone(phoneNumber);
        if (user == null)
            return envelope(203, "unknown phone number", data(null));
        sendCode(user);
        return envelope(200, "", data(null));
    }

    /**
     * The user is named by the id in the Authorization; a new user gets 200, one who has a
     * profile already 201, a wrong code 202.
     */
    private Object verifyUser(Request request) {
        User user = users.get(authorizedId(request));
        if (user == null)
            return 401;
        String code = request.params.get("verificationCode");
        if (user.code == null || !user.code.equals(code))
            return envelope(202, "wrong code", data(null));
        user.verifiedCode = code;
        return envelope(user.completeName == null ? 200 : 201, "", data(null));
    }

    private void sendCode(User user) {
        user.code = String.valueOf(10000 + random.nextInt(90000));
        Sms sms = new Sms(user.phoneNumber, SMS_SENDER, "کد فعال سازی مشاینه: " + user.code);
        outbox.add(sms);
        System.out.println("[back end] SMS to " + sms.to + " from " + sms.from + ": " + sms.body);
    }

    private User byPhone(String phoneNumber) {
        for (User user : users.values())
            if (user.phoneNumber.equals(phoneNumber))
                return user;
        return null;
    }

    // ---- authorization: "Basic " + base64(userId + ":" + md5(verifiedCode + ":" + salt)), Salt

    private static String[] credentials(Request request) {
        String header = request.headers.get("authorization");
        if (header == null || !header.startsWith("Basic "))
            return null;
        String[] parts = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return parts.length == 2 ? parts : null;
    }

    private static String authorizedId(Request request) {
        String[] credentials = credentials(request);
        return credentials == null ? null : credentials[0];
    }

    User authorized(Request request) {
        String[] credentials = credentials(request);
        String salt = request.headers.get("salt");
        if (credentials == null || salt == null)
            return null;
        User user = users.get(credentials[0]);
        if (user == null || !md5(user.verifiedCode + ":" + salt).equals(credentials[1]))
            return null;
        return user;
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- envelope and plumbing

    /**
     * The reply with the catalogue's relative addresses (images/..., pages/...) made absolute.
     */
    JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                entry.setValue(absolute(entry.getValue()));
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++)
                array.set(i, absolute(array.get(i)));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.startsWith("images/") || text.startsWith("pages/"))
                return new JsonPrimitive(base() + text);
        }
        return element;
    }

    static Map<String, Object> envelope(int statusCode, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("statusCode", statusCode);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    static Map<String, Object> data(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        return result;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
