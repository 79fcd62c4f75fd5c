package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView inside a SwipeRefreshLayout: the pull-to-refresh gesture is enabled only while the list
 * is scrolled to its very top, so swiping down in the middle of the list scrolls it instead.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout refreshLayout;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshLayout == null) {
            return;
        }
        boolean atTop = getChildCount() == 0
                || (firstVisibleItem == 0 && getChildAt(0).getTop() >= getPaddingTop());
        refreshLayout.setEnabled(atTop);
    }
}
