/*
 * Drives the friends list reached from the invite screen. With no referrals, the friends screen
 * raises an alert whose positive button returns to the invite screen. After the store records
 * referrals, the same button lists exactly the users who used this user's code, in the order they
 * were referred.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.quavario.quizathon.india.R;

/** My friends: the users who signed up with this user's code; none yet, a message and back. */
public class ViewMyFriendsFragmentTest extends HomeScreenTestBase {

    /**
     * Reads a TextView from a list row. Unlike the helpers in the other tests it has no null
     * guard, so a row must already be laid out.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFriendsWhoUsedTheCode() throws Exception {
        signIn("Priya Nair", "priya@example.com");
        startHome(null);
        ShareReferralFragment invite = openDrawerItem(7, ShareReferralFragment.class);
        invite.getView().findViewById(R.id.button_view_friend).performClick();
        waitForScreen(ViewMyFriendsFragment.class);
        // The alert appears only after the friends request answers, so its presence is polled
        // rather than checked at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("None of your friends has signed up with your code yet.", shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invite screen is fetched again after the alert closes, and that fresh reference is
        // used for the second click.
        invite = waitForScreen(ShareReferralFragment.class);

        // refer(newUser, user) marks the first user as signed up with the second user's code.
        server.store.refer(server.store.addUser("Arjun Menon", "arjun@example.com", "fb-arjun", ""), user);
        // This user is added without a referral and must not appear, so the list checks only the
        // two referred users.
        server.store.addUser("Sara Khan", "sara@example.com", "fb-sara", "");
        server.store.refer(server.store.addUser("Divya Pillai", "divya@example.com", "fb-divya", ""), user);
        invite.getView().findViewById(R.id.button_view_friend).performClick();
        ListView friends = (ListView) waitForScreen(ViewMyFriendsFragment.class).getView().findViewById(R.id.share_listView);
        // Two laid-out rows are expected: one per referral, in the order they were made.
        waitFor(() -> friends.getChildCount() == 2);
        assertEquals("Arjun Menon", text(friends.getChildAt(0), R.id.tv_friend_name));
        assertEquals("arjun@example.com", text(friends.getChildAt(0), R.id.tv_friend_email));
        assertEquals("Divya Pillai", text(friends.getChildAt(1), R.id.tv_friend_name));
        assertEquals("divya@example.com", text(friends.getChildAt(1), R.id.tv_friend_email));
    }
}
