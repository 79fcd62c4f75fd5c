/*
 * Compound view that shows the current MenuBean's title and, on tap, drops a list of menu beans
 * down beneath it. setData supplies the list and the starting choice, shows its title and tells
 * the SelectItem listener. Each tap on tvPullDown either closes an open popup or builds a new
 * ListView, adapter and PopupWindow over the current mStringList. Picking a row stores it as
 * endMenuBean, updates the text, closes the popup and calls the listener, so getSelectMenuBean
 * returns the latest choice. Call setSelectItem before setData if the starting choice should reach
 * the listener.
 */
package com.gallerel.xiyijiang.widget.popwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.MenuBean;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;

import java.util.List;

public class PullDownRulesMenu extends LinearLayout {
    private TextView tvPullDown;
    private View viewList;
    private ListView listView;
    private PopupWindow popupWindow;
    private CommonAdapter commonAdapter;
    /**
     * Current choice, written by setData and by row clicks and read by getSelectMenuBean; null
     * until one of those runs.
     */
    private MenuBean endMenuBean;
    /**
     * Passed to a new adapter each time the popup opens, so a list set by setData shows on the
     * next opening; row clicks also index into it.
     */
    private List<MenuBean> mStringList;
    private SelectItem selectItem;

    public void setSelectItem(SelectItem selectItem) {
        this.selectItem = selectItem;
    }

    public PullDownRulesMenu(Context context) {
        super(context);
        init();
    }

    public PullDownRulesMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownRulesMenu(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is added as a full-size child before tvPullDown is looked up, because
     * findViewById searches this view's children.
     */
    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_menu_layout, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvPullDown = (TextView) findViewById(R.id.tvPullDown);

        tvPullDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap while the popup is showing only closes it; otherwise the list, adapter and
                // popup are all rebuilt, so nothing from an earlier opening is reused.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    viewList = LayoutInflater.from(getContext()).inflate(R.layout.pop_menulist, null);
                    listView = (ListView) viewList.findViewById(R.id.menulist);
                    listView.setDividerHeight(0);
                    commonAdapter = new CommonAdapter<MenuBean>(getContext(), mStringList, R.layout.pop_menuitem) {
                        @Override
                        public void convertPosition(ViewHolder helper, MenuBean item, int position) {
                            helper.setText(R.id.menuitem, item.getTitle());
                        }
                    };
                    listView.setAdapter(commonAdapter);
                    listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes mStringList directly, which matches the rows
                            // because the adapter was built over this same list.
                            endMenuBean = mStringList.get(position);
                            tvPullDown.setText(endMenuBean.getTitle());
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            if (selectItem != null) {
                                selectItem.click(endMenuBean);
                            }
                        }
                    });
                    // The popup takes tvPullDown's width as measured at tap time, so it lines up
                    // with the label.
                    popupWindow = new PopupWindow(viewList,
                            tvPullDown.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                    ColorDrawable cd = new ColorDrawable(0x0000000);
                    popupWindow.setBackgroundDrawable(cd);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.update();
                    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    // Being focusable and outside-touchable lets a tap outside close it; the
                    // interceptor below also dismisses on ACTION_OUTSIDE and consumes that event.
                    popupWindow.setFocusable(true);
                    // Anchored to the inflated root view rather than to tvPullDown, with zero
                    // offsets.
                    popupWindow.showAsDropDown(view, 0, 0);
                    popupWindow.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                                popupWindow.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces both the list and the choice, and reads bean's title at once, so bean must not be
     * null. The listener fires here too, so callers are notified of the starting value as well as
     * later picks.
     */
    public void setData(MenuBean bean, List<MenuBean> strings) {
        mStringList = strings;
        endMenuBean = bean;
        tvPullDown.setText(endMenuBean.getTitle());
        if (selectItem != null) {
            selectItem.click(endMenuBean);
        }
    }

    public MenuBean getSelectMenuBean() {
        return endMenuBean;
    }

    /**
     * Called with the chosen bean from setData and from every row click.
     */
    public interface SelectItem {
        void click(MenuBean menuBean);
    }
}
