package com.gallerel.xiyijiang.widget.popwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;

import java.util.List;

/**
 * Compound view that shows the chosen text in tvPullDown and, on a tap, drops down a list of the
 * strings given to setData under itself; picking an entry makes it the shown (top) title.
 */
public class PullDownMenu extends LinearLayout {
    private View contentView;
    private TextView tvPullDown;
    private PopupWindow popupWindow;
    private List<String> mStringList;
    private String topTitle;

    public PullDownMenu(Context context) {
        super(context);
        init();
    }

    public PullDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_menu_layout, null);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvPullDown = (TextView) findViewById(R.id.tvPullDown);
        tvPullDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showList();
                }
            }
        });
    }

    private void showList() {
        if (mStringList == null) {
            return;
        }
        View viewList = LayoutInflater.from(getContext()).inflate(R.layout.pop_menulist, null);
        ListView listView = (ListView) viewList.findViewById(R.id.menulist);
        listView.setDividerHeight(0);
        listView.setAdapter(new CommonAdapter<String>(getContext(), mStringList, R.layout.pop_menuitem) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.menuitem, item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTopTitle(mStringList.get(position));
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(viewList, tvPullDown.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches and the back key to close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(contentView, 0, 0);
    }

    /**
     * Sets the choices and the one shown. With showList true the list drops down at once.
     */
    public void setData(String top, List<String> strings, boolean showList) {
        mStringList = strings;
        setTopTitle(top);
        if (showList) {
            showList();
        }
    }

    private void setTopTitle(String title) {
        topTitle = title;
        tvPullDown.setText(title);
    }

    /**
     * The choice now shown; null before setData.
     */
    public String getTopTitle() {
        return topTitle;
    }
}
