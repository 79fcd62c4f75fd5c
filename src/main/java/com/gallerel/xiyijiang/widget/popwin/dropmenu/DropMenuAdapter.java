package com.gallerel.xiyijiang.widget.popwin.dropmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baiiu.filter.interfaces.MenuAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.widget.popwin.dropmenu.entity.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Menus of the advanced order search. Tab 0 drops down the order statuses and tab 1 the pickup
 * methods, each list starting with "全部"; choosing an entry reports the tab, the entry's position
 * and its text to the OnFilterDoneListener. The other tabs (the dates) have no list and act as
 * buttons.
 */
public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        switch (position) {
            case 0:
                return createListView(position, statusFilter());
            case 1:
                return createListView(position, deliverFilter());
            default:
                return null;
        }
    }

    /**
     * Entry i stands for status i up to 7 and status i + 1 above it (the search sends it so),
     * so the statuses listed are 1-7 and 9-16.
     */
    private FilterType statusFilter() {
        FilterType filterType = new FilterType();
        filterType.desc = titles[0];
        filterType.child = new ArrayList<>();
        filterType.child.add("全部");
        for (int status = 1; status <= 16; status++) {
            if (status == 8) {
                continue;
            }
            filterType.child.add(OrderType.getStutsMode(status).name);
        }
        return filterType;
    }

    /**
     * Entry 1 is deliverType 1 and entry 2 is deliverType 2.
     */
    private FilterType deliverFilter() {
        FilterType filterType = new FilterType();
        filterType.desc = titles[1];
        filterType.child = new ArrayList<>();
        filterType.child.add("全部");
        filterType.child.add("上门送件");
        filterType.child.add("门店自取");
        return filterType;
    }

    private View createListView(final int menuPosition, FilterType filterType) {
        final List<String> items = filterType.child;
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onFilterDoneListener != null) {
                    // "全部" puts the tab's own title back.
                    String value = position == 0 ? titles[menuPosition] : items.get(position);
                    onFilterDoneListener.onFilterDone(menuPosition, position, value);
                }
            }
        });
        return listView;
    }
}
