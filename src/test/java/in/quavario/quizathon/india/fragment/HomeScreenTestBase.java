/*
 * Helpers for tests that navigate through HomeScreen. openDrawerItem taps a drawer entry and hands
 * over to waitForScreen, which polls until the shown fragment has the wanted class and a view.
 * shownTab looks one level lower, among the shown fragment's child fragments.
 */
package in.quavario.quizathon.india.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;

/** HomeScreen's side drawer, its screens and the tab pages they hold. */
public abstract class HomeScreenTestBase extends ServerTestBase {

    /** Taps the side drawer's entry at this position; waits until its screen is shown. */
    protected <T extends Fragment> T openDrawerItem(int position, Class<T> screen) throws Exception {
        home.openSideDrawer();
        ListView list = (ListView) home.findViewById(R.id.list_slidermenu);
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return waitForScreen(screen);
    }

    /** Waits until a fragment of this class is in HomeScreen's container, with its view. */
    protected <T extends Fragment> T waitForScreen(Class<T> screen) throws Exception {
        // A view is required as well as the class, because callers use getView() straight away.
        waitFor(() -> screen.isInstance(shown(home)) && shown(home).getView() != null);
        return screen.cast(shown(home));
    }

    /** The tab page on screen: the fragment that the pager's adapter made its primary item. */
    protected static View shownTab(HomeScreen home) {
        Fragment tabs = shown(home);
        if (tabs == null) return null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // The pager's adapter sets the user-visible hint on its primary item, so the first
            // child with the hint and a view is the tab on screen.
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }
}
