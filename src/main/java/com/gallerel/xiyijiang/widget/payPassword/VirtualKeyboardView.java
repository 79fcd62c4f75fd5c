/*
 * Builds a number pad in code: a collapse bar above a three-column GridView. The constructor fills
 * valueList once, in grid order, and the inline adapter draws one key per entry, labelling the
 * last entry "删除" instead of its empty value. Owners turn a clicked grid position into a value
 * through getValueList(), so list order and grid positions must stay in step. Twelve entries in
 * three columns make four rows, and the grid's fixed height is set to fit exactly those rows.
 */
package com.gallerel.xiyijiang.widget.payPassword;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen number pad: a "收起" bar (layoutBack) over a 4 x 3 grid of keys 1-9, ".", 0 and
 * delete. It only shows the keys; the owner listens on getGridView() and reads the key's value
 * from getValueList() (the delete key's value is "").
 */
public class VirtualKeyboardView extends LinearLayout {

    private RelativeLayout layoutBack;
    private GridView gridView;
    /**
     * Key values in grid order; both the adapter and the owners read this one list.
     */
    private final List<String> valueList = new ArrayList<>();

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        float density = getResources().getDisplayMetrics().density;

        layoutBack = new RelativeLayout(context);
        // The R id lets an owner also find the bar with findViewById.
        layoutBack.setId(R.id.layoutBack);
        TextView tvBack = new TextView(context);
        tvBack.setText("收起");
        tvBack.setTextColor(Color.GRAY);
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutBack.addView(tvBack, backParams);
        addView(layoutBack, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));

        for (int i = 1; i <= 9; i++) {
            valueList.add(String.valueOf(i));
        }
        valueList.add(".");
        valueList.add("0");
        // The last entry is the delete key. PasswordView treats an empty value as delete, and the
        // adapter draws it with its own label.
        valueList.add("");

        // Each key is 54 dp high, which is also used to size the grid below.
        final int keyHeight = (int) (54 * density);
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        // The 1 px gaps let the grey grid background show through as divider lines between the
        // white keys.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setBackgroundColor(Color.parseColor("#D9D9D9"));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return valueList.size();
            }

            @Override
            public Object getItem(int position) {
                return valueList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView, otherwise creates one. Every property is reset
                // below, so a reused key keeps nothing from its old position.
                TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight));
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.BLACK);
                key.setBackgroundColor(Color.WHITE);
                // The delete key is found by being the last position, not by its value.
                boolean delete = position == valueList.size() - 1;
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, delete ? 16 : 24);
                key.setText(delete ? "删除" : valueList.get(position));
                return key;
            }
        });
        // The height is four key rows plus three 1 px spacings. For example, at density 2 it is
        // 4*108 + 3 = 435 px, so every key shows without scrolling the grid.
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4 * keyHeight + 3));
    }

    /**
     * The "收起" bar; its id is R.id.layoutBack.
     */
    public RelativeLayout getLayoutBack() {
        // No collapse action is attached here; the owner sets one on this bar.
        return layoutBack;
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Key values by grid position: "1"-"9", ".", "0", and "" for delete.
     */
    public List<String> getValueList() {
        // Returns the same list the adapter draws from, indexed by the position given to item
        // clicks.
        return valueList;
    }
}
