// Stand-in for the DropDownMenu filter library: a small working tab row with drop-down views over the content, written from the app's calls.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.interfaces.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The children declared in the layout become the content. A row of tabs from the MenuAdapter
 * sits above it; a tapped tab drops its view down over the content, or, when it has no view,
 * calls the OnItemClickListener. close() folds whatever is open.
 */
public class DropDownMenu extends LinearLayout {
    private static final int COLOR_OPEN = Color.parseColor("#3F9AF7");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    public interface OnItemClickListener {
        void onItemClick(View v, int position, boolean open);
    }

    private LinearLayout tabBar;
    private FrameLayout frame;
    private FrameLayout popupContainer;
    private List<View> menuViews = new ArrayList<>();
    private int openPosition = -1;
    private OnItemClickListener onItemClickListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        frame = new FrameLayout(context);
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(0x88000000);
        popupContainer.setVisibility(GONE);
        popupContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> content = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            content.add(getChildAt(i));
        }
        removeAllViews();
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (View view : content) {
            frame.addView(view);
        }
        frame.addView(popupContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        tabBar.removeAllViews();
        popupContainer.removeAllViews();
        menuViews.clear();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            View menuView = adapter.getView(i, popupContainer);
            if (menuView != null) {
                menuView.setVisibility(GONE);
                // Taps inside the drop-down view must not reach the dim background behind it.
                menuView.setClickable(true);
                popupContainer.addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            menuViews.add(menuView);
        }
    }

    private void onTabClick(View tab, int position) {
        boolean open = openPosition != position;
        close();
        if (open) {
            openPosition = position;
            ((TextView) tab).setTextColor(COLOR_OPEN);
            View menuView = menuViews.get(position);
            if (menuView != null) {
                menuView.setVisibility(VISIBLE);
                popupContainer.setVisibility(VISIBLE);
                return;
            }
        }
        if (menuViews.get(position) == null && onItemClickListener != null) {
            onItemClickListener.onItemClick(tab, position, open);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPositionIndicatorText(int position, String text) {
        TextView tab = (TextView) tabBar.getChildAt(position);
        if (tab != null) {
            tab.setText(text);
        }
    }

    public void close() {
        if (openPosition >= 0) {
            ((TextView) tabBar.getChildAt(openPosition)).setTextColor(COLOR_NORMAL);
            View menuView = menuViews.get(openPosition);
            if (menuView != null) {
                menuView.setVisibility(GONE);
            }
        }
        popupContainer.setVisibility(GONE);
        openPosition = -1;
    }
}
