package in.quavario.quizathon.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static in.quavario.quizathon.server.QuizServer.json;
import static in.quavario.quizathon.server.Store.str;

/**
 * Stands in for the backend's account and app operations: register, login, forgot_password, fb,
 * add_mobile, otp, resend_otp, verify_mobile, is_mobile, fb_refferal, add_android_device,
 * ads_controller, get_app_version, CheckUpdate.
 */
final class AccountTags {

    static final String BAD_USER = "Invalid user. Please log in again.";

    static void register(QuizServer server) {
        server.register("register", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) throws Exception {
                String email = val(q, "email"), password = val(q, "password");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("TRUE", "Please enter a valid email address.");
                if (password.isEmpty()) return fail("TRUE", "Please enter a password.");
                if (s.byEmail(email) != null) return fail("TRUE", "This email is already registered.");
                JsonObject ref = null;
                if (!val(q, "refferal_code").isEmpty() && (ref = s.byCode(val(q, "refferal_code"))) == null)
                    return fail("REF", "Invalid referral code.");
                JsonObject u = s.addUser(val(q, "name"), email, "", val(q, "image"));
                u.addProperty("password", Store.hash(password));
                u.addProperty("mobile", val(q, "contact"));
                u.addProperty("age", val(q, "age"));
                u.addProperty("device_id", val(q, "device_id"));
                u.addProperty("device_type", val(q, "device_type"));
                if (ref != null) s.refer(u, ref);
                return account(u, "FALSE", "Your account is created.");
            }
        });
        server.register("login", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) throws Exception {
                JsonObject u = s.byEmail(val(q, "email"));
                if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(Store.hash(val(q, "password"))))
                    return fail("TRUE", "Invalid email or password.");
                return account(u, "FALSE", "Welcome back, " + str(u, "name") + ".");
            }
        });
        server.register("forgot_password", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.byEmail(val(q, "email"));
                if (u == null) return fail("TRUE", "No account is registered with this email.");
                s.passwordResets.put(str(u, "email"), String.valueOf(100000 + s.random.nextInt(900000)));
                return json("error", "FALSE", "msg", "We have sent the steps to reset your password to " + str(u, "email") + ".");
            }
        });
        server.register("fb", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.byKey(val(q, "key"));
                if (u == null) u = s.byEmail(val(q, "email"));
                if (u != null) {
                    if (str(u, "key").isEmpty()) u.addProperty("key", val(q, "key"));
                    return account(u, "TRUE", "Welcome back, " + str(u, "name") + ".");
                }
                JsonObject ref = null;
                if (!val(q, "refferal_code").isEmpty() && (ref = s.byCode(val(q, "refferal_code"))) == null)
                    return fail("REF", "Invalid referral code.");
                u = s.addUser(val(q, "name"), val(q, "email"), val(q, "key"), val(q, "image"));
                u.addProperty("device_id", val(q, "device_id"));
                u.addProperty("device_type", val(q, "device_type"));
                if (ref != null) s.refer(u, ref);
                return json("error", "FALSE", "msg", "Your account is created.", "user_id", json("user_id", str(u, "user_id"),
                        "token", str(u, "token"), "user_profile", str(u, "user_profile"), "refferal_code", str(u, "refferal_code")));
            }
        });
        server.register("add_mobile", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                String mobile = val(q, "mobile");
                if (u == null) return json("error", "TRUE", "errorMsg", BAD_USER);
                if (!mobile.matches("\\+?\\d{10,13}")) return json("error", "TRUE", "errorMsg", "Please enter a valid mobile number.");
                for (JsonObject o : s.users.values())
                    if (o != u && str(o, "mobile").equals(mobile) && "1".equals(str(o, "otp_status")))
                        return json("error", "TRUE", "errorMsg", "This mobile number is already registered.");
                u.addProperty("mobile", mobile);
                u.addProperty("otp_status", "0");
                s.newOtp(str(u, "user_id"));
                return json("error", "FALSE", "msg", "We have sent an OTP to " + mobile + ".");
            }
        });
        server.register("otp", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                if (str(u, "mobile").isEmpty()) return fail("TRUE", "Please add your mobile number first.");
                String code = s.otp.get(str(u, "user_id"));
                if (code == null || !code.equals(val(q, "otp_code"))) return fail("TRUE", "The OTP you entered is wrong. Please try again.");
                u.addProperty("otp_status", "1");
                s.notify(str(u, "user_id"), "mobile", str(u, "mobile"));
                return json("error", "FALSE", "msg", "Your mobile number is verified.", "otp_status", "1");
            }
        });
        server.register("resend_otp", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                if (str(u, "mobile").isEmpty()) return fail("TRUE", "Please add your mobile number first.");
                if ("1".equals(str(u, "otp_status"))) return fail("TRUE", "Your mobile number is already verified.");
                s.newOtp(str(u, "user_id"));
                return json("error", "FALSE", "msg", "We have sent a new OTP to " + str(u, "mobile") + ".");
            }
        });
        server.register("verify_mobile", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                if (!"1".equals(str(u, "otp_status"))) return fail("TRUE", "Your mobile number is not verified.");
                return json("error", "FALSE", "msg", "Your mobile number is verified.");
            }
        });
        server.register("is_mobile", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                if (str(u, "mobile").isEmpty()) return fail("TRUE", "No mobile number is registered.");
                return json("error", "FALSE", "mobile", str(u, "mobile"), "otp_status", str(u, "otp_status"),
                        "msg", "Mobile number " + str(u, "mobile") + " is registered.");
            }
        });
        server.register("fb_refferal", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                JsonObject owner = s.byCode(val(q, "refferal_code"));
                if (owner == null || owner == u) return fail("REF", "Invalid referral code.");
                if (!str(u, "referred_by").isEmpty()) return fail("REF", "You have already used a referral code.");
                s.refer(u, owner);
                return json("error", "FALSE", "msg", "Referral code applied. " + str(owner, "name") + " thanks you!");
            }
        });
        server.register("add_android_device", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                JsonObject u = s.auth(q);
                if (u == null) return fail("TRUE", BAD_USER);
                Map<String, String> d = s.devices.get(str(u, "user_id"));
                if (d == null) s.devices.put(str(u, "user_id"), d = new java.util.LinkedHashMap<String, String>());
                d.put(val(q, "token_id"), val(q, "device_id"));
                return json("error", "FALSE", "msg", "Device registered.");
            }
        });
        server.register("ads_controller", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                return json("error", s.ads ? "TRUE" : "FALSE", "ads", s.ads ? "1" : "0");
            }
        });
        server.register("get_app_version", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                if (s.auth(q) == null) return json("error", BAD_USER, "error_msg", BAD_USER);
                JsonObject a = s.data.getAsJsonObject("app");
                JsonArray v = new JsonArray();
                v.add(json("app_version", str(a, "app_version"), "critical", str(a, "critical"), "message", str(a, "message"),
                        "title", str(a, "title"), "show_message", str(a, "show_message"), "image_url", str(a, "image_url")));
                return json("error", "FALSE", "version", v);
            }
        });
        server.register("CheckUpdate", new QuizServer.Handler() {
            public JsonObject handle(Map<String, String> q, Store s) {
                return json("error", "FALSE", "status", s.maintenance ? "1" : "0", "msg", s.maintenance ? s.maintenanceMsg : "");
            }
        });
    }

    /** The flat account keys of login/register and of fb for an existing user. */
    static JsonObject account(JsonObject u, String error, String msg) {
        return json("error", error, "msg", msg, "user_id", str(u, "user_id"), "name", str(u, "name"), "email", str(u, "email"),
                "token", str(u, "token"), "refferal_code", str(u, "refferal_code"), "user_profile", str(u, "user_profile"),
                "mobile", str(u, "mobile"), "otp_status", str(u, "otp_status"));
    }

    /** A failure of a Post_Connection tag; the text goes under both keys the screens read. */
    static JsonObject fail(String error, String msg) {
        return json("error", error, "error_msg", msg, "msg", msg);
    }

    static String val(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v.trim();
    }
}
