/*
 * Checks the notifications screen, opened from drawer position 9. It shows "No notifications yet"
 * when the user has none. Otherwise it shows only the signed-in user's own notifications, newest
 * first, with the title, text and date. A second test calls ApiManager.getNotifications through
 * the app's own Retrofit client, once with the user's token and once with an unknown one.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDateTime;

import org.junit.Test;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.NotificationResponse;

import retrofit.Response;

/** Notifications: the user's own from the server, newest first, or "No notifications yet". */
public class NotificationFragmentTest extends HomeScreenTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUsersNotificationsOrNone() throws Exception {
        signIn("Tara Sen", "tara@example.com");
        String id = user.get("user_id").getAsString();
        // Removing the stored notifications makes the first visit show the empty message.
        server.store.notifications.remove(id); // not even the welcome yet
        startHome(null);
        NotificationFragment screen = openDrawerItem(9, NotificationFragment.class);
        TextView message = (TextView) screen.getView().findViewById(R.id.error_textview);
        waitFor(() -> message.getText().toString().equals("No notifications yet"));
        assertEquals(View.VISIBLE, message.getVisibility());

        // setNow stamps each notification, so the later "answers" notification is the newest and
        // comes first.
        server.store.setNow(LocalDateTime.of(2025, 4, 14, 9, 30));
        server.store.notify(id, "welcome", "Tara Sen");
        server.store.setNow(LocalDateTime.of(2025, 4, 16, 21, 5));
        server.store.notify(id, "answers", 7, 10);
        // Adding another user creates his own notification, which must not appear in this user's
        // list.
        server.store.addUser("Omar Qureshi", "omar@example.com", "fb-omar", ""); // his welcome is not hers
        // Leaving for the dashboard and coming back makes the screen load again.
        openDrawerItem(0, DashboardFragmentLatest.class);
        RecyclerView list = (RecyclerView) openDrawerItem(9, NotificationFragment.class).getView()
                .findViewById(R.id.recycler_notification);
        // Exactly two rows prove that the other user's notification is left out.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("Answers received", text(newest, R.id.tv_notification_title));
        assertEquals("You answered 7 of 10 correctly. Answers and winners are out at 9PM.", text(newest, R.id.tv_notification_text));
        assertEquals("2025-04-16 21:05:00", text(newest, R.id.tv_notification_date));
        assertEquals("Welcome", text(list.getChildAt(1), R.id.tv_notification_title));
    }

    /** ApiManager.getNotifications (GET /api/user, token in X-Authorization) has no caller: through the app's client. */
    @Test
    public void apiUserGivesNotificationsOfTheToken() throws Exception {
        signIn("Tara Sen", "tara@example.com");
        // The client comes from the started HomeScreen, so the request goes wherever the app's
        // client points.
        ApiManager api = startHome(null).getRetrofitClient().create(ApiManager.class);
        Response<NotificationResponse> mine = api.getNotifications(user.get("token").getAsString()).execute();
        // Success reads "FALSE" in the error field, and the one notification is the welcome that
        // signIn left.
        assertEquals("FALSE", mine.body().getError());
        assertEquals(1, mine.body().getNotifications().size());
        assertEquals("Welcome", mine.body().getNotifications().get(0).getTitle());
        // An unknown token gives "TRUE" in the error field.
        assertEquals("TRUE", api.getNotifications("not-a-token").execute().body().getError());
    }
}
