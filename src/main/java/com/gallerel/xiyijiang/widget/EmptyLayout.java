/*
 * Wraps a list in a container that also holds an empty-state view, and lets the list switch
 * between the two. The constructor reads a divider height from the layout attributes, then builds
 * the list and the empty view and applies that height. The public methods pass paging calls,
 * adapter changes and item clicks straight through to the inner list, and getListView exposes the
 * list itself for anything else.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.gallerel.xiyijiang.R;

public class EmptyLayout extends LinearLayout {

    private MoreListView listView;
    private View emptyView;
    private Context context;
    /**
     * Read from the first attribute of the EmptyLayout styleable in pixels, falling back to 8; if
     * reading fails, it stays 0.
     */
    private int dividerHeight;//默认是8
    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any exception while reading attributes is ignored, so the view still builds with the
        // current divider height.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
            dividerHeight = typedArray.getDimensionPixelSize(0, 8);
            typedArray.recycle();
        } catch (Exception e) {
        }
        this.context = context;
        // Runs after the attribute read, so the divider height is already known when it is
        // applied.
        init();
    }

    private void init() {
        //实例化列表
        listView = new MoreListView(context);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = View.inflate(context, R.layout.listview_empty, null);
        // Both children fill the layout, and setEmptyView then has the list hide itself and show
        // this view whenever its adapter is empty.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(dividerHeight);
        listView.setSelector(new ColorDrawable());
    }

    public void setOnMoreListViewListener(MoreListView.OnMoreListViewListener onMoreListViewListener) {
        listView.setOnMoreListViewListener(onMoreListViewListener);
    }

    public void setOnMoreListViewListener(MoreListView.OnMoreListViewListener onMoreListViewListener, SwipeRefreshLayout refreshLayout) {
        listView.setOnMoreListViewListener(onMoreListViewListener, refreshLayout);
    }

    public void clearAll() {
        listView.clearAll();
    }

    public void loadFinsh() {
        listView.loadFinsh();
    }

    public void loadMore(int page, int size) {
        listView.loadMore(page, size);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemSelected) {
        listView.setOnItemClickListener(onItemSelected);
    }

    /**
     * Gives access to list features that this class does not pass through.
     */
    public MoreListView getListView() {
        return listView;
    }
}
