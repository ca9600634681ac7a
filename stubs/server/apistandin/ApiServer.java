/*
 * Stand-in for the app's HTTP JSON API, which is not available here. A small
 * com.sun.net.httpserver server on localhost that serves the 23 endpoint paths of res/values under
 * /api/ (the path of R.string.apiBaseUrl), keeps real in-memory state seeded from
 * stubs/server/api-data.json (read with Jackson 1), checks the Basic auth header and the token
 * header, and serves placeholder PNGs (/images/<name>.png) and barcodes drawn with zxing
 * (/barcode/<number>.png). Tests start it in-process with ApiServer.start(port); main() starts it
 * on 18080, the port the app's apiBaseUrl names.
 */
package apistandin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

    /** Path part of R.string.apiBaseUrl; every endpoint path follows it. */
    private static final String API = "/api/";
    private static final String DATA_FILE = "stubs/server/api-data.json";
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String FIXTURE_DATE = "yyyy-MM-dd HH:mm";
    /** Relative seed dates: "+3d 19:00" (days, optional time of day), "-1h", "+30m". */
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([dhm])(?: (\\d\\d):(\\d\\d))?");
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    /** The whole state: the data file's tree, changed in place by the calls. */
    private final Map<String, Object> data;

    /** A call refused with an HTTP status and {success:false,message}. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @SuppressWarnings("unchecked")
    private ApiServer(int port) throws IOException {
        data = JSON.readValue(new File(DATA_FILE), Map.class);
        resolveDates();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Loads the seed data and starts serving on localhost; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live state of a user (settings, going, interested, checked_in, completed, following), or null. */
    public synchronized Map<String, Object> user(String username) {
        for (Map<String, Object> u : maps(data.get("users")))
            if (u.get("username").equals(username)) return u;
        return null;
    }

    public static void main(String[] args) {
        ApiServer s = start(18080);
        System.out.println("API stand-in on http://localhost:" + s.port() + API);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/") && path.endsWith(".png"))
                png(ex, placeholder(path.substring(8, path.length() - 4)));
            else if (path.startsWith("/barcode/") && path.endsWith(".png"))
                png(ex, barcode(path.substring(9, path.length() - 4)));
            else if (path.startsWith(API))
                send(ex, 200, api(ex, path.substring(API.length())));
            else
                throw new Refusal(404, "Not found: " + path);
        } catch (Refusal r) {
            send(ex, r.status, fail(r.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 400, fail(String.valueOf(e)));
        }
    }

    /** Checks the credentials, then answers the endpoint. */
    private Object api(HttpExchange ex, String endpoint) throws IOException {
        Map<String, String> p = params(ex);
        if (!basicAuthOk(ex)) throw new Refusal(401, "Invalid client credentials");
        if (endpoint.equals("auth/login")) return login(p);

        Map<String, Object> user = null;
        String token = ex.getRequestHeaders().getFirst(config("token_header"));
        for (Map<String, Object> u : maps(data.get("users")))
            if (u.get("token").equals(token)) user = u;
        if (user == null) throw new Refusal(401, "Invalid token");
        Map<String, Object> settings = map(user.get("settings"));

        switch (endpoint) {
            case "profile": return profile(user);
            case "events": return wrap(events(user, p));
            case "events/details": return event(user, event(p));
            case "events/going":
                occurrence(req(p, "occurrence_id"));
                mark(user, "going", req(p, "occurrence_id"), "true".equals(req(p, "going")));
                return ok("Going updated");
            case "events/interested":
                mark(user, "interested", id(event(p)), "true".equals(req(p, "interested")));
                return ok("Interested updated");
            case "events/cancel_rsvp":
                Map<String, Object> cancelled = event(p);
                for (Map<String, Object> o : maps(cancelled.get("occurrences"))) mark(user, "going", id(o), false);
                mark(user, "interested", id(cancelled), false);
                return ok("RSVP cancelled");
            case "events/checkin": return checkin(user, event(p), p.get("key"));
            case "events/checkpoints": return checkpoints(user, event(p));
            case "events/attending": return wrap(attending(event(p)));
            case "leaderboards": return wrap(leaderboards(p.get("leaderboard_type")));
            case "leaderboards/details": return leaderboard(find("leaderboards", req(p, "leaderboard_id")));
            case "teams/following":
                List<Object> following = new ArrayList<>();
                for (Map<String, Object> t : maps(data.get("teams")))
                    if (has(user, "following", id(t))) following.add(team(user, t));
                return following;
            case "teams": return wrap(teams(user));
            case "teams/following/set":
                List<Object> ids = new ArrayList<>();
                for (String s : req(p, "team_ids").split(","))
                    if (!s.trim().isEmpty()) ids.add(Integer.valueOf(id(find("teams", s.trim()))));
                user.put("following", ids);
                return ok("Following updated");
            case "fixtures/past": return wrap(fixtures(req(p, "team_id"), true));
            case "fixtures/upcoming": return wrap(fixtures(req(p, "team_id"), false));
            case "tweets": return wrap(tweets(req(p, "team_id")));
            case "settings/visibility":
                settings.put("visibility", req(p, "visibility_type"));
                return ok("Visibility updated");
            case "settings/content":
                settings.put("content", req(p, "content_type"));
                return ok("Content updated");
            case "settings/push_notifications":
                settings.put("push_notifications", "true".equals(req(p, "push_notifications")));
                return ok("Push notifications updated");
            case "settings/push_notifications/get":
                return m("push_notifications", Boolean.TRUE.equals(settings.get("push_notifications")));
            case "settings/firebase_token":
                settings.put("firebase_token", p.get("firebase_token"));
                settings.put("device_id", p.get("device_id"));
                return ok("Firebase token registered");
            default:
                throw new Refusal(404, "Unknown endpoint: " + endpoint);
        }
    }

    private Object login(Map<String, String> p) {
        for (Map<String, Object> u : maps(data.get("users"))) {
            if (u.get("username").equals(p.get("username")) && u.get("password").equals(p.get("password"))) {
                Map<String, Object> settings = map(u.get("settings"));
                settings.put("firebase_token", p.get("firebase_token"));
                settings.put("device_id", p.get("device_id"));
                return m("token", u.get("token"));
            }
        }
        throw new Refusal(401, "Wrong username or password");
    }

    private Object profile(Map<String, Object> user) {
        String number = (String) user.get("student_number");
        return m("name", user.get("name"), "student_number", number, "photo", image(user.get("photo")),
                "barcode", number.isEmpty() ? "" : self() + "/barcode/" + number + ".png", "role", user.get("role"));
    }

    /** Events filtered by audience_type (students|staff, "" = all), event_type, going_only, interested_only. */
    private List<Object> events(Map<String, Object> user, Map<String, String> p) {
        String audience = p.get("audience_type"), type = p.get("event_type");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : maps(data.get("events"))) {
            if (audience != null && !audience.isEmpty() && !e.get("audience").equals("all") && !e.get("audience").equals(audience)) continue;
            if (type != null && !type.isEmpty() && !type.equals(e.get("event_type"))) continue;
            if ("true".equals(p.get("interested_only")) && !has(user, "interested", id(e))) continue;
            if ("true".equals(p.get("going_only"))) {
                boolean going = false;
                for (Map<String, Object> o : maps(e.get("occurrences"))) going |= has(user, "going", id(o));
                if (!going) continue;
            }
            out.add(event(user, e));
        }
        return out;
    }

    private Object event(Map<String, Object> user, Map<String, Object> e) {
        List<Object> occurrences = new ArrayList<>();
        for (Map<String, Object> o : maps(e.get("occurrences")))
            occurrences.add(m("id", o.get("id"), "start", o.get("start"), "end", o.get("end"),
                    "going_count", goingCount(o), "going", has(user, "going", id(o)) ? 1 : 0));
        String checkinType = (String) e.get("checkin_type");
        return m("id", e.get("id"), "title", e.get("title"), "description", e.get("description"),
                "location_name", e.get("location_name"), "cover_photo", image(e.get("cover_photo")),
                "event_type", e.get("event_type"), "featured", e.get("featured"),
                "interested", has(user, "interested", id(e)) ? 1 : 0, "show_rsvp", e.get("show_rsvp"),
                "occurrences", occurrences,
                "checked_in", checkinType.equals("none") ? null : has(user, "checked_in", id(e)),
                "checkin_type", checkinType, "checkin_start", e.get("checkin_start"), "checkin_end", e.get("checkin_end"));
    }

    /** Seeded attendees plus the users going. */
    private int goingCount(Map<String, Object> occurrence) {
        int count = list(occurrence.get("attendees")).size();
        for (Map<String, Object> u : maps(data.get("users")))
            if (has(u, "going", id(occurrence))) count++;
        return count;
    }

    /** Without a key: a simple check-in. With one: completes its checkpoint; all done = checked in. */
    private Object checkin(Map<String, Object> user, Map<String, Object> e, String key) {
        if (key == null) {
            if (!"simple".equals(e.get("checkin_type"))) throw new Refusal(400, "This event needs a check-in key");
            mark(user, "checked_in", id(e), true);
            return ok("Checked in");
        }
        boolean all = true;
        Map<String, Object> done = null;
        for (Map<String, Object> c : maps(e.get("checkpoints"))) {
            if (key.equals(c.get("key"))) {
                done = c;
                mark(user, "completed", id(c), true);
            }
            all &= has(user, "completed", id(c));
        }
        if (done == null) throw new Refusal(400, "Unknown check-in key");
        if (all) mark(user, "checked_in", id(e), true);
        return ok("Checkpoint completed: " + done.get("title"));
    }

    private Object checkpoints(Map<String, Object> user, Map<String, Object> e) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : maps(e.get("checkpoints")))
            out.add(m("id", c.get("id"), "title", c.get("title"), "completed", has(user, "completed", id(c)) ? 1 : 0));
        return out;
    }

    /** Seeded people going to any occurrence, then the users going whose visibility is public. */
    private List<Object> attending(Map<String, Object> e) {
        List<Object> ids = new ArrayList<>();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : maps(e.get("occurrences")))
            for (Object a : list(o.get("attendees")))
                if (!ids.contains(a)) ids.add(a);
        for (Object a : ids) {
            Map<String, Object> person = find("people", String.valueOf(a));
            out.add(m("id", a, "name", person.get("name"), "photo", image(person.get("photo"))));
        }
        for (Map<String, Object> u : maps(data.get("users"))) {
            boolean going = false;
            for (Map<String, Object> o : maps(e.get("occurrences"))) going |= has(u, "going", id(o));
            if (going && "public".equals(map(u.get("settings")).get("visibility")))
                out.add(m("id", u.get("id"), "name", u.get("name"), "photo", image(u.get("photo"))));
        }
        return out;
    }

    /** Leaderboards of a type (student|staff); null or "" gives all. */
    private List<Object> leaderboards(String type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : maps(data.get("leaderboards")))
            if (type == null || type.isEmpty() || type.equals(l.get("type"))) out.add(leaderboard(l));
        return out;
    }

    private Object leaderboard(Map<String, Object> l) {
        Map<String, Object> out = new LinkedHashMap<>(l);
        out.remove("type");
        return out;
    }

    private List<Object> teams(Map<String, Object> user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : maps(data.get("teams"))) out.add(team(user, t));
        return out;
    }

    private Object team(Map<String, Object> user, Map<String, Object> t) {
        return m("id", t.get("id"), "name", t.get("name"), "emblem", image(t.get("emblem")),
                "following", has(user, "following", id(t)));
    }

    /** A team's fixtures before now (latest first) or from now on (soonest first). */
    private List<Object> fixtures(String teamId, boolean past) {
        find("teams", teamId);
        String now = new SimpleDateFormat(FIXTURE_DATE).format(new Date());
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> f : maps(data.get("fixtures")))
            if (teamId.equals(String.valueOf(f.get("team_id"))) && (((String) f.get("date")).compareTo(now) < 0) == past)
                chosen.add(f);
        chosen.sort((a, b) -> ((String) a.get("date")).compareTo((String) b.get("date")));
        if (past) Collections.reverse(chosen);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : chosen) {
            Map<String, Object> fixture = new LinkedHashMap<>(f);
            fixture.remove("team_id");
            out.add(fixture);
        }
        return out;
    }

    private List<Object> tweets(String teamId) {
        find("teams", teamId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : maps(data.get("tweets"))) {
            if (!teamId.equals(String.valueOf(t.get("team_id")))) continue;
            Map<String, Object> tweet = new LinkedHashMap<>(t);
            tweet.remove("team_id");
            out.add(tweet);
        }
        return out;
    }

    // ---- state helpers

    private Map<String, Object> event(Map<String, String> p) {
        return find("events", req(p, "event_id"));
    }

    private Map<String, Object> occurrence(String id) {
        for (Map<String, Object> e : maps(data.get("events")))
            for (Map<String, Object> o : maps(e.get("occurrences")))
                if (String.valueOf(o.get("id")).equals(id)) return o;
        throw new Refusal(404, "No occurrence " + id);
    }

    /** The item with this id in a top-level list (events, teams, leaderboards, people). */
    private Map<String, Object> find(String what, String id) {
        for (Map<String, Object> item : maps(data.get(what)))
            if (String.valueOf(item.get("id")).equals(id)) return item;
        throw new Refusal(404, "No " + what + " item " + id);
    }

    private static String id(Map<String, Object> item) {
        return String.valueOf(item.get("id"));
    }

    /** Whether the user's id list (going, interested, checked_in, completed, following) holds this id. */
    private static boolean has(Map<String, Object> user, String key, String id) {
        for (Object o : list(user.get(key)))
            if (String.valueOf(o).equals(id)) return true;
        return false;
    }

    /** Adds the id to, or removes it from, the user's id list. */
    private static void mark(Map<String, Object> user, String key, String id, boolean on) {
        List<Object> ids = list(user.get(key));
        ids.removeIf(o -> String.valueOf(o).equals(id));
        if (on) ids.add(Integer.valueOf(id));
    }

    private String config(String key) {
        return (String) map(data.get("config")).get(key);
    }

    private String self() {
        return "http://localhost:" + port();
    }

    private String image(Object name) {
        return name == null || name.toString().isEmpty() ? "" : self() + "/images/" + name + ".png";
    }

    /** Turns the relative seed dates into "yyyy-MM-dd HH:mm:ss" (fixtures "yyyy-MM-dd HH:mm"). */
    private void resolveDates() {
        for (Map<String, Object> e : maps(data.get("events"))) {
            List<Map<String, Object>> occurrences = maps(e.get("occurrences"));
            for (Map<String, Object> o : occurrences) {
                o.put("start", when(o.get("start"), DATE));
                o.put("end", when(o.get("end"), DATE));
            }
            e.put("checkin_start", e.containsKey("checkin_start") ? when(e.get("checkin_start"), DATE) : occurrences.get(0).get("start"));
            e.put("checkin_end", e.containsKey("checkin_end") ? when(e.get("checkin_end"), DATE) : occurrences.get(0).get("end"));
        }
        for (Map<String, Object> f : maps(data.get("fixtures"))) f.put("date", when(f.get("date"), FIXTURE_DATE));
        for (Map<String, Object> t : maps(data.get("tweets"))) t.put("created_at", when(t.get("created_at"), DATE));
    }

    private static String when(Object relative, String format) {
        Matcher r = RELATIVE.matcher(String.valueOf(relative));
        if (!r.matches()) return String.valueOf(relative);
        Calendar c = Calendar.getInstance();
        int n = Integer.parseInt(r.group(1));
        c.add(r.group(2).equals("d") ? Calendar.DATE : r.group(2).equals("h") ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
        if (r.group(3) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(r.group(3)));
            c.set(Calendar.MINUTE, Integer.parseInt(r.group(4)));
        }
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    // ---- HTTP helpers

    /** Query string params, plus the JSON body's for POST (all values as strings). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            Map<String, Object> json;
            try {
                json = JSON.readValue(body, Map.class);
            } catch (IOException e) {
                throw new Refusal(400, "Body is not JSON");
            }
            for (Map.Entry<String, Object> e : json.entrySet())
                p.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return p;
    }

    private static String req(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) throw new Refusal(400, "Missing parameter " + name);
        return value;
    }

    private boolean basicAuthOk(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            String creds = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return creds.equals(config("basic_username") + ":" + config("basic_password"));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return out;
    }

    private static Object wrap(List<Object> items) {
        return m("data", items);
    }

    private static Object ok(String message) {
        return m("success", true, "message", message);
    }

    private static Object fail(String message) {
        return m("success", false, "message", message);
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        write(ex, status, bytes);
    }

    private static void png(HttpExchange ex, BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        write(ex, 200, out.toByteArray());
    }

    private static void write(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A solid square whose colour comes from the name. */
    private static BufferedImage placeholder(String name) {
        int size = 128;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        return image;
    }

    /** The number as a CODE_128 barcode. */
    private static BufferedImage barcode(String number) {
        try {
            BitMatrix bits = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 600, 150);
            BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++)
                for (int y = 0; y < bits.getHeight(); y++)
                    image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            return image;
        } catch (WriterException | IllegalArgumentException e) {
            throw new Refusal(400, "Cannot draw a barcode for " + number);
        }
    }
}
