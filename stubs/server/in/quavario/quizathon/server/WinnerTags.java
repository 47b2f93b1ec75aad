package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static in.quavario.quizathon.server.AccountTags.BAD_USER;
import static in.quavario.quizathon.server.AccountTags.fail;
import static in.quavario.quizathon.server.AccountTags.val;
import static in.quavario.quizathon.server.QuizServer.json;
import static in.quavario.quizathon.server.Store.str;

/**
 * Stands in for the backend's rankings and winners (ranking, winners, previous_winner), computed
 * from the Today's 10 answers: more correct answers first, then the shorter time. A week runs
 * Monday to Saturday; daily winners are out at quiz.announce_daily, the week's on Sunday at
 * quiz.announce_weekly, the lucky ones (drawn among the week's players) on Sunday at
 * quiz.announce_lucky.
 */
final class WinnerTags {

    /** A user's total over some days. */
    static final class Score {
        final String userId;
        int correct;
        long ms;

        Score(String userId) {
            this.userId = userId;
        }
    }

    static void register(QuizServer server) {
        server.register("ranking", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                String filter = val(q, "filter").toLowerCase(Locale.ENGLISH);
                LocalDate today = s.now().toLocalDate(), from = "today".equals(filter) ? today : monday(today);
                String state = null;
                if ("location".equals(filter)) {
                    state = str(u, "state");
                    if (state.isEmpty()) return fail("TRUE", "Choose your state in your profile to see the ranking of your state.");
                } else if (!"today".equals(filter) && !"week".equals(filter)) {
                    return fail("TRUE", "Unknown ranking: " + filter);
                }
                List<Score> l = standings(s, from, today, state);
                if (l.isEmpty()) return fail("TRUE", "today".equals(filter) ? "No one has answered Today's 10 today yet."
                        : "No one" + (state == null ? "" : " from " + state) + " has answered Today's 10 this week yet.");
                JsonArray a = new JsonArray();
                String rank = "-";
                for (int i = 0; i < l.size(); i++) {
                    JsonObject e = entry(s, l.get(i));
                    e.addProperty("rank", String.valueOf(i + 1));
                    a.add(e);
                    if (l.get(i).userId.equals(str(u, "user_id"))) rank = String.valueOf(i + 1);
                }
                return json("error", "FALSE", "filter", filter, "user_rank", rank, "total_user", l.size(), "ranking", a);
            }
        });
        server.register("winners", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return fail("TRUE", BAD_USER);
                String filter = val(q, "filter").toLowerCase(Locale.ENGLISH);
                LocalDate today = s.now().toLocalDate(), mon = monday(today);
                List<Score> l;
                if ("today".equals(filter)) {
                    if (!announced(s, today, "announce_daily"))
                        return fail("TRUE", "<b>You're early !</b><br><br>Winners are announced every day after 9:00PM.");
                    l = daily(s, today);
                } else if ("week".equals(filter)) {
                    if (!announced(s, mon.plusDays(6), "announce_weekly"))
                        return fail("TRUE", "<b>You're early !</b><br><br>Winners are announced every Sunday after 10:00AM.");
                    l = weekly(s, mon);
                } else if ("lucky".equals(filter)) {
                    if (!announced(s, mon.plusDays(6), "announce_lucky"))
                        return fail("TRUE", "<b>You're early !</b><br><br>Lucky Winners are announced every Sunday at 2:00PM.");
                    l = lucky(s, mon);
                } else {
                    return fail("TRUE", "Unknown winners: " + filter);
                }
                if (l.isEmpty()) return fail("TRUE", "No one answered Today's 10 " + ("today".equals(filter) ? "today." : "this week."));
                JsonArray a = new JsonArray();
                for (Score sc : l) {
                    JsonObject e = entry(s, sc);
                    e.add("performance", performance(s, sc.userId, monday(today), "today".equals(filter) ? today : mon.plusDays(5)));
                    a.add(e);
                }
                return json("error", "FALSE", "error_msg", "", "filter", filter, "winners", a);
            }
        });
        server.register("previous_winner", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.byToken(q.get("token")) == null) return fail("TRUE", BAD_USER);
                int from;
                try {
                    from = Math.max(0, Integer.parseInt(val(q, "counter")));
                } catch (NumberFormatException e) {
                    from = 0;
                }
                LocalDate today = s.now().toLocalDate();
                JsonArray a = new JsonArray();
                int i = 0;
                for (LocalDate d : new TreeSet<LocalDate>(s.playedDays()).descendingSet()) {
                    if (!d.isBefore(today)) continue;
                    for (Score sc : daily(s, d)) {
                        if (i++ < from || a.size() == 10) continue;
                        JsonObject e = entry(s, sc);
                        e.addProperty("announce_date", d.toString());
                        a.add(e);
                    }
                }
                if (a.size() == 0 && from == 0) return fail("TRUE", "There are no previous winners yet.");
                return json("error", "FALSE", "user", a);
            }
        });
    }

    static LocalDate monday(LocalDate d) {
        return d.with(DayOfWeek.MONDAY);
    }

    static boolean announced(Store s, LocalDate day, String timeKey) {
        return !s.now().isBefore(day.atTime(s.time(timeKey)));
    }

    /** Totals of the submitted plays from..to (of the users of that state, when given), best first. */
    static List<Score> standings(Store s, LocalDate from, LocalDate to, String state) {
        Map<String, Score> m = new LinkedHashMap<String, Score>();
        for (String id : s.plays.keySet()) {
            JsonObject u = s.user(id);
            if (u == null || (state != null && !state.equalsIgnoreCase(str(u, "state")))) continue;
            for (Map.Entry<LocalDate, Store.Play> e : s.submitted(id)) {
                if (e.getKey().isBefore(from) || e.getKey().isAfter(to)) continue;
                Score sc = m.get(id);
                if (sc == null) m.put(id, sc = new Score(id));
                sc.correct += e.getValue().correct;
                sc.ms += e.getValue().timeMs;
            }
        }
        List<Score> l = new ArrayList<Score>(m.values());
        Collections.sort(l, new Comparator<Score>() {
            public int compare(Score a, Score b) {
                if (a.correct != b.correct) return b.correct - a.correct;
                if (a.ms != b.ms) return a.ms < b.ms ? -1 : 1;
                return Integer.parseInt(a.userId) - Integer.parseInt(b.userId);
            }
        });
        return l;
    }

    static int count(Store s) {
        return (int) Store.num(s.quiz(), "winners");
    }

    static List<Score> daily(Store s, LocalDate day) {
        List<Score> l = standings(s, day, day, null);
        return l.subList(0, Math.min(count(s), l.size()));
    }

    static List<Score> weekly(Store s, LocalDate monday) {
        List<Score> l = standings(s, monday, monday.plusDays(5), null);
        return l.subList(0, Math.min(count(s), l.size()));
    }

    /** The week's lucky winners, drawn once (with store.random) among the week's players and kept in store.lucky. */
    static List<Score> lucky(Store s, LocalDate monday) {
        List<Score> week = standings(s, monday, monday.plusDays(5), null);
        if (!s.lucky.containsKey(monday)) {
            List<String> ids = new ArrayList<String>();
            for (Score sc : week) ids.add(sc.userId);
            Collections.sort(ids);
            Collections.shuffle(ids, s.random);
            s.lucky.put(monday, new ArrayList<String>(ids.subList(0, Math.min(count(s), ids.size()))));
        }
        List<Score> l = new ArrayList<Score>();
        for (String id : s.lucky.get(monday)) for (Score sc : week) if (sc.userId.equals(id)) l.add(sc);
        return l;
    }

    /** Announced wins of a user: {daily, weekly, lucky}. */
    static int[] wins(Store s, String userId) {
        int[] w = new int[3];
        TreeSet<LocalDate> mondays = new TreeSet<LocalDate>();
        for (LocalDate d : s.playedDays()) {
            mondays.add(monday(d));
            if (announced(s, d, "announce_daily") && has(daily(s, d), userId)) w[0]++;
        }
        for (LocalDate m : mondays) {
            if (announced(s, m.plusDays(6), "announce_weekly") && has(weekly(s, m), userId)) w[1]++;
            if (announced(s, m.plusDays(6), "announce_lucky") && has(lucky(s, m), userId)) w[2]++;
        }
        return w;
    }

    private static boolean has(List<Score> l, String userId) {
        for (Score sc : l) if (sc.userId.equals(userId)) return true;
        return false;
    }

    /** user_name, user_profile, score (correct answers), time_taken (seconds), user_location. */
    static JsonObject entry(Store s, Score sc) {
        JsonObject u = s.user(sc.userId);
        return json("user_id", sc.userId, "user_name", str(u, "name"), "user_profile", str(u, "user_profile"),
                "score", String.valueOf(sc.correct), "time_taken", Store.secs(sc.ms), "user_location", str(u, "state"));
    }

    /**
     * A user's submitted days from..to: date, day, correct_answers, time_taken, and score, which the
     * report card (PerformanceAdapterNew) shows as the seconds.
     */
    static JsonArray performance(Store s, String userId, LocalDate from, LocalDate to) {
        JsonArray a = new JsonArray();
        for (Map.Entry<LocalDate, Store.Play> e : s.submitted(userId)) {
            if (e.getKey().isBefore(from) || e.getKey().isAfter(to)) continue;
            a.add(json("date", e.getKey().format(DateTimeFormatter.ofPattern("EEE dd MMM", Locale.ENGLISH)),
                    "day", e.getKey().format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)),
                    "correct_answers", String.valueOf(e.getValue().correct), "time_taken", Store.secs(e.getValue().timeMs),
                    "score", Store.secs(e.getValue().timeMs)));
        }
        return a;
    }
}
