/*
 * List that fetches pages as the user reaches the bottom, using a footer row as the loading
 * indicator. When a scroll comes to rest on the last row and isLoading is true, the flag drops to
 * false, the footer is added and onLoadMoreList is called. The caller reports each result through
 * loadMore or loadFinsh, which set the flag for the next bottom reach and remove or relabel the
 * footer. The same scroll listener also enables a SwipeRefreshLayout only while the list is at its
 * top, and pauses Picasso requests during flings.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

//自动加载更多
public class AutoMoreListView extends AutoListView {

    //加载更多的布局和 接口
    private View loadmoreView;

    /**
     * Called without a null check when the bottom is reached, so one of the setters must supply
     * it.
     */
    private OnMoreListViewListener onMoreListViewListener;

    //当前是否是正在加载
    public boolean isLoading = true;

    /**
     * Stays null unless the two-argument setter is used, and then the refresh toggling is skipped.
     */
    private SwipeRefreshLayout refreshLayout;

    //一页显示多少个
    private int pageSize = 10;

    private Context context;

    /**
     * Must equal the server's page size, because loadMore treats a full page as a sign that more
     * data exists.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public AutoMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AutoMoreListView(Context context) {
        this(context, null);
    }

    public AutoMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setSelector(new ColorDrawable());
        //实例化底部加载更多提示
        loadmoreView = View.inflate(context, R.layout.item_load_more, null);
        // The footer is attached once here and then removed by setAdapter, so it appears only
        // while a page is being fetched.
        this.addFooterView(loadmoreView);    //添加底部刷新布局
    }

    // 当列表滑动到最底部时触发接口回调开始加载更多
    public interface OnMoreListViewListener {
        void onLoadMoreList();
    }

    /*设置监听器*/
    public void setOnMoreListViewListener(OnMoreListViewListener onMoreListViewListener, SwipeRefreshLayout refreshLayout) {
        this.onMoreListViewListener = onMoreListViewListener;
        this.refreshLayout = refreshLayout;
        //设置滚动监听和刷新加载监听
        this.setOnScrollListener(new MyOnScrollListener());
    }

    /**
     * Leaves any refresh layout from an earlier call in place.
     */
    public void setOnMoreListViewListener(OnMoreListViewListener onMoreListViewListener) {
        this.onMoreListViewListener = onMoreListViewListener;
        //设置滚动监听和刷新加载监听
        this.setOnScrollListener(new MyOnScrollListener());
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        //移除底部加载更多
        removeFooterView(loadmoreView);    //移除布局
    }


    /**
     * 清空所有
     */
    public void clearAll() {
        // Re-arms paging and resets the footer to its loading look, without attaching it.
        isLoading = true;
        ((ProgressBar) loadmoreView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        ((TextView) loadmoreView.findViewById(R.id.tv_laod)).setText("正在加载...");
    }

    /**
     * 加载完成
     */
    public void loadFinsh() {
        //加载完成设置状态
        this.isLoading = false;
        // Stops further automatic loads and hides the footer.
        loadSuccee();
    }

    /**
     * 更新完成
     */
    public void loadMore(int page, int size) {
        // With pageSize 10, a response of 10 rows keeps paging on and hides the footer until the
        // next bottom reach.
        if (size == pageSize) {
            //加载完成设置状态
            this.isLoading = true;
            loadSuccee();
        } else {
            this.isLoading = false;
            // A short first page (page 2 here) ends quietly; on later pages, for example 4 rows on
            // page 3, a toast appears and the footer stays attached, showing the no-more text
            // without a spinner.
            if (page == 2) {
                loadSuccee();
            } else {
                Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
                ((ProgressBar) loadmoreView.findViewById(R.id.progress)).setVisibility(GONE);
                ((TextView) loadmoreView.findViewById(R.id.tv_laod)).setText("无更多数据");
            }
        }
    }

    /**
     * Checks the footer count first, so repeated calls are harmless.
     */
    private void loadSuccee() {
        //移除底部加载更多
        if (this.getFooterViewsCount() > 0) {
            removeFooterView(loadmoreView);    //移除布局
        }
    }


    /***
     * 滚动监听
     */
    private class MyOnScrollListener implements OnScrollListener {

        /**
         * Both are refreshed by onScroll and read when the scroll state changes; totalItem
         * includes any attached footer.
         */
        private int lastItem;
        private int totalItem;


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // For example, first visible 5 plus 5 visible rows gives 10; with 10 rows in total the
            // last row is showing.
            if (totalItem == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading) {
                OkLogger.i("totalItem--》"+totalItem+"--"+isLoading);
                // Cleared before the callback so that further idle events cannot start a second
                // load until loadMore or loadFinsh sets it again.
                isLoading=false;
                AutoMoreListView.this.addFooterView(loadmoreView);    //添加底部刷新布局
                onMoreListViewListener.onLoadMoreList();
                OkLogger.i("onScrollStateChanged--》");
            }
            // Pull-to-refresh is enabled only when the first row sits flush at the top, so a
            // downward drag elsewhere scrolls the list instead.
            if (AutoMoreListView.this.getChildCount() > 0 && AutoMoreListView.this.getFirstVisiblePosition() == 0
                    && AutoMoreListView.this.getChildAt(0).getTop() == 0) {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }

            // Only requests tagged with this same context are paused and resumed: paused during a
            // fling, resumed at rest or while the finger is down.
            Picasso picasso = Picasso.with(context);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // 恢复Picasso未解析的请求
                picasso.resumeTag(context);
            } else {
                // 停止Picasso未解析的请求
                picasso.pauseTag(context);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Marks the bottom when this equals totalItemCount.
            lastItem = firstVisibleItem + visibleItemCount;
            totalItem = totalItemCount;
        }
    }

}
