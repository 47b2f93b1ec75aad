/*
 * Checks the pool of earlier days' quizzes end to end through Post_Connection against the test
 * server, with the server clock fixed so the dates are predictable. The test lists the pool dates,
 * fetches one day's questions, saves three answers, and then sees the attempt reflected in the
 * date list and in the review of answers. It also checks that today's date is refused. Questions
 * and answers are compared with the server store's own records, not with fixed text.
 */
package in.quavario.quizathon.india.uttils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.server.Store;

/** The pool of earlier days' quizzes, through Post_Connection's pool calls (no screen calls them). */
public class Post_ConnectionPoolTest extends ServerTestBase {

    /**
     * Fails the test unless the HTTP status is 200, then parses the decoded body as JSON.
     */
    private JSONObject reply(WebResponseClass r) throws Exception {
        assertEquals(200, r.getResponse().getStatusLine().getStatusCode());
        return new JSONObject(r.getStrData());
    }

    @Test
    public void listPlayAndReviewAnEarlierDay() throws Exception {
        LocalDate today = LocalDate.of(2025, 4, 23); // a Wednesday
        // Fixes the server's "now" at noon on that day, so the pool's dates are computed relative
        // to 2025-04-23.
        server.store.setNow(LocalDateTime.of(today, java.time.LocalTime.NOON));
        JsonObject u = server.store.addUser("Ravi", "ravi@mail.in", "", "");
        String id = Store.str(u, "user_id"), token = Store.str(u, "token");
        Post_Connection pc = new Post_Connection();

        JSONArray dates = reply(pc.get_dates_pool(id, "0", token)).getJSONArray("dates");
        // Ten dates, newest first, starting with yesterday (Tuesday the 22nd); the loop below
        // checks that no Sunday is ever listed.
        assertEquals(10, dates.length());
        assertEquals("2025-04-22", dates.getJSONObject(0).getString("date"));
        assertEquals("Tuesday", dates.getJSONObject(0).getString("day"));
        for (int i = 0; i < dates.length(); i++)
            assertTrue(!"Sunday".equals(dates.getJSONObject(i).getString("day")));
        String day = dates.getJSONObject(1).getString("date");
        assertEquals("0", dates.getJSONObject(1).getString("attempted"));

        // The questions come back in the same order as the store's list for that date, which is
        // why index i of the reply is matched against truth.get(i).
        JSONArray qs = reply(pc.Get_Question_Task_datewise(id, day, token)).getJSONArray("questions");
        assertEquals(10, qs.length());
        List<JsonObject> truth = server.store.questions(LocalDate.parse(day));
        String ids = "", options = "";
        for (int i = 0; i < 3; i++) {
            assertEquals(Store.str(truth.get(i), "id"), qs.getJSONObject(i).getString("question_id"));
            ids += Store.str(truth.get(i), "id") + ",";
            // The first two answers are the stored correct ones and the third is option_5, which
            // no stored answer matches, so we expect 3 answered and 2 correct; both lists are
            // comma-joined with a trailing comma.
            options += (i < 2 ? Store.str(truth.get(i), "answer") : "option_5") + ",";
        }
        JSONObject saved = reply(pc.Save_Pool_Answers_Task(id, ids, options, day, token));
        assertEquals("FALSE", saved.getString("error"));
        assertEquals("2", saved.getString("correct_answers"));
        assertEquals("3", saved.getString("answered"));

        // Entry 1 is the same day as before, now marked attempted and carrying the correct count
        // from the save.
        JSONObject again = reply(pc.get_dates_pool(id, "0", token)).getJSONArray("dates").getJSONObject(1);
        assertEquals("1", again.getString("attempted"));
        assertEquals("2", again.getString("correct_answers"));
        JSONArray answers = reply(pc.Get_Pool_Answers(id, day, token)).getJSONArray("questions");
        assertEquals(Store.str(truth.get(0), "answer"), answers.getJSONObject(0).getString("answer"));
        assertEquals(Store.str(truth.get(0), "answer"), answers.getJSONObject(0).getString("user_answer"));
        assertEquals("option_5", answers.getJSONObject(2).getString("user_answer"));
        // Question 3 was never sent, so its user_answer is an empty string rather than a missing
        // key.
        assertEquals("", answers.getJSONObject(3).getString("user_answer"));

        // Today itself is not in the pool, so asking for it gives an error reply rather than
        // questions.
        JSONObject todays = reply(pc.Get_Question_Task_datewise(id, today.toString(), token));
        assertEquals("TRUE", todays.getString("error"));
        assertEquals("Only earlier days' quizzes are in the pool.", todays.getString("errorMsg"));
    }
}
