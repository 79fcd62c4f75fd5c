/*
 * A ListView that keeps a footer view for loading more rows and asks for the next page when the
 * user stops scrolling at the bottom. The scroll listener decides when to fire a request: it must
 * see the last row on screen, an idle state and isLoading set to true. After the request, the
 * caller reports the outcome through loadMore, loadFinsh or clearAll, which set isLoading again
 * and remove or relabel the footer. The same listener turns an optional SwipeRefreshLayout on only
 * when the list is at its very top. It also pauses Picasso requests tagged with the context while
 * a fling is running.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

public class MoreListView extends ListView {


    private OnMoreListViewListener onMoreListViewListener;
    /**
     * A value of true means a new page may be requested. The flag is cleared the moment a request
     * fires, so further idle events at the bottom don't request the same page again until loadMore
     * or clearAll sets it back.
     */
    public boolean isLoading=true;
    private Context context;
    private View loadmoreView;
    /**
     * loadMore compares the size of each returned page with this value to decide whether more
     * pages may exist.
     */
    private int pageSize=10;
    private SwipeRefreshLayout refreshLayout;

    public MoreListView(Context context) {
        this(context,null);
    }

    public MoreListView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }





    private void init() {
        loadmoreView = View.inflate(context, R.layout.item_load_more, null);
        addFooterView(loadmoreView);
    }

    /**
     * Each setter installs a new scroll listener. This one also stores the refresh layout so the
     * listener can gate pull-to-refresh. The one-argument form leaves refreshLayout as it was,
     * which is null unless it was set earlier.
     */
    public void setOnMoreListViewListener(OnMoreListViewListener onMoreListViewListener,SwipeRefreshLayout refreshLayout) {
        this.onMoreListViewListener = onMoreListViewListener;
        this.refreshLayout=refreshLayout;
        setOnScrollListener(new MyOnScrollListener());

    }
    public void setOnMoreListViewListener(OnMoreListViewListener onMoreListViewListener) {
        this.onMoreListViewListener = onMoreListViewListener;
        setOnScrollListener(new MyOnScrollListener());

    }


    private class MyOnScrollListener implements OnScrollListener {

        /**
         * lastItem is one past the last visible position, so it equals totalItem only when the
         * final row is on screen; any attached footer counts as a row. Example: first visible 5
         * and 6 visible gives 11, which matches a total of 11.
         */
        private int lastItem, totalItem;


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (totalItem==lastItem&&scrollState==SCROLL_STATE_IDLE ) {
                if (isLoading) {
                    OkLogger.i("totalItem--》" + totalItem + "--" + isLoading);
                    isLoading = false;
                    // The footer was removed by setAdapter or loadSuccee, so it is added back here
                    // to show progress while the page loads.
                    addFooterView(loadmoreView);
                    onMoreListViewListener.onLoadMoreList();
                    OkLogger.i("onScrollStateChanged--》");
                }
            }
            //只有列表位于顶部时才允许下拉刷新
            if (getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                // Both branches check for null because the one-argument setter never sets
                // refreshLayout.
                if (refreshLayout!=null){
                    refreshLayout.setEnabled(true);
                }
            } else {
                if (refreshLayout!=null){
                    refreshLayout.setEnabled(false);
                }
            }
            //实现‘fling效率问题’的功能
            Picasso picasso = Picasso.with(context);
            // pauseTag and resumeTag only affect Picasso requests that were tagged with this same
            // context object.
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                picasso.resumeTag(context);
            } else {
                picasso.pauseTag(context);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This only records positions. The load decision waits for onScrollStateChanged, which
            // fires when the list settles into the idle state.
            lastItem = firstVisibleItem + visibleItemCount;
            totalItem = totalItemCount;



        }


    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The footer that init added is taken off as soon as an adapter is attached, so it is
        // shown only once a load begins.
        removeFooterView(loadmoreView);
    }



    /**
     * Sets the list back to a state where requests are allowed, and restores the progress bar and
     * the "loading" text. This undoes the "no more data" footer state that loadMore can leave
     * behind.
     */
    public void clearAll() {
        isLoading = true;
        ProgressBar progress = (ProgressBar) loadmoreView.findViewById(R.id.progress);
        progress.setVisibility(VISIBLE);
        ((TextView) loadmoreView.findViewById(R.id.tv_laod)).setText("正在加载...");
    }

    /**
     * Blocks any further requests and hides the footer.
     */
    public void loadFinsh() {
        isLoading = false;
        loadSuccee();
        }

    /**
     * A full page (size 10) means more may follow, so requests stay allowed and the footer is
     * hidden. A short page stops further requests. On page 2 the footer is simply hidden. Any
     * other page shows a toast, hides the progress bar and leaves the footer labelled "no more
     * data". Example: page 3 with 4 items triggers the toast.
     */
    public void loadMore(int page, int size) {
        if (size == pageSize) {
            isLoading = true;
            loadSuccee();
        } else {
            isLoading = false;
            if (page == 2) {
                loadSuccee();
            } else {
                Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
                ProgressBar progress = (ProgressBar) loadmoreView.findViewById(R.id.progress);
                progress.setVisibility(GONE);
                ((TextView) loadmoreView.findViewById(R.id.tv_laod)).setText("无更多数据");
            }


        }
    }
    /**
     * getFooterViewsCount counts every footer, not just loadmoreView, so this removal runs
     * whenever any footer is attached.
     */
    private void loadSuccee(){
        if (getFooterViewsCount()>0){
            removeFooterView(loadmoreView);
            }
    }


    public interface OnMoreListViewListener {
         void onLoadMoreList();
    }
}
