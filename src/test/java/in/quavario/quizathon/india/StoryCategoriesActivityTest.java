/*
 * Tests of the category picker reached from the insights toolbar. The home screen starts it for a
 * result, and its five rows load from the server. Clicking a row toggles its tick. Done either
 * refuses an empty choice or stores the choice, finishes with RESULT_OK and hands the result back
 * to the home screen, which then reloads its insights for the chosen category. A reopen checks
 * that the stored choice is what comes up ticked.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.uttils.SessionManager;

/** Choosing the insight categories from the insights' toolbar. */
public class StoryCategoriesActivityTest extends InsightsTestBase {

    /**
     * Builds the picker from the intent the home screen started and waits until all five rows are
     * laid out, since they arrive from the server.
     */
    StoryCategoriesActivity open(ShadowActivity.IntentForResult request) throws Exception {
        StoryCategoriesActivity cats = Robolectric.buildActivity(StoryCategoriesActivity.class, request.intent).setup().get();
        RecyclerView rows = (RecyclerView) cats.findViewById(R.id.recycler_view_storiestopic);
        waitFor(() -> rows.getChildCount() == 5);
        return cats;
    }

    /**
     * Looks among the currently attached children, so row is an on-screen position, not an adapter
     * position.
     */
    static CheckBox box(StoryCategoriesActivity cats, int row) {
        RecyclerView rows = (RecyclerView) cats.findViewById(R.id.recycler_view_storiestopic);
        return (CheckBox) rows.getChildAt(row).findViewById(R.id.cb_categorylist);
    }

    @Test
    public void noneTickedIsRefusedAndTheChoiceIsKeptAndApplied() throws Exception {
        openInsights();
        shadowOf(home).clickMenuItem(R.id.action_addcategory);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        StoryCategoriesActivity cats = open(request);
        RecyclerView rows = (RecyclerView) cats.findViewById(R.id.recycler_view_storiestopic);
        assertEquals("Puzzles", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // Every category starts ticked, and clicking the row rather than the box unticks it.
        for (int i = 0; i < 5; i++) {
            assertTrue(box(cats, i).isChecked());
            rows.getChildAt(i).performClick();
        }
        // rows bound again keep what the user unticked
        rows.getAdapter().notifyDataSetChanged();
        waitFor(() -> !rows.isLayoutRequested());
        for (int i = 0; i < 5; i++) {
            assertFalse(box(cats, i).isChecked());
        }
        shadowOf(cats).clickMenuItem(R.id.action_done);
        assertEquals("Please select Category.", ShadowToast.getTextOfLatestToast());
        assertFalse(cats.isFinishing());

        // Ticking only the third row, Puzzles, is enough for Done to accept, and the saved
        // selection becomes "13".
        rows.getChildAt(2).performClick();
        shadowOf(cats).clickMenuItem(R.id.action_done);
        assertTrue(cats.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cats).getResultCode());
        assertEquals("13", SessionManager.get_selectedcategory(prefs()));

        // Feeding the picker's result back makes the home screen reload, and its first page then
        // belongs to the chosen category.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        waitFor(() -> "The heavier ball".equals(page(R.id.title)));
        assertEquals("Puzzles", page(R.id.tv_categoryname));

        shadowOf(home).clickMenuItem(R.id.action_addcategory);
        cats = open(shadowOf(home).getNextStartedActivityForResult());
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 2, box(cats, i).isChecked());
        }
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // Only the first storyCategory request fails, and the activity is started directly with no
        // intent.
        failing("storyCategory", 1);
        start(StoryCategoriesActivity.class, null);
        waitFor(() -> ERROR.equals(alertMessage()));
    }
}
