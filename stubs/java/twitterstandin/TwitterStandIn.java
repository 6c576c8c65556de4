// Stand-in for Twitter's OAuth 1.0a and status endpoints that twitter4j calls: a small HTTP server on loopback, for tests and local runs.
package twitterstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;

public class TwitterStandIn
{
    // One posted status: its id, its text and the media part's size in bytes (-1 when there was no media).
    public static final class Posted
    {
        public final long id;
        public final String text;
        public final int mediaBytes;

        Posted(long id, String text, int mediaBytes)
        {
            this.id = id;
            this.text = text;
            this.mediaBytes = mediaBytes;
        }

        @Override
        public String toString()
        {
            return "Posted{id=" + id + ", text='" + text + "', mediaBytes=" + mediaBytes + "}";
        }
    }

    public final List<Posted> statuses = new CopyOnWriteArrayList<Posted>();

    private static final Pattern HEADER_PARAM = Pattern.compile("([A-Za-z0-9_]+)=\"([^\"]*)\"");
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextId = new AtomicLong(1000);
    // request token -> {secret, callback, verifier or null}
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
    // access token -> secret
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    private TwitterStandIn(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static TwitterStandIn start(int port) throws IOException
    {
        TwitterStandIn standIn = new TwitterStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        TwitterStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        String base = "http://127.0.0.1:" + standIn.port();
        System.out.println("TwitterStandIn listening on " + base + "; twitter4j settings:");
        System.out.println("  -Dtwitter4j.oauth.requestTokenURL=" + base + "/oauth/request_token");
        System.out.println("  -Dtwitter4j.oauth.authorizationURL=" + base + "/oauth/authorize");
        System.out.println("  -Dtwitter4j.oauth.accessTokenURL=" + base + "/oauth/access_token");
        System.out.println("  -Dtwitter4j.restBaseURL=" + base + "/1.1/");
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            byte[] body = readAll(ex.getRequestBody());
            // Only the oauth_* values are read: oauth_signature, timestamp, nonce and consumer
            // secret are never checked, whereas Twitter rejects any request whose signature does
            // not verify.
            Map<String, String> oauth = parseAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> form = contentType != null && contentType.startsWith("multipart/form-data")
                    ? parseMultipart(body, contentType.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"))
                    : parseQuery(new String(body, StandardCharsets.UTF_8));
            // twitter4j sends oauth_callback and oauth_verifier as form parameters, not in the header.
            for (Map.Entry<String, byte[]> e : form.entrySet())
            {
                if (e.getKey().startsWith("oauth_")) oauth.putIfAbsent(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            }
            if (post && path.equals("/oauth/request_token"))
            {
                // Any consumer key is accepted; Twitter accepts only keys of registered
                // applications.
                if (oauth.get("oauth_consumer_key") == null)
                {
                    send(ex, 401, "text/plain", "missing oauth_consumer_key");
                    return;
                }
                String token = randomToken();
                String secret = randomToken();
                String callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : "oob";
                requestTokens.put(token, new String[] {secret, callback, null});
                send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
                        + "&oauth_callback_confirmed=true");
            }
            else if (path.equals("/oauth/authorize"))
            {
                byte[] raw = parseQuery(ex.getRequestURI().getRawQuery()).get("oauth_token");
                String token = raw == null ? null : new String(raw, StandardCharsets.UTF_8);
                String[] entry = token == null ? null : requestTokens.get(token);
                if (entry == null)
                {
                    send(ex, 404, "text/plain", "unknown oauth_token");
                    return;
                }
                // The verifier is issued and the redirect sent at once, with no sign-in or
                // approval page as Twitter shows, and a GET or any other method is accepted.
                entry[2] = randomToken();
                ex.getResponseHeaders().set("Location", entry[1] + (entry[1].contains("?") ? "&" : "?")
                        + "oauth_token=" + token + "&oauth_verifier=" + entry[2]);
                ex.sendResponseHeaders(302, -1);
            }
            else if (post && path.equals("/oauth/access_token"))
            {
                String token = oauth.get("oauth_token");
                String[] entry = token == null ? null : requestTokens.get(token);
                if (entry == null || entry[2] == null || !entry[2].equals(oauth.get("oauth_verifier"))
                        || !requestTokens.remove(token, entry))
                {
                    send(ex, 401, "text/plain", "invalid request token or verifier");
                    return;
                }
                String access = randomToken();
                String secret = randomToken();
                accessTokens.put(access, secret);
                // Every sign-in gets user id 1 and screen name standin, while Twitter returns the
                // account that authorized.
                send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + secret
                        + "&user_id=1&screen_name=standin");
            }
            else if (post && (path.equals("/1.1/statuses/update.json")
                    || path.equals("/1.1/statuses/update_with_media.json")))
            {
                String token = oauth.get("oauth_token");
                if (token == null || !accessTokens.containsKey(token))
                {
                    send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                    return;
                }
                byte[] status = form.get("status");
                byte[] media = form.get("media[]");
                // No length or duplicate check is made here; Twitter rejects over-long statuses
                // and repeats of a recent status.
                if (status == null || (path.endsWith("update_with_media.json") && media == null))
                {
                    send(ex, 400, "application/json", "{\"errors\":[{\"code\":44,\"message\":\"missing status or media[]\"}]}");
                    return;
                }
                Posted posted = new Posted(nextId.getAndIncrement(), new String(status, StandardCharsets.UTF_8),
                        media == null ? -1 : media.length);
                statuses.add(posted);
                System.out.println("TwitterStandIn status " + posted.id + " (media " + posted.mediaBytes + " bytes): " + posted.text);
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The reply holds only id, text, created_at and a minimal user, far fewer fields
                // than Twitter's status object.
                send(ex, 200, "application/json;charset=utf-8", "{\"id\":" + posted.id + ",\"id_str\":\"" + posted.id
                        + "\",\"text\":\"" + jsonEscape(posted.text) + "\",\"created_at\":\"" + format.format(new Date())
                        + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"standin\",\"name\":\"standin\"}}");
            }
            else
            {
                send(ex, 404, "text/plain", "not found: " + ex.getRequestMethod() + " " + path);
            }
        }
        finally
        {
            ex.close();
        }
    }

    private String randomToken()
    {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private static Map<String, String> parseAuthorization(String header) throws UnsupportedEncodingException
    {
        Map<String, String> params = new HashMap<String, String>();
        if (header == null || !header.startsWith("OAuth ")) return params;
        Matcher m = HEADER_PARAM.matcher(header);
        while (m.find())
        {
            params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        return params;
    }

    private static Map<String, byte[]> parseQuery(String query) throws UnsupportedEncodingException
    {
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&"))
        {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary)
    {
        // ISO-8859-1 maps each byte to one char, so offsets and part sizes stay byte-exact.
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary)))
        {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String jsonEscape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
        {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
