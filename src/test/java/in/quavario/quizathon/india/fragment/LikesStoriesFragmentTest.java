package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

import in.quavario.quizathon.india.InsightsTestBase;
import in.quavario.quizathon.india.R;

/** The liked insights' list, put up in the home screen as the app puts fragments up. */
public class LikesStoriesFragmentTest extends InsightsTestBase {

    @Test
    public void listsTheInsightsTheUserLiked() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        server.store.storyLikes.put(userId, new LinkedHashSet<>(Arrays.asList("305", "318")));
        home.replaceFragmentWithPopBackStack(new LikesStoriesFragment(), true);
        waitFor(() -> list() != null && list().getAdapter() != null);
        final RecyclerView list = list();
        // a row is a page high: the user scrolls to each
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int p = i;
            list.scrollToPosition(p);
            waitFor(() -> list.findViewHolderForAdapterPosition(p) != null);
            titles.add(((TextView) list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("The fish that climbs waterfalls", "The pencil that started with a storm"), titles);
    }

    private RecyclerView list() {
        return (RecyclerView) home.findViewById(R.id.recycler_view_storiestopic);
    }
}
