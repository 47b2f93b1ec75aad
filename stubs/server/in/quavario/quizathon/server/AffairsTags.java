package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's current-affairs script (Beta/currentaffairs/process.php): articles,
 * their categories and bookmarks, and the current-affairs quiz with answers and bookmarks per user.
 * Content comes from stubs/server/content.json (pictures from stubs/server/images/); what users do
 * is kept in one State per server.
 */
public final class AffairsTags {

    static final String CONTENT = "stubs/server/content.json";
    static final String IMAGES = "stubs/server/images/";
    static final int PAGE_SIZE = 10;

    private AffairsTags() {
    }

    public static void register(QuizServer server) {
        JsonObject c = load();
        pictures(server, c.getAsJsonArray("affairs"));
        final State s = new State(c);
        server.register("getAllCurrentAffairs", (q, store) -> s.articles(q, store, false));
        server.register("MyCurrentAffairsBookmark", (q, store) -> s.articles(q, store, true));
        server.register("getAllCurrentAffairsCategory", (q, store) -> {
            JsonObject r = ok();
            r.add("categories", s.categories);
            return r;
        });
        server.register("BookMarkCurrentaffairs", (q, store) ->
                s.bookmark(q, store, s.articleMarks, s.articleById, q.get("currentaffairs_id"), "Current affair"));
        server.register("sendMeCurrentAffairsQuestions", (q, store) -> s.quiz(q, store));
        server.register("CurrentAffairsQuizzUseranswer", (q, store) -> s.answer(q, store));
        server.register("MyCurrentAffairsBookmarkQuestions", (q, store) -> s.markedQuestions(q, store));
        server.register("BookMarkCurrentaffairsQuestions", (q, store) ->
                s.bookmark(q, store, s.questionMarks, s.questionById, q.get("question_id"), "Question"));
    }

    /** Content and what the users did: bookmarks and answers, keyed by user id. */
    static final class State {
        final JsonArray categories;
        final Map<String, String> categoryNames = new HashMap<>();
        /** Articles, newest first. */
        final List<JsonObject> articles = new ArrayList<>();
        final Map<String, JsonObject> articleById = new HashMap<>();
        /** Quiz days, newest first, each {date, questions[]}. */
        final List<JsonObject> days = new ArrayList<>();
        final Map<String, JsonObject> questionById = new HashMap<>();
        final Map<String, Set<String>> articleMarks = new HashMap<>();
        final Map<String, Set<String>> questionMarks = new HashMap<>();
        /** user id -> question id -> option chosen last ("option_N"). */
        final Map<String, Map<String, String>> answers = new HashMap<>();

        State(JsonObject c) {
            categories = c.getAsJsonArray("affairs_categories");
            for (JsonElement e : categories) {
                categoryNames.put(str(e, "id"), str(e, "name"));
            }
            for (JsonElement e : c.getAsJsonArray("affairs")) {
                articles.add(e.getAsJsonObject());
                articleById.put(str(e, "id"), e.getAsJsonObject());
            }
            Collections.sort(articles, (a, b) -> {
                int d = str(b, "date").compareTo(str(a, "date"));
                return d != 0 ? d : Integer.compare(num(str(b, "id")), num(str(a, "id")));
            });
            for (JsonElement e : c.getAsJsonArray("quiz_days")) {
                days.add(e.getAsJsonObject());
                for (JsonElement qe : e.getAsJsonObject().getAsJsonArray("questions")) {
                    questionById.put(str(qe, "id"), qe.getAsJsonObject());
                }
            }
            Collections.sort(days, (a, b) -> str(b, "date").compareTo(str(a, "date")));
        }

        JsonObject articles(Map<String, String> q, Store store, boolean marked) {
            String user = store.userId(q);
            Set<String> marks = set(articleMarks, user);
            Set<String> cats = ids(q.get("category_id"));
            String month = q.get("month");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject a : articles) {
                if (marked && !marks.contains(str(a, "id"))) continue;
                if (!cats.isEmpty() && !cats.contains(str(a, "category_id"))) continue;
                if (!inMonth(str(a, "date"), month)) continue;
                hits.add(a);
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : page(hits, q.get("page"))) {
                out.add(article(a, marks.contains(str(a, "id"))));
            }
            JsonObject r = ok();
            r.add("currentaffairs", out);
            return r;
        }

        JsonObject article(JsonObject a, boolean marked) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("category_id", str(a, "category_id"));
            o.addProperty("category_name", categoryNames.get(str(a, "category_id")));
            o.addProperty("title", str(a, "title"));
            o.addProperty("description", str(a, "description"));
            o.addProperty("fulldescription", str(a, "fulldescription"));
            o.addProperty("check_have_answer", "0");
            o.addProperty("have_answer", "");
            o.addProperty("image_desc", image(str(a, "image")));
            o.addProperty("view", str(a, "view"));
            o.addProperty("added", str(a, "date"));
            o.addProperty("likes", str(a, "likes"));
            o.addProperty("datetime", String.valueOf(unix(str(a, "date"))));
            o.addProperty("top", "0");
            o.addProperty("source", str(a, "source"));
            o.addProperty("source_short", str(a, "source"));
            o.addProperty("status", "1");
            o.addProperty("user_bookmark", marked ? 1 : 0);
            return o;
        }

        /** Sets or clears one bookmark; status "1" adds, "0" removes, anything else toggles. */
        JsonObject bookmark(Map<String, String> q, Store store, Map<String, Set<String>> all,
                            Map<String, JsonObject> items, String id, String what) {
            String user = store.userId(q);
            if (store.user(user) == null) return fail("User not found.");
            if (id == null || !items.containsKey(id)) return fail(what + " not found.");
            Set<String> marks = set(all, user);
            String status = q.get("status");
            boolean add = "1".equals(status) || (!"0".equals(status) && !marks.contains(id));
            if (add) marks.add(id);
            else marks.remove(id);
            JsonObject r = ok();
            r.addProperty("error_msg", what + (add ? " added to your bookmarks." : " removed from your bookmarks."));
            r.addProperty("user_bookmark", add ? 1 : 0);
            return r;
        }

        JsonObject quiz(Map<String, String> q, Store store) {
            String user = store.userId(q);
            Set<String> cats = ids(q.get("category_id"));
            String month = q.get("month");
            String date = blank(q.get("date")) ? "" : q.get("date").trim();
            String attempted = blank(q.get("attempted")) ? "" : q.get("attempted").trim().toLowerCase();
            JsonArray groups = new JsonArray();
            for (JsonObject day : days) {
                String d = str(day, "date");
                if (!date.isEmpty() && !date.equals(d)) continue;
                if (!inMonth(d, month)) continue;
                JsonArray qs = new JsonArray();
                for (JsonElement e : day.getAsJsonArray("questions")) {
                    JsonObject qo = e.getAsJsonObject();
                    if (!cats.isEmpty() && !cats.contains(str(qo, "category_id"))) continue;
                    String st = status(user, qo);
                    if (attempted.equals("notattempted") && !st.equals("0")) continue;
                    if (attempted.equals("correct") && !st.equals("1")) continue;
                    if (attempted.equals("incorrect") && !st.equals("2")) continue;
                    qs.add(question(user, qo));
                }
                if (qs.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("date", unix(d));
                g.add("questions", qs);
                groups.add(g);
            }
            JsonObject r = ok();
            r.add("questions", groups);
            return r;
        }

        JsonObject markedQuestions(Map<String, String> q, Store store) {
            String user = store.userId(q);
            Set<String> marks = set(questionMarks, user);
            JsonArray out = new JsonArray();
            for (JsonObject day : days) {
                for (JsonElement e : day.getAsJsonArray("questions")) {
                    if (marks.contains(str(e, "id"))) out.add(question(user, e.getAsJsonObject()));
                }
            }
            JsonObject r = ok();
            r.add("questions", out);
            return r;
        }

        JsonObject answer(Map<String, String> q, Store store) {
            String user = store.userId(q);
            if (store.auth(q) == null) return fail("User not found.");
            JsonObject qo = questionById.get(q.get("question_id"));
            if (qo == null) return fail("Question not found.");
            String option = q.get("option");
            if (option == null || !option.matches("option_[1-4]") || str(qo, option).isEmpty()) {
                return fail("Invalid option.");
            }
            Map<String, String> mine = answers.get(user);
            if (mine == null) answers.put(user, mine = new HashMap<>());
            mine.put(str(qo, "id"), option);
            JsonObject r = ok();
            r.addProperty("error_msg", "Answer saved.");
            r.addProperty("answer_status", status(user, qo));
            String pct = percentage(qo);
            if (pct != null) r.addProperty("totalpercentage", pct);
            return r;
        }

        JsonObject question(String user, JsonObject qo) {
            String id = str(qo, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("category_id", str(qo, "category_id"));
            o.addProperty("category_name", categoryNames.get(str(qo, "category_id")));
            o.addProperty("question", str(qo, "question"));
            for (int i = 1; i <= 4; i++) o.addProperty("option_" + i, str(qo, "option_" + i));
            o.addProperty("answer", str(qo, "answer"));
            o.addProperty("image", str(qo, "image"));
            o.addProperty("explanation", str(qo, "explanation"));
            String pct = percentage(qo);
            if (pct != null) o.addProperty("totalpercentage", pct);
            o.addProperty("answer_status", status(user, qo));
            o.addProperty("user_bookmark", set(questionMarks, user).contains(id) ? 1 : 0);
            return o;
        }

        /** "0" not attempted, "1" right, "2" wrong, from the user's last answer. */
        String status(String user, JsonObject qo) {
            Map<String, String> mine = answers.get(user);
            String option = mine == null ? null : mine.get(str(qo, "id"));
            if (option == null) return "0";
            return option.equalsIgnoreCase(str(qo, "answer")) ? "1" : "2";
        }

        /**
         * Share of players who got it right: the content's earlier plays ("played", "right") plus
         * every user's last answer here. Null while nobody has played it.
         */
        String percentage(JsonObject qo) {
            int played = qo.get("played").getAsInt();
            int right = qo.get("right").getAsInt();
            for (Map<String, String> mine : answers.values()) {
                String option = mine.get(str(qo, "id"));
                if (option == null) continue;
                played++;
                if (option.equalsIgnoreCase(str(qo, "answer"))) right++;
            }
            if (played == 0) return null;
            return Math.round(right * 100f / played) + " percentage";
        }
    }

    // ---- helpers shared with StoryTags ----

    static JsonObject load() {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(CONTENT)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONTENT, e);
        }
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error", "FALSE");
        return r;
    }

    /** Retrofit callers show the error text itself; some read error_msg instead. */
    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error", msg);
        r.addProperty("error_msg", msg);
        return r;
    }

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.trim().equals("null");
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "3, 7, " -> {3, 7}; empty means no filter. */
    static Set<String> ids(String joined) {
        Set<String> out = new HashSet<>();
        if (blank(joined)) return out;
        for (String id : joined.split(",")) {
            if (!blank(id)) out.add(id.trim());
        }
        return out;
    }

    /** month "01".."12" (or "1"); blank matches every date "yyyy-MM-dd". */
    static boolean inMonth(String date, String month) {
        return blank(month) || num(month) == num(date.substring(5, 7));
    }

    /** Unix seconds of noon UTC on "yyyy-MM-dd", the same calendar day in every usual zone. */
    static long unix(String date) {
        return LocalDate.parse(date).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
    }

    /** 1-based pages of PAGE_SIZE; no page means the first. */
    static <T> List<T> page(List<T> all, String page) {
        int p = Math.max(1, blank(page) ? 1 : num(page));
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static Set<String> set(Map<String, Set<String>> all, String user) {
        Set<String> s = all.get(user == null ? "" : user);
        if (s == null) all.put(user == null ? "" : user, s = new LinkedHashSet<>());
        return s;
    }

    /** Puts the items' pictures (stubs/server/images/NAME) where the server serves them. */
    static void pictures(QuizServer server, JsonArray items) {
        for (JsonElement e : items) {
            String name = str(e, "image");
            if (name.isEmpty() || server.store.images.containsKey(name)) continue;
            try {
                server.store.images.put(name, Files.readAllBytes(Paths.get(IMAGES + name)));
            } catch (IOException ex) {
                throw new IllegalStateException("cannot read " + IMAGES + name, ex);
            }
        }
    }

    /** Picture URL on this server, /api/uploads/NAME ("" stays ""). */
    static String image(String file) {
        if (file.isEmpty()) return "";
        return System.getProperty("api.base.url") + "uploads/" + file;
    }
}
