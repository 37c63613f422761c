/*
 * STAND-IN for the app's web service. This is NOT the real service (which cannot be had); it is a
 * small working replacement written from the app's own parsing code. JDK only. Answers are
 * computed from in-memory seeded state, never canned. Every Host is served (stubs/hosts points the
 * host names the app uses at 127.0.0.1).
 *
 * Run (from the project root):  java stubs/server/webservice/ServiceStandIn.java [port] [cooldownSeconds]
 *   defaults: port 80 on 127.0.0.1, cool-down 120 s.
 * In-process (tests):  ServiceStandIn s = ServiceStandIn.start(80, 3); ... s.requests ... s.stop();
 *
 * Seeded data: shops 1 (three coupons), 2 (punch card only), 3 (one coupon + punch card, app
 * package "com.example.shopapp"); every shop's PIN is "1234" (the app joins four PIN boxes);
 * user "7" known by device id "known-device-7"; survey comments 1-3 good, 4-6 bad;
 * location-notification code "1234567890" -> shop 3.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceStandIn {

    /** Every request received, as "METHOD uri body" (body omitted when empty). Thread-safe. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private static final String BASE = "/api/index.php/service/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final long cooldownMs;

    // ---- state (guarded by this) ----
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();   // user id -> user
    private final Map<String, String> comments = new LinkedHashMap<>(); // survey comment id -> text
    private final Map<String, String> plotCodes = new HashMap<>();   // notification code -> shop id
    private final Map<String, Use> couponUse = new HashMap<>();      // user|shop|coupon -> state
    private final Map<String, Use> punchUse = new HashMap<>();       // user|shop -> state
    private final List<Map<String, String>> surveys = new ArrayList<>();
    private final List<Map<String, String>> socialPosts = new ArrayList<>();
    private int nextUserId = 8;

    static final class Shop {
        String id, name, offer, image, mile, desc, lat, lng, address, phone, pin, androidPackage;
        boolean active = true;
        final List<String[]> coupons = new ArrayList<>(); // {couponid, image, priority}
        String loyaltyId, loyaltyImage;
        int maxPunch;
    }

    static final class User { String id, name, email, device, devicetype, regid; }

    /** Per user and shop (and coupon): survey owed, cool-down end, punch count. */
    static final class Use { boolean surveyOwed; long waitUntil; int count; }

    // =====================================================================================
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int cooldown = args.length > 1 ? Integer.parseInt(args[1]) : 120;
        start(port, cooldown);
        System.out.println("ServiceStandIn (stand-in web service) on http://127.0.0.1:" + port
                + "/ cool-down " + cooldown + " s");
        Thread.currentThread().join();
    }

    /** Starts a fresh, freshly seeded server on 127.0.0.1:port. */
    public static ServiceStandIn start(int port, int cooldownSeconds) throws IOException {
        return new ServiceStandIn(port, cooldownSeconds);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private ServiceStandIn(int port, int cooldownSeconds) throws IOException {
        this.cooldownMs = cooldownSeconds * 1000L;
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "service-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    private void seed() {
        Shop s1 = shop("1", "Harbor Grill", "3 coupons", "12.5", "Burgers and seafood by the harbor",
                "24.5551", "-81.7800", "101 Harbor Rd, Key West, FL", "3055550101");
        s1.coupons.add(new String[]{"101", "images/coupon101.jpg", "1"});
        s1.coupons.add(new String[]{"102", "images/coupon102.jpg", "2"});
        s1.coupons.add(new String[]{"103", "images/coupon103.jpg", "3"});
        Shop s2 = shop("2", "Bike Rental Hut", "Punch card", "48.0", "Ride five times, the sixth is free",
                "24.7136", "-81.0903", "48 Overseas Hwy, Marathon, FL", "3055550202");
        s2.loyaltyId = "201"; s2.loyaltyImage = "images/punch201.png"; s2.maxPunch = 5;
        Shop s3 = shop("3", "Dive Shop", "Coupon and punch card", "99.2", "Snorkel trips and gear",
                "25.0865", "-80.4473", "99 Ocean Dr, Key Largo, FL", "3055550303");
        s3.coupons.add(new String[]{"301", "images/coupon301.jpg", "1"});
        s3.loyaltyId = "302"; s3.loyaltyImage = "images/punch302.png"; s3.maxPunch = 3;
        s3.androidPackage = "com.example.shopapp";

        User u = new User();
        u.id = "7"; u.name = "Pat Example"; u.email = "pat@example.com"; u.device = "known-device-7";
        u.devicetype = "android"; u.regid = "";
        users.put(u.id, u);

        String[] texts = {"Great service", "Great value", "Will come again",
                "Slow service", "Too expensive", "Will not come again"};
        for (int i = 0; i < texts.length; i++) comments.put(String.valueOf(i + 1), texts[i]);
        plotCodes.put("1234567890", "3");
    }

    private Shop shop(String id, String name, String offer, String mile, String desc,
                      String lat, String lng, String address, String phone) {
        Shop s = new Shop();
        s.id = id; s.name = name; s.offer = offer; s.mile = mile; s.desc = desc; s.lat = lat;
        s.lng = lng; s.address = address; s.phone = phone; s.pin = "1234";
        s.image = "images/shop" + id + ".png";
        shops.put(id, s);
        return s;
    }

    // =====================================================================================
    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String uri = ex.getRequestURI().toString();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(body.isEmpty() ? method + " " + uri : method + " " + uri + " " + body);
            String path = ex.getRequestURI().getRawPath();
            String lower = path.toLowerCase();
            if (method.equals("GET") && (lower.endsWith(".png") || lower.endsWith(".jpg")
                    || lower.endsWith(".jpeg") || lower.endsWith(".gif"))) {
                String fmt = lower.endsWith(".png") ? "png" : lower.endsWith(".gif") ? "gif" : "jpg";
                send(ex, 200, fmt.equals("jpg") ? "image/jpeg" : "image/" + fmt, image(fmt, path));
                return;
            }
            Object answer;
            int status = 200;
            synchronized (this) {
                answer = route(method, path, body);
            }
            if (answer == null) {
                status = 404;
                answer = obj("Result", "Unknown call");
            }
            if (answer instanceof String text) {
                send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, status, "application/json; charset=utf-8",
                        json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", json(obj("Result", "Server error: " + e))
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Returns a Map/List (sent as JSON), a String (sent as text) or null (unknown call). */
    private Object route(String method, String path, String body) {
        if (path.equals("/api/couponapi.php") && method.equals("POST")) {
            Map<String, String> f = form(body);
            return couponApi(f.get("shopid"), f.get("userid"));
        }
        if ((path.equals("/socialmedia/socialmedia.php") || path.equals("/socialmedia/shopsocialmedia.php"))
                && method.equals("POST")) {
            Map<String, String> f = form(body);
            f.put("_call", path.substring(path.lastIndexOf('/') + 1));
            socialPosts.add(f);
            return "Posted";
        }
        if (!path.startsWith(BASE)) return null;
        List<String> seg = new ArrayList<>(Arrays.asList(path.substring(BASE.length()).split("/", -1)));
        for (int i = 0; i < seg.size(); i++) seg.set(i, URLDecoder.decode(seg.get(i), StandardCharsets.UTF_8));
        String call = seg.get(0);
        if (method.equals("POST")) {
            Map<String, String> in;
            try {
                in = parseFlatJson(body);
            } catch (RuntimeException e) {
                return obj("Result", "Invalid JSON body");
            }
            switch (call) {
                case "addUser": return addUser(in);
                case "addcouponsurvey": return survey("coupon", in);
                case "addpunchsurvey": return survey("punch", in);
                case "addsurvey": return survey("any", in);
                default: return null;
            }
        }
        if (!method.equals("GET")) return null;
        switch (call) {
            case "admindetails":
                return obj("AdminDetails", List.of(obj("fld_splashimg", "images/splash.png",
                        "fld_logoimg", "images/logo.png", "fld_cancelimg", "images/cancel.png",
                        "fld_faqimg", "images/faq.png")));
            case "specialoffer":
                return obj("SpecialOffer", List.of(obj("fld_specialid", "1", "fld_specialimg", "images/special1.jpg")));
            case "policealert":
                return obj("PoliceAlert", List.of(obj("fld_policeid", "1", "fld_policeimg", "images/police1.jpg")));
            case "checkdevice": return checkDevice(arg(seg, 1), arg(seg, 2));
            case "shopdetails": {
                List<Object> list = new ArrayList<>();
                for (Shop s : shops.values())
                    list.add(obj("fld_shopid", s.id, "fld_shopname", s.name, "fld_offer", s.offer,
                            "fld_shopimage", s.image, "fld_milemarker", s.mile, "fld_offerdesc", s.desc));
                return obj("Shopdetails", list);
            }
            case "livestoreurl": {
                Shop s = shops.get(arg(seg, 1));
                if (s == null || s.androidPackage == null) return obj("Result", "Failed");
                return obj("Result", "Success", "Shopdetails", json(List.of(obj("fld_android", s.androidPackage))));
            }
            case "shopcount": {
                Shop s = shops.get(arg(seg, 1));
                if (s == null) return obj("Result", "No Shop Found");
                boolean c = !s.coupons.isEmpty(), p = s.loyaltyId != null;
                return obj("Result", "Success", "Keyresult", c && p ? "2" : p ? "1" : "0");
            }
            case "getsurvey": {
                List<Object> list = new ArrayList<>();
                comments.forEach((id, t) -> list.add(obj("fld_surveycmtid", id, "fld_surveycmt", t)));
                return obj("Survey", list);
            }
            case "couponkey": return couponKey(arg(seg, 1), arg(seg, 2));
            case "punchkey": return punchKey(arg(seg, 1), arg(seg, 2));
            case "couponcount": return couponCount(arg(seg, 1), arg(seg, 2), arg(seg, 3), arg(seg, 4));
            case "punchcount": return punchCount(arg(seg, 1), arg(seg, 2), arg(seg, 3));
            case "getplotshop": {
                String shopId = plotCodes.get(arg(seg, 1));
                if (shopId == null) return obj("Result", "Failed", "user", "No shop found for this code");
                return obj("Result", "Success", "Shopid", json(obj("fld_shopid", shopId)));
            }
            default: return null;
        }
    }

    private static String arg(List<String> seg, int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    // ---- users ----
    private Object checkDevice(String device, String regid) {
        for (User u : users.values()) {
            if (!device.isEmpty() && device.equals(u.device)) {
                if (!regid.isEmpty()) u.regid = regid;
                return obj("Result", "Success", "Shopdetails", json(List.of(obj("fld_userid", u.id))));
            }
        }
        return obj("Result", "Failed");
    }

    private Object addUser(Map<String, String> in) {
        String name = in.getOrDefault("fld_username", "").trim();
        String email = in.getOrDefault("fld_useremail", "").trim();
        String device = in.getOrDefault("fld_deviceid", "").trim();
        String type = in.getOrDefault("fld_devicetype", "").trim();
        if (name.isEmpty()) return obj("Result", "User name is required");
        if (email.isEmpty()) return obj("Result", "Email is required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("Result", "Email is not valid");
        if (device.isEmpty()) return obj("Result", "Device id is required");
        if (type.isEmpty()) return obj("Result", "Device type is required");
        User u = null;
        for (User x : users.values()) if (device.equals(x.device)) u = x;
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.device = device;
            u.regid = "";
            users.put(u.id, u);
        }
        u.name = name; u.email = email; u.devicetype = type;
        return obj("Result", "Success", "fld_userid", u.id);
    }

    // ---- coupons ----
    private long left(Use u) {
        if (u == null) return 0;
        long ms = u.waitUntil - System.currentTimeMillis();
        return ms <= 0 ? 0 : (ms + 999) / 1000;
    }

    private static String hms(long s) {
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    private boolean usable(Use u) {
        return u == null || (!u.surveyOwed && left(u) == 0);
    }

    private static String[] coupon(Shop s, String couponId) {
        if (couponId == null || couponId.isEmpty()) return s.coupons.isEmpty() ? null : s.coupons.get(0);
        for (String[] c : s.coupons) if (c[0].equals(couponId)) return c;
        return null;
    }

    private Object couponApi(String shopId, String user) {
        Shop s = shopId == null ? null : shops.get(shopId);
        if (s == null) return obj("Result", "No Shop Found");
        List<Object> list = new ArrayList<>();
        for (String[] c : s.coupons) {
            Use u = couponUse.get(user + "|" + s.id + "|" + c[0]);
            long left = left(u);
            list.add(obj("fld_couponid", c[0], "fld_couponimage", c[1], "fld_priority", c[2],
                    "CouponStatus", usable(u) ? "Available" : "Not Available",
                    "ServeyResult", u != null && u.surveyOwed ? "Survey Available" : "Survey Not Available",
                    "TimeResult", left > 0 ? hms(left) : "Time Not Available"));
        }
        Map<String, Object> inner = obj("result", json(list));
        Map<String, Object> top = obj("CouponResult", List.of(inner));
        for (Map<String, Object> m : List.of(inner, top)) {
            m.put("fld_shopname", s.name); m.put("fld_shoplat", s.lat); m.put("fld_shoplng", s.lng);
            m.put("fld_address", s.address); m.put("fld_shopphoneno", s.phone);
        }
        return top;
    }

    private Object couponKey(String shopId, String user) {
        Shop s = shops.get(shopId);
        if (s == null) return obj("Result", "No Shop Found");
        String[] c = coupon(s, null);
        if (c == null) return obj("Result", "No Coupon Found");
        Use u = couponUse.get(user + "|" + s.id + "|" + c[0]);
        if (usable(u))
            return obj("Result", "Success", "approved", s.active ? "true" : "false",
                    "Image", List.of(obj("fld_shoplat", s.lat, "fld_shoplng", s.lng, "fld_address", s.address,
                            "fld_couponimage", c[1], "fld_shopname", s.name, "fld_shopphoneno", s.phone)));
        return obj("Result", "Failed", "Remainingtime", List.of(obj(
                "register", u.surveyOwed ? "Available" : "Not Available", "time_diff", hms(left(u)))));
    }

    private Object couponCount(String shopId, String user, String pin, String couponId) {
        Shop s = shops.get(shopId);
        if (s == null) return obj("result", "No Shop Found");
        if (!s.pin.equals(pin)) return obj("result", "Invalid PIN");
        String[] c = coupon(s, couponId);
        if (c == null) return obj("result", "No Coupon Found");
        if (!s.active) return obj("result", "Coupon Not Active");
        String key = user + "|" + s.id + "|" + c[0];
        if (!usable(couponUse.get(key))) return obj("result", "Coupon Not Available");
        Use u = new Use();
        u.surveyOwed = true;
        u.waitUntil = System.currentTimeMillis() + cooldownMs;
        couponUse.put(key, u);
        return obj("result", "success");
    }

    // ---- punch cards ----
    private Object punchKey(String shopId, String user) {
        Shop s = shops.get(shopId);
        if (s == null) return obj("Result", "No Shop Found");
        if (s.loyaltyId == null) return obj("Result", "No Punch Card");
        Use u = punchUse.get(user + "|" + s.id);
        String count = String.valueOf(u == null ? 0 : u.count), max = String.valueOf(s.maxPunch);
        long left = left(u);
        if (usable(u))
            return obj("Result", "Success", "approved", s.active ? "true" : "false",
                    "Offer", u != null && u.count >= s.maxPunch ? "Available" : "Not Available",
                    "Image", List.of(obj("fld_loyaltyid", s.loyaltyId, "punchcount", count, "maximum_punch", max,
                            "fld_loyaltyimage", s.loyaltyImage, "fld_shopname", s.name, "fld_shoplat", s.lat,
                            "fld_shoplng", s.lng, "fld_address", s.address, "fld_shopphoneno", s.phone)));
        if (left == 0)
            return obj("Result", "Activate the Survey", "PunchDetail", List.of(obj(
                    "fld_loyaltyid", s.loyaltyId, "punchcount", count, "maximum_punch", max)));
        return obj("Result", "Failed", "Remaingtime", List.of(obj(
                "register", u.surveyOwed ? "Available" : "Not Available", "time_diff", hms(left),
                "fld_loyaltyid", s.loyaltyId, "punchcount", count, "maximumcount", max)));
    }

    private Object punchCount(String shopId, String user, String pin) {
        Shop s = shops.get(shopId);
        if (s == null) return obj("result", "No Shop Found");
        if (!s.pin.equals(pin)) return obj("result", "Invalid PIN");
        if (s.loyaltyId == null) return obj("result", "No Punch Card");
        if (!s.active) return obj("result", "Punch Card Not Active");
        String key = user + "|" + s.id;
        Use u = punchUse.get(key);
        if (!usable(u)) return obj("result", "Punch Not Available");
        if (u == null) punchUse.put(key, u = new Use());
        // One more punch, up to the card's maximum.
        u.count = Math.min(u.count + 1, s.maxPunch);
        u.surveyOwed = true;
        u.waitUntil = System.currentTimeMillis() + cooldownMs;
        return obj("result", "success", "punchcount", String.valueOf(u.count));
    }

    // ---- surveys ----
    private Object survey(String kind, Map<String, String> in) {
        String cmt = in.getOrDefault("fld_surveycmtid", "");
        if (!comments.containsKey(cmt)) return obj("Result", "Please select a comment");
        String shopId = in.getOrDefault("fld_shopid", ""), user = in.getOrDefault("fld_userid", "");
        Map<String, String> rec = new LinkedHashMap<>(in);
        rec.put("_kind", kind);
        surveys.add(rec);
        if (!kind.equals("punch")) {
            String one = user + "|" + shopId + "|" + in.getOrDefault("fld_couponid", "");
            boolean specific = kind.equals("coupon") && couponUse.containsKey(one);
            for (Map.Entry<String, Use> e : couponUse.entrySet())
                if (specific ? e.getKey().equals(one) : e.getKey().startsWith(user + "|" + shopId + "|"))
                    e.getValue().surveyOwed = false;
        }
        if (!kind.equals("coupon")) {
            Use u = punchUse.get(user + "|" + shopId);
            if (u != null) u.surveyOwed = false;
        }
        return obj("Result", "Success");
    }

    // =====================================================================================
    // tiny JSON writer / flat-object reader, form decoding, images

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else {
            String s = String.valueOf(o);
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** Reads a flat JSON object whose values are strings (numbers/true/false/null kept as text). */
    static Map<String, String> parseFlatJson(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] p = {0};
        skip(text, p);
        expect(text, p, '{');
        skip(text, p);
        if (peek(text, p) == '}') return m;
        while (true) {
            skip(text, p);
            String key = readString(text, p);
            skip(text, p);
            expect(text, p, ':');
            skip(text, p);
            String value;
            if (peek(text, p) == '"') {
                value = readString(text, p);
            } else {
                int start = p[0];
                while (p[0] < text.length() && ",} \t\r\n".indexOf(text.charAt(p[0])) < 0) p[0]++;
                value = text.substring(start, p[0]);
                if (value.isEmpty() || value.startsWith("{") || value.startsWith("["))
                    throw new IllegalArgumentException("flat string values only");
                if (value.equals("null")) value = "";
            }
            m.put(key, value);
            skip(text, p);
            char c = peek(text, p);
            p[0]++;
            if (c == '}') return m;
            if (c != ',') throw new IllegalArgumentException("bad JSON at " + p[0]);
        }
    }

    private static char peek(String t, int[] p) {
        if (p[0] >= t.length()) throw new IllegalArgumentException("unexpected end of JSON");
        return t.charAt(p[0]);
    }

    private static void skip(String t, int[] p) {
        while (p[0] < t.length() && Character.isWhitespace(t.charAt(p[0]))) p[0]++;
    }

    private static void expect(String t, int[] p, char c) {
        if (peek(t, p) != c) throw new IllegalArgumentException("expected " + c + " at " + p[0]);
        p[0]++;
    }

    private static String readString(String t, int[] p) {
        expect(t, p, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = peek(t, p);
            p[0]++;
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            char e = peek(t, p);
            p[0]++;
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(t.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                default: sb.append(e); // " \ /
            }
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    /** A small solid-colour image (colour from the path) in the given format. */
    static byte[] image(String fmt, String path) {
        Color[] palette = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00), new Color(0x8E24AA)};
        Color color = palette[Math.floorMod(path.hashCode(), palette.length)];
        return IMAGES.computeIfAbsent(fmt + color.getRGB(), k -> {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (!ImageIO.write(img, fmt, out)) throw new IOException("no writer for " + fmt);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
