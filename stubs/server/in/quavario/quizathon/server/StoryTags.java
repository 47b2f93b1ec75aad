package in.quavario.quizathon.server;

import static in.quavario.quizathon.server.AffairsTags.blank;
import static in.quavario.quizathon.server.AffairsTags.fail;
import static in.quavario.quizathon.server.AffairsTags.ids;
import static in.quavario.quizathon.server.AffairsTags.image;
import static in.quavario.quizathon.server.AffairsTags.num;
import static in.quavario.quizathon.server.AffairsTags.ok;
import static in.quavario.quizathon.server.AffairsTags.page;
import static in.quavario.quizathon.server.AffairsTags.str;
import static in.quavario.quizathon.server.AffairsTags.unix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's stories ("insights") backend on Beta/: story categories, the story
 * lists and details, views, likes, comments and comment reports. Content comes from
 * stubs/server/content.json (pictures from stubs/server/images/); what users do is kept in one
 * State per server.
 */
public final class StoryTags {

    private StoryTags() {
    }

    public static void register(QuizServer server) {
        JsonObject c = AffairsTags.load();
        AffairsTags.pictures(server, c.getAsJsonArray("stories"));
        final State s = new State(c);
        server.register("storyCategory", (q, store) -> {
            JsonObject r = ok();
            r.add("categories", s.categories);
            return r;
        });
        server.register("categorybyStory", (q, store) -> s.list(q, store));
        server.register("StoryDetails", (q, store) -> s.details(q, store));
        server.register("storyLike", (q, store) -> s.like(q, store));
        server.register("getstoryComments", (q, store) -> s.comments(q));
        // Also the tag of AddReport's plain form (token, tag, story_id, user_id, comment, report).
        server.register("storyComment", (q, store) -> s.comment(q, store));
        server.register("storyDeleteComment", (q, store) -> s.deleteComment(q, store));
    }

    /**
     * Content and what the users did: views, comments and reports. Likes live in the Store's
     * storyLikes (user id -> liked story ids), which the profile's count reads too.
     */
    static final class State {
        final JsonArray categories;
        final Map<String, String> categoryNames = new HashMap<>();
        final List<JsonObject> stories = new ArrayList<>();
        final Map<String, JsonObject> byId = new HashMap<>();
        /** story id -> views counted here, on top of the content's "view". */
        final Map<String, Integer> views = new HashMap<>();
        /** Comments in posting order, each {comment_id, story_id, user_id, user_name, comment, date}. */
        final List<JsonObject> comments = new ArrayList<>();
        /** Reports, each {story_id, user_id, comment, date}. */
        final List<JsonObject> reports = new ArrayList<>();
        int lastCommentId;

        State(JsonObject c) {
            categories = c.getAsJsonArray("story_categories");
            for (JsonElement e : categories) {
                categoryNames.put(str(e, "id"), str(e, "name"));
            }
            for (JsonElement e : c.getAsJsonArray("stories")) {
                stories.add(e.getAsJsonObject());
                byId.put(str(e, "id"), e.getAsJsonObject());
            }
            for (JsonElement e : c.getAsJsonArray("comments")) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    o.add(f.getKey(), f.getValue());
                }
                o.addProperty("date", String.valueOf(unix(str(e, "date"))));
                comments.add(o);
                lastCommentId = Math.max(lastCommentId, num(str(e, "comment_id")));
            }
        }

        /**
         * sort "popular" orders by likes (then views), anything else by date; sort_by "ASC"
         * ascending, anything else descending. category_id filters; like=1 keeps the user's liked.
         */
        JsonObject list(Map<String, String> q, Store store) {
            String user = store.userId(q);
            Set<String> cats = ids(q.get("category_id"));
            boolean liked = "1".equals(q.get("like"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject st : stories) {
                if (!cats.isEmpty() && !cats.contains(str(st, "category_id"))) continue;
                if (liked && !liked(store, user).contains(str(st, "id"))) continue;
                hits.add(st);
            }
            Comparator<JsonObject> byDate = (a, b) -> {
                int d = str(a, "date").compareTo(str(b, "date"));
                return d != 0 ? d : Integer.compare(num(str(a, "id")), num(str(b, "id")));
            };
            Comparator<JsonObject> order = byDate;
            if ("popular".equalsIgnoreCase(q.get("sort"))) {
                order = (a, b) -> {
                    int d = Integer.compare(likeCount(store, a), likeCount(store, b));
                    if (d == 0) d = Integer.compare(viewCount(a), viewCount(b));
                    return d != 0 ? d : byDate.compare(a, b);
                };
            }
            if (!"ASC".equalsIgnoreCase(q.get("sort_by"))) order = Collections.reverseOrder(order);
            Collections.sort(hits, order);
            JsonArray out = new JsonArray();
            for (JsonObject st : page(hits, q.get("page"))) {
                out.add(story(st, user, store));
            }
            JsonObject r = ok();
            r.addProperty("error_msg", out.size() == 0 ? "No stories found." : "");
            r.add("stories", out);
            return r;
        }

        /** One story; each call is one more view. */
        JsonObject details(Map<String, String> q, Store store) {
            JsonObject st = byId.get(q.get("story_id"));
            if (st == null) return fail("Story not found.");
            String id = str(st, "id");
            views.put(id, views.containsKey(id) ? views.get(id) + 1 : 1);
            JsonObject o = story(st, store.userId(q), store);
            o.add("comments", commentsOf(id));
            JsonArray out = new JsonArray();
            out.add(o);
            JsonObject r = ok();
            r.add("stories", out);
            return r;
        }

        /** Likes the story, or takes the like back if the user already likes it. */
        JsonObject like(Map<String, String> q, Store store) {
            String user = store.userId(q);
            if (store.user(user) == null) return fail("User not found.");
            JsonObject st = byId.get(q.get("story_id"));
            if (st == null) return fail("Story not found.");
            Set<String> mine = liked(store, user);
            boolean now = !mine.remove(str(st, "id"));
            if (now) mine.add(str(st, "id"));
            JsonObject r = ok();
            r.addProperty("error_msg", now ? "You like this story." : "You no longer like this story.");
            r.addProperty("like_flag", now ? 1 : 0);
            r.addProperty("likes", String.valueOf(likeCount(store, st)));
            return r;
        }

        JsonObject comments(Map<String, String> q) {
            JsonObject st = byId.get(q.get("story_id"));
            if (st == null) return fail("Story not found.");
            JsonObject inner = new JsonObject();
            inner.add("comments", commentsOf(str(st, "id")));
            JsonObject r = ok();
            r.add("comments", inner);
            return r;
        }

        /** The story's comments, newest first. */
        JsonArray commentsOf(String id) {
            JsonArray out = new JsonArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (str(comments.get(i), "story_id").equals(id)) out.add(comments.get(i));
            }
            return out;
        }

        /** report "1" files a report on the story; otherwise the text is posted as a comment. */
        JsonObject comment(Map<String, String> q, Store store) {
            String user = store.userId(q);
            JsonObject u = store.user(user);
            if (u == null) return fail("User not found.");
            JsonObject st = byId.get(q.get("story_id"));
            if (st == null) return fail("Story not found.");
            String text = q.get("comment") == null ? "" : q.get("comment").trim();
            boolean report = "1".equals(q.get("report"));
            if (text.isEmpty() && !report) return fail("Please enter comment.");
            JsonObject o = new JsonObject();
            o.addProperty("story_id", str(st, "id"));
            o.addProperty("user_id", user);
            o.addProperty("comment", text);
            o.addProperty("date", String.valueOf(store.now().atZone(ZoneId.systemDefault()).toEpochSecond()));
            JsonObject r = ok();
            if (report) {
                reports.add(o);
                r.addProperty("error_msg", "Report sent.");
                return r;
            }
            o.addProperty("comment_id", String.valueOf(++lastCommentId));
            o.addProperty("user_name", u.has("name") && !u.get("name").isJsonNull() ? u.get("name").getAsString() : "");
            comments.add(o);
            r.addProperty("error_msg", "Comment added.");
            r.addProperty("comment_id", str(o, "comment_id"));
            return r;
        }

        /** Only the comment's own writer may delete it. */
        JsonObject deleteComment(Map<String, String> q, Store store) {
            String user = store.userId(q);
            for (int i = 0; i < comments.size(); i++) {
                JsonObject o = comments.get(i);
                if (!str(o, "comment_id").equals(q.get("comment_id"))) continue;
                if (blank(user) || !str(o, "user_id").equals(user)) {
                    return fail("You can delete only your own comments.");
                }
                comments.remove(i);
                JsonObject r = ok();
                r.addProperty("error_msg", "Comment deleted.");
                return r;
            }
            return fail("Comment not found.");
        }

        JsonObject story(JsonObject st, String user, Store store) {
            String id = str(st, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("category_id", str(st, "category_id"));
            o.addProperty("category_name", categoryNames.get(str(st, "category_id")));
            o.addProperty("title", str(st, "title"));
            o.addProperty("desc", str(st, "desc"));
            o.addProperty("image", image(str(st, "image")));
            o.addProperty("img", image(str(st, "image")));
            o.addProperty("date", String.valueOf(unix(str(st, "date"))));
            o.addProperty("view", String.valueOf(viewCount(st)));
            o.addProperty("likes", String.valueOf(likeCount(store, st)));
            o.addProperty("like_flag", liked(store, user).contains(id) ? 1 : 0);
            o.addProperty("check_answer", str(st, "check_answer"));
            o.addProperty("have_answer", str(st, "have_answer"));
            o.addProperty("comments_count", String.valueOf(commentsOf(id).size()));
            return o;
        }

        /** The story ids the user likes (a new set is only stored once he likes one). */
        Set<String> liked(Store store, String user) {
            Set<String> s = store.storyLikes.get(user);
            if (s == null) {
                s = new LinkedHashSet<>();
                if (store.user(user) != null) store.storyLikes.put(user, s);
            }
            return s;
        }

        /** The content's "likes" (earlier readers) plus the users who like it here. */
        int likeCount(Store store, JsonObject st) {
            int n = num(str(st, "likes"));
            for (Set<String> s : store.storyLikes.values()) {
                if (s.contains(str(st, "id"))) n++;
            }
            return n;
        }

        int viewCount(JsonObject st) {
            Integer v = views.get(str(st, "id"));
            return num(str(st, "view")) + (v == null ? 0 : v);
        }
    }
}
