/*
 * Registers the daily-quiz and pool (earlier days) handlers, which keep per-user, per-date plays
 * in Store's plays and poolPlays maps. The daily order is sendMeQuestions, then Questions_attempt
 * marking the day attempted, then user_answer. user_answer scores only once per day and, when no
 * attempt was recorded, only while quizOpen. answer shows solutions only after that day's
 * announce_daily time. Pool handlers accept only dates before today, within quiz.pool_days, that
 * have questions. pool_answer may be repeated, merging new answers over old ones before rescoring.
 * score pairs the comma lists question_id and option by position and recounts over all of the
 * day's questions. quizz_start_pool lists at most ten past non-Sunday days after skipping the
 * first counter of them, so counter 10 starts at the eleventh. Bad numbers parse to 0 and bad
 * dates to null.
 */
package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static in.quavario.quizathon.server.AccountTags.BAD_USER;
import static in.quavario.quizathon.server.AccountTags.fail;
import static in.quavario.quizathon.server.AccountTags.val;
import static in.quavario.quizathon.server.QuizServer.json;
import static in.quavario.quizathon.server.Store.str;

/**
 * Stands in for the backend's Today's 10: sendMeQuestions, Questions_attempt, user_answer, answer,
 * and the pool of earlier days' quizzes: quizz_start_pool, sendMeQuestions_pool, pool_answer,
 * view_pool_answer.
 */
final class QuizTags {

    static final String HAD_IT = "<b>You've had it for today!</b><br>Come back tomorrow for the next Today's 10.";
    static final String EARLY = "<b>You're early!</b><br>Today's 10 is open Monday to Saturday from 10:00AM to 9:00PM.";
    static final String ANSWERS_EARLY = "<b>You're early!</b><br>Answers are published every day after 9:00PM.";

    static void register(QuizServer server) {
        server.register("sendMeQuestions", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return json("error", "TRUE", "errorMsg", BAD_USER);
                LocalDateTime now = s.now();
                Store.Play p = find(s.plays, s.userId(q), now.toLocalDate());
                if (p != null && p.attempted) return json("error", "TRUE", "errorMsg", HAD_IT);
                if (!s.quizOpen(now)) return json("error", "TRUE", "errorMsg", EARLY);
                return questions(s, s.questions(now.toLocalDate()));
            }
        });
        server.register("Questions_attempt", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return fail("TRUE", BAD_USER);
                s.play(s.userId(q), s.now().toLocalDate()).attempted = true;
                return json("error", "FALSE", "msg", "Attempt recorded.");
            }
        });
        server.register("user_answer", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return fail("TRUE", BAD_USER);
                LocalDateTime now = s.now();
                List<JsonObject> qs = s.questions(now.toLocalDate());
                if (qs.isEmpty()) return fail("TRUE", "There is no Today's 10 today.");
                Store.Play p = s.play(s.userId(q), now.toLocalDate());
                if (p.submitted) return fail("TRUE", "You have already sent today's answers.");
                if (!p.attempted && !s.quizOpen(now)) return fail("TRUE", EARLY); // answers only from who got the questions in time
                score(p, qs, q);
                p.attempted = p.submitted = true;
                p.timeMs = parseMs(val(q, "time_taken"));
                s.notify(s.userId(q), "answers", p.correct, qs.size());
                return json("error", "FALSE", "correct_answers", String.valueOf(p.correct), "time_taken", Store.secs(p.timeMs),
                        "total_questions", String.valueOf(qs.size()));
            }
        });
        server.register("answer", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return json("error", "TRUE", "errorMsg", BAD_USER);
                LocalDate day = date(q);
                if (day == null) return json("error", "TRUE", "errorMsg", "Please choose a valid date.");
                List<JsonObject> qs = s.questions(day);
                if (qs.isEmpty()) return json("error", "TRUE", "errorMsg", "There was no Today's 10 on " + day + ".");
                if (s.now().isBefore(day.atTime(s.time("announce_daily")))) return json("error", "TRUE", "errorMsg", ANSWERS_EARLY);
                return answers(qs, find(s.plays, s.userId(q), day));
            }
        });
        server.register("quizz_start_pool", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return fail("TRUE", BAD_USER);
                int from = parseInt(val(q, "counter"));
                LocalDate today = s.now().toLocalDate();
                JsonArray dates = new JsonArray();
                int i = 0;
                for (LocalDate d = today.minusDays(1); !d.isBefore(today.minusDays(Store.num(s.quiz(), "pool_days"))); d = d.minusDays(1)) {
                    if (d.getDayOfWeek() == DayOfWeek.SUNDAY || i++ < from) continue;
                    if (dates.size() == 10) break;
                    Store.Play p = find(s.poolPlays, s.userId(q), d);
                    dates.add(json("date", d.toString(), "day", d.format(DateTimeFormatter.ofPattern("EEEE", java.util.Locale.ENGLISH)),
                            "attempted", p != null && !p.answers.isEmpty() ? "1" : "0",
                            "correct_answers", String.valueOf(p == null ? 0 : p.correct)));
                }
                if (dates.size() == 0 && from == 0) return fail("TRUE", "There are no earlier quizzes yet.");
                return json("error", "FALSE", "dates", dates);
            }
        });
        server.register("sendMeQuestions_pool", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return json("error", "TRUE", "errorMsg", BAD_USER);
                String bad = poolDay(s, date(q));
                return bad != null ? json("error", "TRUE", "errorMsg", bad) : questions(s, s.questions(date(q)));
            }
        });
        server.register("pool_answer", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return fail("TRUE", BAD_USER);
                String bad = poolDay(s, date(q));
                if (bad != null) return fail("TRUE", bad);
                List<JsonObject> qs = s.questions(date(q));
                Store.Play p = s.poolPlay(s.userId(q), date(q));
                score(p, qs, q);
                p.attempted = p.submitted = true;
                return json("error", "FALSE", "correct_answers", String.valueOf(p.correct), "answered", String.valueOf(p.answers.size()),
                        "total_questions", String.valueOf(qs.size()));
            }
        });
        server.register("view_pool_answer", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return json("error", "TRUE", "errorMsg", BAD_USER);
                String bad = poolDay(s, date(q));
                if (bad != null) return json("error", "TRUE", "errorMsg", bad);
                return answers(s.questions(date(q)), find(s.poolPlays, s.userId(q), date(q)));
            }
        });
    }

    /** Looks up a play without creating one. */
    private static Store.Play find(Map<String, TreeMap<LocalDate, Store.Play>> m, String userId, LocalDate day) {
        return m.containsKey(userId) ? m.get(userId).get(day) : null;
    }

    /** Null when the date is a day of the pool (an earlier quiz day within quiz.pool_days), else why not. */
    private static String poolDay(Store s, LocalDate d) {
        LocalDate today = s.now().toLocalDate();
        if (d == null) return "Please choose a valid date.";
        if (!d.isBefore(today)) return "Only earlier days' quizzes are in the pool.";
        if (d.isBefore(today.minusDays(Store.num(s.quiz(), "pool_days"))) || s.questions(d).isEmpty())
            return "There is no quiz of " + d + " in the pool.";
        return null;
    }

    private static JsonObject questions(Store s, List<JsonObject> qs) {
        JsonArray a = new JsonArray();
        for (JsonObject x : qs)
            a.add(json("question_id", str(x, "id"), "question_description", str(x, "question"), "option_1", str(x, "option_1"),
                    "option_2", str(x, "option_2"), "option_3", str(x, "option_3"), "option_4", str(x, "option_4")));
        return json("error", "FALSE", "total_time", Store.num(s.quiz(), "total_time"), "questions", a);
    }

    private static JsonObject answers(List<JsonObject> qs, Store.Play p) {
        JsonArray a = new JsonArray();
        for (JsonObject x : qs) {
            String mine = p == null ? null : p.answers.get(str(x, "id"));
            a.add(json("question_id", str(x, "id"), "question_description", str(x, "question"), "option_1", str(x, "option_1"),
                    "option_2", str(x, "option_2"), "option_3", str(x, "option_3"), "option_4", str(x, "option_4"),
                    "answer", str(x, "answer"), "user_answer", mine == null ? "" : mine));
        }
        return json("error", "FALSE", "questions", a);
    }

    /** Takes "id,id,...," and "option_N,...," (a later pair for the same question wins) and counts the right ones. */
    private static void score(Store.Play p, List<JsonObject> qs, Map<String, String> q) {
        String[] ids = val(q, "question_id").split(","), opts = val(q, "option").split(",");
        for (int i = 0; i < ids.length && i < opts.length; i++)
            if (!ids[i].trim().isEmpty()) p.answers.put(ids[i].trim(), opts[i].trim());
        p.correct = 0;
        for (JsonObject x : qs) if (str(x, "answer").equals(p.answers.get(str(x, "id")))) p.correct++;
    }

    /** The app's time in seconds ("119.050" is 119050 ms). */
    static long parseMs(String t) {
        try {
            return Math.max(0, new BigDecimal(t).movePointRight(3).longValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate date(Map<String, String> q) {
        try {
            return LocalDate.parse(val(q, "date"));
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseInt(String v) {
        try {
            return Math.max(0, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
