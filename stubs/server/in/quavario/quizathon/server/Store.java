package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for the backend's database: all state of the replacement server, in memory. Content and
 * settings come from data.json beside the server (stubs/server/data.json).
 */
public final class Store {

    /** One user's Today's 10 (or pool quiz) of one day. */
    public static final class Play {
        public boolean attempted, submitted;
        public final Map<String, String> answers = new LinkedHashMap<String, String>(); // question id -> "option_N"
        public int correct;
        public long timeMs;
    }

    public JsonObject data;
    /** "now" of the server; null = the system clock in the current default time zone. */
    public Clock clock;
    public Random random = new Random();
    public boolean maintenance, ads;
    public String maintenanceMsg;
    /** "http://127.0.0.1:PORT/api/", set when the server starts. */
    public String baseUrl = "";

    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    public final Map<String, String> otp = new HashMap<String, String>();                 // user_id -> last OTP sent
    public final Map<String, String> passwordResets = new HashMap<String, String>();      // email -> reset code sent
    public final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>(); // user_id -> token_id -> push token
    public final Map<String, TreeMap<LocalDate, Play>> plays = new HashMap<String, TreeMap<LocalDate, Play>>();
    public final Map<String, TreeMap<LocalDate, Play>> poolPlays = new HashMap<String, TreeMap<LocalDate, Play>>();
    public final Map<LocalDate, List<String>> lucky = new HashMap<LocalDate, List<String>>(); // week's Monday -> drawn user ids
    public final Map<String, Long> credits = new HashMap<String, Long>();                 // user_id -> points besides wins (referral bonus)
    public final Map<String, Long> redeemed = new HashMap<String, Long>();                // user_id -> points redeemed in all
    public final List<JsonObject> redemptions = new ArrayList<JsonObject>();
    public final List<JsonObject> feedback = new ArrayList<JsonObject>();
    public final Map<String, List<JsonObject>> notifications = new HashMap<String, List<JsonObject>>();
    public final Map<String, Set<String>> storyLikes = new HashMap<String, Set<String>>(); // user_id -> liked story ids
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();              // uploaded pictures, /api/uploads/NAME
    private int lastId;

    public Store(JsonObject data) {
        this.data = data;
        maintenance = "1".equals(str(data.getAsJsonObject("maintenance"), "status"));
        maintenanceMsg = str(data.getAsJsonObject("maintenance"), "msg");
        ads = "1".equals(str(data, "ads"));
    }

    /** Reads stubs/server/data.json (from the working directory), else data.json from the class path. */
    public static Store load() throws IOException {
        File f = new File("stubs/server/data.json");
        Reader r;
        if (f.isFile()) {
            r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = Store.class.getResourceAsStream("/data.json");
            if (in == null) throw new IOException("data.json not found");
            r = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        try {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        } finally {
            r.close();
        }
    }

    public LocalDateTime now() {
        return clock == null ? LocalDateTime.now() : LocalDateTime.now(clock);
    }

    /** Makes "now" this local date-time (in the default time zone) and keeps it there. */
    public void setNow(LocalDateTime t) {
        java.time.ZoneId z = java.time.ZoneId.systemDefault();
        clock = Clock.fixed(t.atZone(z).toInstant(), z);
    }

    // ---- users

    public JsonObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public String userId(Map<String, String> q) {
        return q.containsKey("user_id") ? q.get("user_id") : q.get("userId");
    }

    /** The request's user when its token is that user's, else null. */
    public JsonObject auth(Map<String, String> q) {
        JsonObject u = user(userId(q));
        return u != null && str(u, "token").equals(q.get("token")) ? u : null;
    }

    public JsonObject byToken(String token) {
        return find("token", token);
    }

    public JsonObject byEmail(String email) {
        return find("email", email);
    }

    public JsonObject byKey(String key) {
        return find("key", key);
    }

    public JsonObject byCode(String refferalCode) {
        return find("refferal_code", refferalCode);
    }

    private JsonObject find(String k, String v) {
        if (v == null || v.trim().isEmpty()) return null;
        for (JsonObject u : users.values()) if (str(u, k).equalsIgnoreCase(v.trim())) return u;
        return null;
    }

    /** A new user with its id, api token and own referral code; otp_status "0" until a mobile number is verified. */
    public JsonObject addUser(String name, String email, String key, String picture) {
        String id = String.valueOf(++lastId);
        String letters = (name == null ? "" : name).toUpperCase().replaceAll("[^A-Z]", "");
        JsonObject u = QuizServer.json("user_id", id, "name", name == null ? "" : name, "email", email == null ? "" : email,
                "key", key == null ? "" : key, "user_profile", picture == null ? "" : picture, "mobile", "", "otp_status", "0",
                "state", "", "age", "", "password", "", "referred_by", "",
                "refferal_code", (letters + "QUIZ").substring(0, 4) + (100 + lastId),
                "token", UUID.randomUUID().toString().replace("-", ""));
        users.put(id, u);
        notify(id, "welcome", u.get("name").getAsString());
        return u;
    }

    /** Links a user to the owner of the referral code he used and credits the owner's bonus. */
    public void refer(JsonObject user, JsonObject owner) {
        user.addProperty("referred_by", str(owner, "user_id"));
        long bonus = num(data.getAsJsonObject("wallet"), "referral_bonus");
        add(credits, str(owner, "user_id"), bonus);
        notify(str(owner, "user_id"), "referral", str(user, "name"), bonus);
    }

    /** Generates, keeps and "sends" a new 4-digit OTP for the user. */
    public String newOtp(String userId) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        otp.put(userId, code);
        return code;
    }

    public static String hash(String password) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Adds a notification from data.json's "notifications" KIND {title, text}; text is formatted with args. */
    public void notify(String userId, String kind, Object... args) {
        JsonObject t = data.getAsJsonObject("notifications").getAsJsonObject(kind);
        List<JsonObject> l = notifications.get(userId);
        if (l == null) notifications.put(userId, l = new ArrayList<JsonObject>());
        l.add(QuizServer.json("title", str(t, "title"), "notification_name", String.format(str(t, "text"), args),
                "created_at", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "tag", str(t, "tag")));
    }

    // ---- Today's 10

    public JsonObject quiz() {
        return data.getAsJsonObject("quiz");
    }

    /** The day's questions (with their answers) from the pool in data.json; none on Sunday. */
    public List<JsonObject> questions(LocalDate day) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray pool = data.getAsJsonArray("questions");
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY || pool.size() == 0) return out;
        int n = pool.size(), k = (int) Math.min(num(quiz(), "per_day"), n);
        long start = Math.floorMod(day.toEpochDay() * k, (long) n);
        for (int i = 0; i < k; i++) out.add(pool.get((int) ((start + i) % n)).getAsJsonObject());
        return out;
    }

    /** Mon-Sat, from quiz.open to before quiz.close. */
    public boolean quizOpen(LocalDateTime t) {
        return t.getDayOfWeek() != DayOfWeek.SUNDAY && !t.toLocalTime().isBefore(time("open"))
                && t.toLocalTime().isBefore(time("close"));
    }

    /** A time of data.json's "quiz" (open, close, announce_daily, announce_weekly, announce_lucky). */
    public LocalTime time(String key) {
        return LocalTime.parse(str(quiz(), key));
    }

    public Play play(String userId, LocalDate day) {
        return playIn(plays, userId, day);
    }

    public Play poolPlay(String userId, LocalDate day) {
        return playIn(poolPlays, userId, day);
    }

    private static Play playIn(Map<String, TreeMap<LocalDate, Play>> m, String userId, LocalDate day) {
        TreeMap<LocalDate, Play> d = m.get(userId);
        if (d == null) m.put(userId, d = new TreeMap<LocalDate, Play>());
        Play p = d.get(day);
        if (p == null) d.put(day, p = new Play());
        return p;
    }

    /** Records a submitted Today's 10 directly (for seeding): the day's first CORRECT questions answered right, the rest wrong. */
    public Play record(String userId, LocalDate day, int correct, long timeMs) {
        Play p = play(userId, day);
        p.attempted = p.submitted = true;
        p.answers.clear();
        List<JsonObject> qs = questions(day);
        for (int i = 0; i < qs.size(); i++) {
            String right = str(qs.get(i), "answer");
            p.answers.put(str(qs.get(i), "id"), i < correct ? right : "option_1".equals(right) ? "option_2" : "option_1");
        }
        p.correct = correct;
        p.timeMs = timeMs;
        return p;
    }

    /** The user's submitted plays (date order). */
    public List<Map.Entry<LocalDate, Play>> submitted(String userId) {
        List<Map.Entry<LocalDate, Play>> out = new ArrayList<Map.Entry<LocalDate, Play>>();
        TreeMap<LocalDate, Play> d = plays.get(userId);
        if (d != null) for (Map.Entry<LocalDate, Play> e : d.entrySet()) if (e.getValue().submitted) out.add(e);
        return out;
    }

    /** Every date on which someone submitted Today's 10. */
    public Set<LocalDate> playedDays() {
        Set<LocalDate> s = new HashSet<LocalDate>();
        for (String u : plays.keySet()) for (Map.Entry<LocalDate, Play> e : submitted(u)) s.add(e.getKey());
        return s;
    }

    // ---- small helpers

    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static long num(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    public static void add(Map<String, Long> m, String k, long v) {
        m.put(k, (m.containsKey(k) ? m.get(k) : 0L) + v);
    }

    /** Milliseconds as seconds text: 119050 -> "119.05". */
    public static String secs(long ms) {
        return ms == 0 ? "0" : BigDecimal.valueOf(ms, 3).stripTrailingZeros().toPlainString();
    }
}
