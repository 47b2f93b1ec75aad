/*
 * Registers handlers on a QuizServer for the profile, profile edits, wallet points, redemption,
 * the referral list, feedback and notifications. Each handler first resolves the user through
 * Store.auth and returns an error object when that gives null. Profile totals are summed over the
 * user's submitted plays and WinnerTags.wins. The week's performance comes from
 * WinnerTags.performance, with "score" copied from correct_answers. Wallet points are never stored
 * but recomputed by points: wins times the per-kind amounts in the store's "wallet" data, plus
 * credits, less everything redeemed. For example, 2 daily wins at 50 plus 30 credit with nothing
 * redeemed gives 130, and redeeming it all brings the balance back to 0. Redemption needs at least
 * wallet.max_amount points. notificationsOf also serves QuizServer's GET /api/user and lists
 * newest first.
 */
package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static in.quavario.quizathon.server.AccountTags.BAD_USER;
import static in.quavario.quizathon.server.AccountTags.fail;
import static in.quavario.quizathon.server.AccountTags.val;
import static in.quavario.quizathon.server.QuizServer.json;
import static in.quavario.quizathon.server.Store.str;

/**
 * Stands in for the backend's profile, wallet, referral, feedback and notification operations:
 * get_profile, edit_profile, wallet_points, redeemed, refferal, feedback, notifications (and the
 * GET of /api/user, through notificationsOf).
 */
final class ProfileTags {

    static void register(QuizServer server) {
        server.register("get_profile", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return json("error", BAD_USER, "error_msg", BAD_USER); // both shapes: PC and UserProfileResponse
                String id = str(u, "user_id");
                int answered = 0, correct = 0;
                for (Map.Entry<LocalDate, Store.Play> e : s.submitted(id)) {
                    answered += e.getValue().answers.size();
                    correct += e.getValue().correct;
                }
                int[] wins = WinnerTags.wins(s, id);
                Set<String> likes = s.storyLikes.get(id);
                Long redeemed = s.redeemed.get(id);
                LocalDate today = s.now().toLocalDate();
                return json("tag", "get_profile", "error", "FALSE", "quistions_attempted", answered, "correct_answers", correct,
                        "story_likes", likes == null ? 0 : likes.size(), "redeemed_balance", redeemed == null ? 0 : redeemed,
                        "percentage", String.valueOf(answered == 0 ? 0 : Math.round(correct * 100.0 / answered)),
                        "daily_wins", wins[0], "weekly_wins", wins[1], "lucky_wins", wins[2],
                        "winners", json("user_name", str(u, "name"), "user_email", str(u, "email"), "mobile_number", str(u, "mobile"),
                                "user_profile", str(u, "user_profile"), "user_location", str(u, "state"),
                                "encrypted_password", str(u, "password"), "age", str(u, "age")),
                        "performance", week(s, id, today));
            }
        });
        server.register("edit_profile", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) throws Exception {
                JsonObject u = s.auth(q);
                if (u == null) return json("error", BAD_USER, "error_msg", BAD_USER);
                String image = val(q, "image");
                if (!image.isEmpty()) {
                    byte[] b;
                    try {
                        b = Base64.getMimeDecoder().decode(image);
                    } catch (IllegalArgumentException e) {
                        return json("error", "The picture could not be read.", "error_msg", "The picture could not be read.");
                    }
                    String name = "profile_" + str(u, "user_id") + "_" + (s.images.size() + 1) + ".jpg";
                    s.images.put(name, b);
                    u.addProperty("user_profile", s.baseUrl + "uploads/" + name);
                }
                // empty fields stay as they are; the stored (hashed) password sent back unchanged stays too
                if (!val(q, "mobile").isEmpty()) u.addProperty("mobile", val(q, "mobile"));
                if (!val(q, "location").isEmpty()) u.addProperty("state", val(q, "location"));
                if (!val(q, "age").isEmpty()) u.addProperty("age", val(q, "age"));
                String pw = val(q, "password");
                if (!pw.isEmpty() && !pw.equals(str(u, "password"))) u.addProperty("password", Store.hash(pw));
                return json("error", "FALSE", "success", "Your profile is updated.", "error_msg", "",
                        "user", json("user_profile", str(u, "user_profile"), "mobile_number", str(u, "mobile")));
            }
        });
        server.register("wallet_points", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                return json("error", "FALSE", "points", points(s, str(u, "user_id")), "max_amount", maxAmount(s));
            }
        });
        server.register("redeemed", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                String id = str(u, "user_id");
                long points = points(s, id);
                if (points < maxAmount(s)) return fail("TRUE", "There should be minimum points " + maxAmount(s) + " in your wallet to redeem");
                Store.add(s.redeemed, id, points);
                s.redemptions.add(json("user_id", id, "points", points, "date", s.now().toString()));
                s.notify(id, "redeem", points);
                return json("error", "FALSE", "points", points(s, id), "msg", "Your redemption request is placed.");
            }
        });
        server.register("refferal", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                JsonArray a = new JsonArray();
                for (JsonObject o : s.users.values())
                    if (str(o, "referred_by").equals(str(u, "user_id")))
                        a.add(json("user_name", str(o, "name"), "user_email", str(o, "email"), "user_profile", str(o, "user_profile")));
                if (a.size() == 0) return fail("TRUE", "None of your friends has signed up with your code yet.");
                return json("error", "FALSE", "referral", a);
            }
        });
        server.register("feedback", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                if (val(q, "message").isEmpty()) return fail("TRUE", "Please write your feedback.");
                s.feedback.add(json("user_id", str(u, "user_id"), "message", q.get("message"), "created_at", s.now().toString()));
                return json("error", "FALSE", "error_msg", "Thank you for your feedback!");
            }
        });
        server.register("notifications", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                return notificationsOf(s, s.auth(q));
            }
        });
    }

    /** The user's notifications, newest first (NotificationResponse); an error for no user. */
    static JsonObject notificationsOf(Store s, JsonObject u) {
        if (u == null) return json("error", "TRUE", "error_msg", BAD_USER, "tag", "notifications");
        JsonArray a = new JsonArray();
        List<JsonObject> l = s.notifications.get(str(u, "user_id"));
        if (l != null) for (int i = l.size() - 1; i >= 0; i--) a.add(l.get(i));
        return json("error", "FALSE", "tag", "notifications", "notifications", a);
    }

    /** This week's (Monday on) days: day, date, score (correct answers), correct_answers, time_taken. */
    private static JsonArray week(Store s, String userId, LocalDate today) {
        JsonArray a = WinnerTags.performance(s, userId, WinnerTags.monday(today), today);
        for (int i = 0; i < a.size(); i++) {
            JsonObject o = a.get(i).getAsJsonObject();
            o.addProperty("score", str(o, "correct_answers"));
        }
        return a;
    }

    static long maxAmount(Store s) {
        return Store.num(s.data.getAsJsonObject("wallet"), "max_amount");
    }

    /** Points for announced wins, plus credits (referral bonus), less what was redeemed. */
    static long points(Store s, String userId) {
        JsonObject w = s.data.getAsJsonObject("wallet");
        int[] wins = WinnerTags.wins(s, userId);
        Long credit = s.credits.get(userId), redeemed = s.redeemed.get(userId);
        return wins[0] * Store.num(w, "daily_win") + wins[1] * Store.num(w, "weekly_win") + wins[2] * Store.num(w, "lucky_win")
                + (credit == null ? 0 : credit) - (redeemed == null ? 0 : redeemed);
    }
}
