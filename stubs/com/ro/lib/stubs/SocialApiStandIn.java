/*
 * Stand-in for the Facebook, Twitter and Google HTTPS APIs, for tests: not the real services.
 *
 * It listens on 127.0.0.1 at the JVM's http.proxyPort as the HTTP proxy spring-social uses, accepts CONNECT for
 * the providers' hosts, answers TLS with the key of the store javax.net.ssl.trustStore names (made by the build
 * with keytool) and answers the token exchange, profile, feed post and status update requests. The user is
 * derived from the token: tokens that share the part before the first '.' belong to the same user.
 */
package com.ro.lib.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class SocialApiStandIn implements Closeable {

    private static final List<String> HOSTS = Arrays.asList("graph.facebook.com", "api.twitter.com",
            "accounts.google.com", "www.googleapis.com");
    private static final String[] FIRST = {"Rami", "Lina", "Karim", "Nour", "Omar", "Maya", "Ziad"};
    private static final String[] MIDDLE = {"Elias", "Hana", "Fadi", "Rima", "Sami"};
    private static final String[] LAST = {"Haddad", "Khoury", "Nassar", "Saleh", "Aoun", "Frem"};

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final AtomicLong postIds = new AtomicLong(System.currentTimeMillis());
    /** What reached it, in order: "METHOD host/path token=... {form fields}". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private SocialApiStandIn(ServerSocket server, SSLSocketFactory tls) {
        this.server = server;
        this.tls = tls;
    }

    /** Starts it on 127.0.0.1 at http.proxyPort; its threads are daemons and end with close() or the JVM. */
    public static SocialApiStandIn start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        final SocialApiStandIn standIn = new SocialApiStandIn(
                new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), context.getSocketFactory());
        daemon(standIn::accept);
        return standIn;
    }

    public void close() throws IOException {
        server.close();
    }

    /** The latest request received whose record starts with the given "METHOD host/path", or null. */
    public String last(String prefix) {
        String found = null;
        for (String record : received) {
            found = record.startsWith(prefix) ? record : found;
        }
        return found;
    }

    /** The user a token stands for: id, first, middle, last, email, gender, birthday (yyyy-MM-dd), screen. */
    public static Map<String, String> user(String token) throws Exception {
        String key = token.split("\\.")[0];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        long h = ByteBuffer.wrap(digest).getLong() & Long.MAX_VALUE;
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(100000000000L + h % 900000000000L));
        user.put("first", FIRST[(int) (h % FIRST.length)]);
        user.put("middle", MIDDLE[(int) (h / 11 % MIDDLE.length)]);
        user.put("last", LAST[(int) (h / 13 % LAST.length)]);
        user.put("screen", key.toLowerCase(Locale.ROOT));
        user.put("email", key.toLowerCase(Locale.ROOT) + "@mail.example");
        user.put("gender", h / 17 % 2 == 0 ? "male" : "female");
        user.put("birthday", String.format("%04d-%02d-%02d", 1960 + h / 19 % 40, 1 + h / 23 % 12, 1 + h / 29 % 28));
        return user;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                daemon(() -> serve(socket));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            plain.setSoTimeout(10000);
            OutputStream out = plain.getOutputStream();
            Request connect = read(plain.getInputStream());
            String host = connect.target.replaceFirst(":443$", "");
            if (!"CONNECT".equals(connect.method) || !HOSTS.contains(host)) {
                respond(out, 403, "text/plain", "only CONNECT to " + HOSTS);
                return;
            }
            // Unlike a real proxy, nothing is forwarded: the tunnel ends here, and TLS is answered
            // with the trust store's key instead of each host's own certificate.
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.createSocket(plain, host, 443, true)) {
                secure.setUseClientMode(false);
                Request request = read(secure.getInputStream());
                String[] reply = handle(host, request);
                // Each tunnel carries one request and is then closed with Connection: close, while
                // the real services keep HTTPS connections open for further requests.
                respond(secure.getOutputStream(), Integer.parseInt(reply[0]), reply[1], reply[2]);
            }
        } catch (Exception gone) {
            // the client went away, or sent what this stand-in does not read
        }
    }

    private String[] handle(String host, Request request) throws Exception {
        String at = request.method + " " + host + request.target.replaceFirst("\\?.*", "");
        Map<String, String> form = form(request.body);
        String auth = request.headers.getOrDefault("authorization", "");
        Matcher oauth1 = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth);
        String token = oauth1.find() ? URLDecoder.decode(oauth1.group(1), "UTF-8")
                : auth.matches("(OAuth|Bearer) \\S+") ? auth.substring(auth.indexOf(' ') + 1) : null;
        received.add(at + " token=" + token + " " + form);
        // Any token yields a user, derived from the token's text; the real services accept only
        // tokens they issued and answer others with an error.
        Map<String, String> u = token == null ? null : user(token);
        String id = u == null ? null : u.get("id");
        // Both token exchanges here accept any code, client_id and client_secret once all three
        // are present and answer with the code plus .access; the real Facebook and Google
        // endpoints check the code and client credentials and refuse unknown ones.
        if (at.equals("POST graph.facebook.com/v1.0/oauth/access_token")
                || at.equals("POST accounts.google.com/o/oauth2/token")) {
            String code = form.get("code");
            if (code == null || form.get("client_id") == null || form.get("client_secret") == null) {
                return reply(400, "{\"error\":\"invalid_request\"}");
            }
            if (host.startsWith("graph")) {
                return new String[] {"200", "text/plain", "access_token=" + URLEncoder.encode(code + ".access", "UTF-8")
                        + "&expires=5183999"};
            }
            return reply(200, json("access_token", code + ".access", "token_type", "Bearer", "expires_in", 3600,
                    "refresh_token", code + ".refresh"));
        }
        if (host.equals("graph.facebook.com") && u == null) {
            return reply(400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\"}}");
        }
        if (at.equals("GET graph.facebook.com/v1.0/me")) {
            String[] b = u.get("birthday").split("-");
            return reply(200, json("id", id, "username", u.get("screen"), "name", u.get("first") + " "
                    + u.get("last"), "first_name", u.get("first"), "last_name", u.get("last"),
                    "gender", u.get("gender"), "locale", "en_US", "email", u.get("email"),
                    "birthday", b[1] + "/" + b[2] + "/" + b[0], "link", "https://www.facebook.com/" + u.get("screen"),
                    "verified", true));
        }
        if (at.equals("POST graph.facebook.com/v1.0/" + id + "/feed")
                || at.equals("POST graph.facebook.com/v1.0/me/feed")) {
            return reply(200, json("id", id + "_" + postIds.incrementAndGet()));
        }
        // Only the presence of oauth_consumer_key in the Authorization header is checked; the
        // OAuth 1.0a signature is not verified, while Twitter rejects requests whose signature
        // does not match.
        if (host.equals("api.twitter.com") && (u == null || !auth.contains("oauth_consumer_key="))) {
            return reply(401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}");
        }
        String twitterUser = u == null ? null : json("id", Long.parseLong(id), "id_str", id,
                "screen_name", u.get("screen"), "name", u.get("first") + " " + u.get("middle") + " " + u.get("last"),
                "url", "http://" + u.get("screen") + ".example", "profile_image_url",
                "http://pbs.twimg.com/profile_images/" + id + "/normal.png", "description", "",
                "created_at", "Mon Jan 05 10:00:00 +0000 2015", "lang", "en");
        if (at.equals("GET api.twitter.com/1.1/account/verify_credentials.json")) {
            return reply(200, twitterUser);
        }
        if (at.equals("POST api.twitter.com/1.1/statuses/update.json") && form.get("status") != null) {
            SimpleDateFormat created = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
            created.setTimeZone(TimeZone.getTimeZone("UTC"));
            long tweet = postIds.incrementAndGet();
            return reply(200, json("id", tweet, "id_str", String.valueOf(tweet), "text", form.get("status"),
                    "created_at", created.format(new Date()), "source", "web", "lang", "en", "retweet_count", 0,
                    "favorited", false, "retweeted", false, "user", new Raw(twitterUser)));
        }
        if (host.equals("www.googleapis.com") && u == null) {
            return reply(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
        }
        if (at.equals("GET www.googleapis.com/plus/v1/people/me")
                || at.equals("GET www.googleapis.com/plus/v1/people/" + id)) {
            return reply(200, json("id", id, "displayName", u.get("first") + " "
                    + u.get("last"), "name", new Raw(json("givenName", u.get("first"), "familyName", u.get("last"))),
                    "emails", new Raw("[" + json("value", u.get("email"), "type", "account") + "]"),
                    "birthday", u.get("birthday"), "gender", u.get("gender"), "url", "https://plus.google.com/"
                    + id, "image", new Raw(json("url", "https://lh3.googleusercontent.com/" + id
                    + "/photo.jpg?sz=50")), "isPlusUser", true));
        }
        // Only the paths matched above are served; every other request gets 404 here, while the
        // real APIs answer many more endpoints.
        return reply(404, "{\"error\":\"not found\"}");
    }

    private static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static final class Request {
        String method;
        String target;
        String body;
        Map<String, String> headers = new HashMap<>();
    }

    private static String[] reply(int status, String json) {
        return new String[] {String.valueOf(status), "application/json; charset=UTF-8", json};
    }

    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append(quote(pairs[i].toString())).append(':');
            out.append(value instanceof String ? quote((String) value)
                    : value instanceof Raw ? ((Raw) value).json : String.valueOf(value));
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Reads a request line, headers up to the blank line, and a body of Content-Length bytes. */
    private static Request read(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        while (last4 != 0x0D0A0D0A) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            head.write(b);
            last4 = (last4 << 8) | b;
        }
        String[] lines = head.toString("ISO-8859-1").split("\r\n");
        String[] first = lines[0].split(" ");
        Request request = new Request();
        request.method = first[0];
        request.target = first[1];
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            request.headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT),
                    lines[i].substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(request.headers.getOrDefault("content-length", "0"))];
        new DataInputStream(in).readFully(body);
        request.body = new String(body, StandardCharsets.UTF_8);
        return request;
    }

    private static void respond(OutputStream out, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String reason = status == 200 ? "OK" : status == 400 ? "Bad Request" : status == 401 ? "Unauthorized"
                : status == 403 ? "Forbidden" : "Not Found";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "social-api-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
