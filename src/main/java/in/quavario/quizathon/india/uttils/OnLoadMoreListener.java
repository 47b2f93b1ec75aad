/*
 * Single-method callback that hands an int page number to onLoadMore.
 */
package in.quavario.quizathon.india.uttils;

public interface OnLoadMoreListener {

    void onLoadMore(int page);

}
