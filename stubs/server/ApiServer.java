// Stand-in for the app's REST server (net/RestApi, POST /api/v1/...): accounts, guard links, alarms and
// purchases kept in memory; what the real server sends by SMS or push is printed to stdout instead.
package com.weldavel.weldavel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class ApiServer {

    static final String PREFIX = "/api/v1/";
    static final long TRIAL_SECONDS = 14 * 24 * 3600L;
    static final int MAX_GUARDS = 5;
    // The app's own name check (RegisterEnterNameFragment, MainPreferenceFragment).
    static final Pattern NAME = Pattern.compile("^[^<>{}\"/|;:.,~!?@#$%^=&*\\]\\\\()\\[\u00bf\u00a7\u00ab\u00bb\u03c9\u2299"
            + "\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a90-9_+]*$", Pattern.CASE_INSENSITIVE);
    static final String[] WORDS = {"apple", "river", "stone", "cloud", "maple", "tiger", "lamp", "orbit",
            "piano", "frost", "honey", "cedar", "wagon", "pearl", "flute", "ember", "lemon", "harbor", "quill",
            "meadow", "comet", "violet", "anchor", "basil", "canyon", "daisy", "falcon", "garnet", "island",
            "jungle", "kettle", "lotus"};

    /** One account, made on the first register_confirm of its phone. token is its public id in links. */
    public static class Account {
        public String token, userToken, device, phone, countryCode, name, passcode, language, uuid;
        public final Set<String> devices = new HashSet<>();
        public long registered;
        public boolean purchased;
        public String period, expire, transactionId, battery, lat, lon;
        public long activated;
    }

    /** child invited guard; status 0 invited, 1 accepted, 2 rejected. */
    public static class Link {
        public Account child, guard;
        public int status;
    }

    /**
     * status 1 started, 4 updated, 3 stopped; times in seconds, stopped 0 when not yet, updated the time of the
     * last position. informed once the guards were pushed, at the first update (the end of the app's countdown).
     */
    public static class Alarm {
        public String token, battery, lat, lon, bgmode;
        public Account owner;
        public long started, updated, stopped;
        public int status;
        public boolean informed;
    }

    public static class Reply {
        public final int code;
        public final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    static class Pending {
        String token, code, phone, countryCode, language, uuid;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, String> confirmCodes = new HashMap<>();
    private final Map<String, String> passcodeSms = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String country = "de";
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) server.setCountry(args[1]);
        System.out.println("ApiServer listening on " + server.url() + " (country " + server.country + ")");
    }

    /** Starts a server on port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- hooks for tests ----

    public void setCountry(String isoCode) {
        country = isoCode;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** Makes a registered account for phone (as a finished registration would), signed in on one device. */
    public synchronized Account addAccount(String phone, String name) {
        Account a = newAccount(phone);
        a.name = name;
        a.device = id();
        a.devices.add(a.device);
        return a;
    }

    public synchronized Link link(String childPhone, String guardPhone) {
        return findLink(accounts.get(childPhone), accounts.get(guardPhone));
    }

    public synchronized List<Alarm> alarms() {
        return new ArrayList<>(alarms);
    }

    public synchronized String lastConfirmCode(String phone) {
        return confirmCodes.get(phone);
    }

    public synchronized String lastPasscodeSms(String phone) {
        return passcodeSms.get(phone);
    }

    /** Every SMS and push printed so far, as "SMS <phone> <text>" and "PUSH <phone> push <code> <token> <message>". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Runs an endpoint in-process, e.g. call("accept_invitation", "user_token", t, "device_token", d, "child_token", c). */
    public Reply call(String endpoint, String... keyValues) {
        Map<String, List<String>> f = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            f.computeIfAbsent(keyValues[i], k -> new ArrayList<>()).add(keyValues[i + 1]);
        }
        return handle(endpoint.startsWith("/") ? endpoint : PREFIX + endpoint, f);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = handle(ex.getRequestURI().getPath(), parseForm(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, json(map("message", "server error")));
        }
        byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            f.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return f;
    }

    synchronized Reply handle(String path, Map<String, List<String>> f) {
        Reply r;
        try {
            if (!path.startsWith(PREFIX)) throw new Fail(404, "not found");
            r = new Reply(200, json(map("data", dispatch(path.substring(PREFIX.length()), f))));
        } catch (Fail e) {
            r = new Reply(e.code, json(map("message", e.getMessage())));
        }
        System.out.println("POST " + path + " -> " + r.code + " " + r.body);
        return r;
    }

    private Object dispatch(String ep, Map<String, List<String>> f) {
        switch (ep) {
            case "register_terms":
                return map("iso_code", country);
            case "register_phone":
                return registerPhone(f);
            case "register_confirm":
                return registerConfirm(f);
            default:
                break;
        }
        Account me = auth(f);
        Map<String, Object> ok = map("status", "ok");
        switch (ep) {
            case "register_name":
            case "account_name": {
                String name = one(f, "user_name");
                if (name.length() < 2 || !NAME.matcher(name).matches()) throw new Fail(422, "invalid name");
                me.name = name;
                return map("user_name", name);
            }
            case "register_passcode": {
                String code = one(f, "passcode");
                if (!code.matches("[0-9]+")) throw new Fail(422, "invalid passcode");
                me.passcode = code;
                return ok;
            }
            case "get_passcode":
                if (me.passcode == null) throw new Fail(422, "no passcode set");
                passcodeSms.put(me.phone, me.passcode);
                send("SMS " + me.phone + " Your disarm passcode is " + me.passcode);
                return ok;
            case "logout":
                me.devices.remove(one(f, "device_token"));
                return ok;
            case "delete":
                accounts.remove(me.phone);
                links.removeIf(l -> l.child == me || l.guard == me);
                alarms.removeIf(a -> a.owner == me);
                return ok;
            case "check_contacts": {
                StringBuilder sb = new StringBuilder();
                for (String p : many(f, "phones[]")) sb.append(accounts.containsKey(canon(p, me)) ? '1' : '0');
                return map("phones", sb.toString());
            }
            case "add_guards":
                return addGuards(me, f);
            case "guards":
                return map("guards", guardsOf(me), "children", childrenOf(me));
            case "accept_invitation":
            case "reject_invitation": {
                Link l = needLink(byToken(one(f, "child_token")), me);
                boolean accept = ep.startsWith("accept");
                l.status = accept ? 1 : 2;
                push(l.child, accept ? 2 : 3, me.token, label(me) + (accept ? " accepted" : " declined") + " to be your guard");
                return ok;
            }
            case "delete_guard": {
                Link l = needLink(me, byToken(one(f, "guard_token")));
                links.remove(l);
                push(l.guard, 4, me.token, label(me) + " removed you as guard");
                return ok;
            }
            case "delete_child": {
                Link l = needLink(byToken(one(f, "child_token")), me);
                links.remove(l);
                push(l.child, 5, me.token, label(me) + " is no longer your guard");
                return ok;
            }
            case "start_alarm": {
                Alarm a = new Alarm();
                a.token = id();
                a.owner = me;
                a.status = 1;
                a.started = a.updated = now();
                position(a, f);
                alarms.add(a);
                return map("token", a.token);
            }
            case "update_alarm": {
                Alarm a = runningAlarm(me, f);
                position(a, f);
                a.bgmode = one(f, "bgmode");
                a.updated = now();
                a.status = 4;
                if (!a.informed) pushGuards(me, 10, a.token, label(me) + " started an alarm");
                a.informed = true;
                return ok;
            }
            case "cancel_alarm": {
                Alarm a = runningAlarm(me, f);
                position(a, f);
                a.stopped = a.updated = now();
                a.status = 3;
                if (a.informed) pushGuards(me, 11, a.token, label(me) + " stopped the alarm");
                return ok;
            }
            case "get_alarm": {
                Alarm a = alarmByToken(one(f, "alarm_token"));
                if (a == null || !canSee(me, a)) throw new Fail(422, "unknown alarm");
                return map("token", a.token, "name", a.owner.name, "phone", a.owner.phone, "lat", a.lat, "lon", a.lon,
                        "battery", a.battery, "timestamp", Math.max(a.started, Math.max(a.updated, a.stopped)),
                        "what3words", what3words(a.lat, a.lon));
            }
            case "recent_alarms": {
                List<Object> list = new ArrayList<>();
                for (int i = alarms.size() - 1; i >= 0; i--) {
                    Alarm a = alarms.get(i);
                    if (!canSee(me, a)) continue;
                    list.add(map("token", a.token, "name", a.owner.name, "phone", a.owner.phone, "lat", a.lat,
                            "lon", a.lon, "battery", a.battery, "tm_started", a.started, "tm_updated", a.updated,
                            "tm_stopped", a.stopped, "status", a.status, "my_alarm", a.owner == me,
                            "what3words", what3words(a.lat, a.lon)));
                }
                return map("alarms", list);
            }
            case "activated":
                me.battery = one(f, "battery");
                me.lat = one(f, "lat");
                me.lon = one(f, "lon");
                me.activated = now();
                return ok;
            case "add_purchase":
                if (one(f, "transaction_id").isEmpty()) throw new Fail(422, "missing transaction_id");
                me.period = one(f, "period");
                me.expire = one(f, "expire");
                me.transactionId = one(f, "transaction_id");
                me.purchased = true;
                return map("premium", premium(me));
            default:
                throw new Fail(404, "unknown endpoint " + ep);
        }
    }

    // ---- registration ----

    private Object registerPhone(Map<String, List<String>> f) {
        Pending p = new Pending();
        p.phone = one(f, "phone");
        if (!p.phone.matches("\\+[0-9]+")) throw new Fail(422, "invalid phone number");
        p.token = id();
        p.code = String.format("%04d", random.nextInt(10000));
        p.countryCode = one(f, "country_code");
        p.language = one(f, "language");
        p.uuid = one(f, "uuid");
        pending.put(p.token, p);
        confirmCodes.put(p.phone, p.code);
        send("SMS " + p.phone + " Your confirmation code is " + p.code);
        return map("confirm_token", p.token, "confirm_code", p.code);
    }

    private Object registerConfirm(Map<String, List<String>> f) {
        Pending p = pending.get(one(f, "confirm_token"));
        if (p == null || !p.code.equals(one(f, "confirm_code"))) throw new Fail(422, "invalid confirmation code");
        pending.remove(p.token);
        Account a = accounts.get(p.phone);
        boolean isNew = a == null;
        if (isNew) a = newAccount(p.phone);
        a.countryCode = p.countryCode;
        a.language = p.language;
        a.uuid = p.uuid;
        a.device = id();
        a.devices.add(a.device);
        return map("user_token", a.userToken, "device_token", a.device, "user_name", a.name, "passcode", a.passcode,
                "is_new", isNew ? 1 : 0, "premium", premium(a), "timestamp", a.registered,
                "guards", guardsOf(a), "children", childrenOf(a));
    }

    private Account newAccount(String phone) {
        Account a = new Account();
        a.phone = phone;
        a.token = id();
        a.userToken = id();
        a.registered = now();
        accounts.put(phone, a);
        return a;
    }

    private Account auth(Map<String, List<String>> f) {
        String user = one(f, "user_token"), device = one(f, "device_token");
        for (Account a : accounts.values()) {
            if (a.userToken.equals(user) && a.devices.contains(device)) return a;
        }
        throw new Fail(401, "unknown user_token/device_token");
    }

    /** 1 after a purchase, else 0 during the trial from registration, 3 after it. */
    private int premium(Account a) {
        return a.purchased ? 1 : now() - a.registered < TRIAL_SECONDS ? 0 : 3;
    }

    // ---- guards ----

    private Object addGuards(Account me, Map<String, List<String>> f) {
        List<Account> invite = new ArrayList<>();
        for (String contact : many(f, "guards[]")) {
            Object phone;
            try {
                phone = ((Map<?, ?>) new JsonReader(contact).read()).get("phone");
            } catch (RuntimeException e) {
                throw new Fail(422, "invalid contact " + contact);
            }
            Account g = accounts.get(canon(phone == null ? "" : phone.toString(), me));
            if (g == null || g == me) throw new Fail(422, "no account for phone " + phone);
            if (!invite.contains(g)) invite.add(g);
        }
        int count = guardsOf(me).size();
        for (Account g : invite) {
            if (findLink(me, g) == null) count++;
        }
        if (count > MAX_GUARDS) throw new Fail(422, "no more than " + MAX_GUARDS + " guards");
        for (Account g : invite) {
            Link l = findLink(me, g);
            if (l == null) {
                l = new Link();
                l.child = me;
                l.guard = g;
                links.add(l);
            } else if (l.status != 2) {
                continue;
            }
            l.status = 0;
            push(g, 1, me.token, label(me) + " asks you to be a guard");
        }
        return map("guards", guardsOf(me));
    }

    private List<Object> guardsOf(Account a) {
        List<Object> list = new ArrayList<>();
        for (Link l : links) if (l.child == a) list.add(contact(l.guard, l.status));
        return list;
    }

    private List<Object> childrenOf(Account a) {
        List<Object> list = new ArrayList<>();
        for (Link l : links) if (l.guard == a) list.add(contact(l.child, l.status));
        return list;
    }

    private static Map<String, Object> contact(Account a, int status) {
        return map("token", a.token, "name", a.name, "phone", a.phone, "status", status);
    }

    private Link findLink(Account child, Account guard) {
        for (Link l : links) if (l.child == child && l.guard == guard && child != null) return l;
        return null;
    }

    private Link needLink(Account child, Account guard) {
        Link l = findLink(child, guard);
        if (l == null) throw new Fail(422, "unknown guard or child");
        return l;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) if (a.token.equals(token)) return a;
        return null;
    }

    /** A contact's phone in the form accounts are kept in: "+" and digits, national numbers with the user's dial code. */
    private static String canon(String phone, Account me) {
        String p = phone.replaceAll("[^0-9+]", "");
        if (p.startsWith("00")) return "+" + p.substring(2);
        if (!p.startsWith("+") && !p.isEmpty() && me.countryCode != null) return me.countryCode + p.replaceFirst("^0+", "");
        return p;
    }

    // ---- alarms ----

    private boolean canSee(Account me, Alarm a) {
        if (a.owner == me) return true;
        Link l = findLink(a.owner, me);
        return a.informed && l != null && l.status == 1;
    }

    private Alarm alarmByToken(String token) {
        for (Alarm a : alarms) if (a.token.equals(token)) return a;
        return null;
    }

    private Alarm runningAlarm(Account me, Map<String, List<String>> f) {
        Alarm a = alarmByToken(one(f, "alarm_token"));
        if (a == null || a.owner != me) throw new Fail(422, "unknown alarm");
        if (a.status == 3) throw new Fail(422, "alarm already stopped");
        return a;
    }

    private static void position(Alarm a, Map<String, List<String>> f) {
        a.battery = one(f, "battery");
        a.lat = one(f, "lat");
        a.lon = one(f, "lon");
    }

    /** Three words from a grid of about 100 m around the position (the real one comes from what3words). */
    static String what3words(String lat, String lon) {
        // Unlike what3words, where each 3 m square has its own three-word address, this rounds lat
        // and lon to thousandths of a degree and mixes them into h. It then takes three 5-bit
        // slices of h as indexes into the 32 WORDS. That allows only 32768 addresses, so many grid
        // cells share one. A lat or lon that does not parse counts as 0.
        long h = Math.round(number(lat) * 1000) * 1000003L + Math.round(number(lon) * 1000);
        return WORDS[(int) Math.floorMod(h, 32L)] + "." + WORDS[(int) Math.floorMod(h / 32, 32L)] + "."
                + WORDS[(int) Math.floorMod(h / 1024, 32L)];
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- SMS and push ----

    private void pushGuards(Account child, int code, String token, String message) {
        for (Link l : links) if (l.child == child && l.status == 1) push(l.guard, code, token, message);
    }

    private static String label(Account a) {
        return a.name != null ? a.name : a.phone;
    }

    private void push(Account to, int code, String token, String message) {
        send("PUSH " + to.phone + " push " + code + " " + token + " " + message);
    }

    private void send(String line) {
        outbox.add(line);
        System.out.println(line);
    }

    // ---- small helpers ----

    private static String one(Map<String, List<String>> f, String key) {
        List<String> v = f.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static List<String> many(Map<String, List<String>> f, String key) {
        List<String> v = f.get(key);
        return v == null ? new ArrayList<String>() : v;
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (o instanceof List) {
            String sep = "[";
            for (Object item : (List<?>) o) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Reads one JSON value: objects as Map, arrays as List, strings, numbers as Double, booleans, null. */
    static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object read() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean object = c == '{';
                char close = object ? '}' : ']';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                skipSpace();
                if (s.charAt(i) == close) {
                    i++;
                    return object ? m : l;
                }
                while (true) {
                    if (object) {
                        Object key = read();
                        skipSpace();
                        if (!(key instanceof String) || s.charAt(i++) != ':') throw new IllegalArgumentException("bad JSON at " + i);
                        m.put((String) key, read());
                    } else {
                        l.add(read());
                    }
                    skipSpace();
                    char d = s.charAt(i++);
                    if (d == close) return object ? m : l;
                    if (d != ',') throw new IllegalArgumentException("bad JSON at " + i);
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                for (char d; (d = s.charAt(i++)) != '"'; ) {
                    if (d == '\\') {
                        d = s.charAt(i++);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(d) >= 0) {
                            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                        }
                    }
                    sb.append(d);
                }
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return Double.valueOf(word);
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
