package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;

import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;

/**
 * The bookmark lists nothing in the app puts up yet (CurrentAffairsFavoriteFragment, LeftFilterFragment,
 * RightFilterFragment), each put up on HomeScreen as the app puts up its screens.
 */
public class CurrentAffairsFavoriteFragmentTest extends AffairsTestBase {

    private RecyclerView list(Fragment f) throws Exception {
        home.replaceFragment(f, true);
        final RecyclerView rows = (RecyclerView) shown(f.getClass()).getView().findViewById(R.id.recycler_view_storiestopic);
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    private static void pullDown(RecyclerView v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {60, 100, 200, 600};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (float y : ys) v.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void bookmarkListsShowTheBookmarks() throws Exception {
        bookmarkFirstTwo();

        RecyclerView rows = list(CurrentAffairsFavoriteFragment.getInstance("", "", ""));
        assertEquals("Global meeting sets new rules for space debris", text(rows.getChildAt(0), R.id.title));
        assertEquals("International", text(rows.getChildAt(0), R.id.tv_categoryname));
        assertEquals(R.drawable.ic_star_orange, drawn(rows.getChildAt(0), R.id.like_img));
        rows.getChildAt(1).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CurrentAffairsDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        for (Fragment f : new Fragment[] {LeftFilterFragment.getInstance("", "", ""), RightFilterFragment.getInstance("", "", "")}) {
            final RecyclerView marked = list(f);
            assertEquals("Village doctors get a tablet for remote check-ups", text(marked.getChildAt(1), R.id.title));
            // a pull at the top reloads the bookmarks
            final boolean[] reloaded = {false};
            marked.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    reloaded[0] = true;
                }
            });
            pullDown(marked);
            waitFor(() -> reloaded[0]);
            assertEquals(2, marked.getAdapter().getItemCount());
        }
        // the menu of the last leads to the bookmarked questions
        menuItem(R.id.action_refresh);
        shown(QuizFavoriteFragment.class);
    }
}
