/*
 * Builds the home screen's menu grid from a list of HomeBean records passed in the fragment
 * arguments, and keeps a count badge and marker dots on those tabs current from EventBus events.
 * newInstance stores the list in a Bundle, and initView reads it back. initView then walks the
 * rows of the table layout two slots at a time and inflates one wide or regular tab per bean. Each
 * tab's click either opens the bean's activity or shows a warning dialog. The badge view, its
 * count and the dot views found during layout are kept in fields that the two onEvent handlers
 * change later, so events only have an effect once initView has run. initView registers with
 * EventBus and onDestroy unregisters.
 */
package com.gallerel.xiyijiang.ui.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.HomeBean;
import com.gallerel.xiyijiang.bean.NumberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Maps an activity simple name to the dot view shown on that tab. It is filled only for the
     * two names checked in initView and read by event types 21 to 24.
     */
    private Map<String, View> views;
    /**
     * Badge of the last type-1 regular tab that was laid out. It stays null when there is no such
     * tab, which makes every count event a no-op.
     */
    private TextView mTv_number;
    /**
     * Count shown in the badge. It starts at 0, is set or changed by the event handlers, and is
     * passed to the appointment screen as the "count" extra.
     */
    private int mNumber;

    private ArrayList<HomeBean> beans;

    public HomeFragment() {

    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void initView(View view) {
        // Registering here means events can reach the handlers only after this point. Before that,
        // mTv_number and views are not set, and the handlers' null checks skip them.
        EventBus.getDefault().register(this);
        views = new HashMap<>();
        // Needs the arguments written by newInstance: a fragment built with the bare constructor
        // has no Bundle, and a null list fails at beans.size().
        beans = (ArrayList<HomeBean>) getArguments().getSerializable("beans");
        LinearLayout linearLayout = view.findViewById(R.id.tablelayout);
        int key = 0;
        // Slot index key equals 2 * row + column: row 1, column 1 gives key 3. It grows for every
        // slot, even an empty or hidden one, so bean n always lands in slot n. Beans beyond the
        // row count are never shown.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final LinearLayout tableRow = (LinearLayout) linearLayout.getChildAt(i);
            for (int j = 0; j < 2; j++) {
                if (beans.size() > key) {
                    // allTab 1 leaves the slot empty, but key still advances, so the next bean
                    // does not move into it.
                    if (beans.get(key).getAllTab() == 1) {
                        // this tab is not shown
                    } else if (beans.get(key).getAllTab() == 2) {
                        // The grid background is set only while it is still null, so the first
                        // visible bean decides it: a wide tab gives the htab image, a regular tab
                        // the tab image. A background from the layout file blocks both.
                        if (linearLayout.getBackground() == null) {
                            OkLogger.i("---->设置背景");
                            linearLayout.setBackground(getResources().getDrawable(R.mipmap.ic_home_htab));
                        }
                        View v = View.inflate(getContext(), R.layout.item_home_htab, null);
                        ImageView tabImageView = v.findViewById(R.id.img_icon);
                        TextView tabTextView = v.findViewById(R.id.tv_title);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        tableRow.addView(v, params);
                        tabImageView.setImageResource(beans.get(key).getImageId());
                        tabTextView.setText(beans.get(key).getTitle());
                        final int p = key;
                        // The listener sits on the whole row, not the inflated item.
                        // setOnClickListener replaces any earlier listener, so a row opens the
                        // last wide-tab bean placed in it.
                        tableRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Class activity = beans.get(p).getActivity();
                                if (activity == null) {
                                    showError(beans.get(p).getHint());

                                } else {
                                    Intent intent = new Intent(getActivity(), activity);

                                    // Tracks twice, once with a menu-labelled name before starting
                                    // the activity and once with the bare title after.
                                    zhuGeTrack("主界面-" + beans.get(p).getTitle() + "菜单");
                                    startActivityForResult(intent, 1);
                                    zhuGeTrack(beans.get(p).getTitle());
                                }
                            }
                        });
                    } else {
                        if (linearLayout.getBackground() == null) {
                            OkLogger.i("---->设置背景");
                            linearLayout.setBackground(getResources().getDrawable(R.mipmap.ic_home_tab));
                        }
                        View v = View.inflate(getContext(), R.layout.item_home_tab, null);
                        LinearLayout tab1 = v.findViewById(R.id.ll_background);
                        ImageView tabImageView = v.findViewById(R.id.img_icon);
                        TextView tabTextView = v.findViewById(R.id.tv_title);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        // Even keys are left-column slots and get a 3dp right margin. Odd keys get
                        // a 3dp left margin, which leaves a 6dp gap between the two columns: key 4
                        // gets a right margin, key 5 a left one.
                        if (key % 2 == 0) {
                            params.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 3), 0);

                        } else {
                            params.setMargins(DisplayUtils.dip2px(getContext(), 3), 0, 0, 0);
                        }
                        boolean flag = beans.get(key).isFlag();
                        int type = beans.get(key).getType();
                        Class activityClass = beans.get(key).getActivity();
                        OkLogger.i("type  " + type + "\n flag  " + flag);
                        if (type == 1) {
                            // Each type-1 tab overwrites this field, so the event handlers update
                            // only the last one. Its first state is visible only when flag is set
                            // and mNumber is positive.
                            mTv_number = v.findViewById(R.id.tv_number);
                            if (flag) {
                                if (mNumber > 0) {
                                    mTv_number.setVisibility(View.VISIBLE);
                                    mTv_number.setText("" + mNumber);
                                } else {
                                    mTv_number.setVisibility(View.GONE);
                                }
                            } else {
                                mTv_number.setVisibility(View.GONE);
                            }
                        } else if (type == 2) {
                            View dot = null;
                            // Type 2 tabs need a non-null activity, and only these two simple
                            // names get a dot; any other name leaves dot null.
                            String simpleName = activityClass.getSimpleName();
                            OkLogger.i(" simpleName  " + simpleName);
                            if ("CodeSendListActivity".equals(simpleName)) {
                                // A second tab with the same name reuses the first tab's stored
                                // dot. Its flag then changes that earlier dot, and the new item's
                                // view_point keeps its layout visibility.
                                View existing = views.get("CodeSendListActivity");
                                if (existing == null) {
                                    dot = v.findViewById(R.id.view_point);
                                    views.put("CodeSendListActivity", dot);
                                } else {
                                    dot = existing;
                                }
                            }
                            if ("GetGoodsByStoreListActivity".equals(simpleName)) {
                                View existing = views.get("GetGoodsByStoreListActivity");
                                if (existing == null) {
                                    dot = v.findViewById(R.id.view_point);
                                    views.put("GetGoodsByStoreListActivity", dot);
                                } else {
                                    dot = existing;
                                }
                            }

                            if (dot == null) {
                                // this tab has no dot
                            } else if (flag) {
                                dot.setVisibility(View.VISIBLE);
                            } else {
                                dot.setVisibility(View.GONE);
                            }
                        }


                        // Weight 1 with MATCH_PARENT makes the items in a row share its width
                        // equally.
                        tableRow.addView(v, params);
                        tabImageView.setImageResource(beans.get(key).getImageId());
                        tabTextView.setText(beans.get(key).getTitle());
                        final int p = key;
                        // Unlike wide tabs, regular tabs take clicks on their own ll_background
                        // view, so two tabs in a row stay independent.
                        tab1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Class activity = beans.get(p).getActivity();
                                if (activity == null) {
                                    showError(beans.get(p).getHint());
                                } else {
                                    OkLogger.i(activity.getName());
                                    zhuGeTrack("主界面-" + beans.get(p).getTitle() + "菜单");
                                    Intent intent = new Intent(getActivity(), activity);
                                    intent.putExtra("title", beans.get(p).getTitle());
                                    if ("NewworkAppointActivity".equals(activity.getSimpleName())) {
                                        // Posts event type 20 before the activity starts. This
                                        // fragment's switch has no case for 20, so only other
                                        // subscribers react to it.
                                        EventBus.getDefault().post(new UpDataListEvent(20));
                                        OkLogger.i("-----NewworkAppointActivity " );
                                        intent.putExtra("count", mNumber);

                                    }
                                    startActivityForResult(intent, 1);
                                }


                            }
                        });
                    }
                }
                key++;

            }
        }
        OkLogger.i("key ---- "+key);
    }

    /**
     * 菜单还处于未开发阶段
     */
    private void showError(String hint) {
        // TextUtils.isEmpty is true for null or "", so a bean with no hint gets the default
        // message that the feature is not developed yet. The single close action just hides the
        // dialog.
        LemonHello.getWarningHello("提示", (TextUtils.isEmpty(hint) ? "本功能暂未开发,敬请期待!" : hint))
                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);

                    }
                }))
                .show(getActivity());
    }

    /**
     * 预约订单数量显示
     */
    @Subscribe
    public void onEvent(NumberBean numberBean) {
        // Without a type-1 badge the count is dropped entirely, and mNumber is not updated either.
        if (mTv_number != null) {
            mNumber = numberBean.getCount();
            // Only exactly 0 hides the badge. Any other value, negative included, is shown, and
            // the text is set even while hidden.
            if (mNumber == 0) {
                mTv_number.setVisibility(View.GONE);
            } else {
                if (mTv_number.getVisibility() == View.GONE) {
                    mTv_number.setVisibility(View.VISIBLE);
                }
            }
            mTv_number.setText("" + mNumber);
            OkLogger.i("新的预约订单");
        }

    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        int type = upDataListEvent.getType();
        // Type 18 adds one to the count and 19 subtracts one. Types 21 and 22 show and hide the
        // CodeSendListActivity dot, and 23 and 24 do the same for the GetGoodsByStoreListActivity
        // dot. Any other type is ignored.
        switch (type) {
            //添加预约订单
            case 18:

                if (mTv_number != null) {
                    // For example, a count of 2 becomes 3, and the badge is made visible if needed
                    // and reads "3".
                    mNumber = mNumber + 1;

                    if (mTv_number.getVisibility() == View.GONE) {
                        mTv_number.setVisibility(View.VISIBLE);
                    }
                    mTv_number.setText("" + mNumber);
                    OkLogger.i("新的预约订单");
                }
                break;
            case 19:
                if (mTv_number != null) {
                    // The badge hides only when the count reaches exactly 0. Going from 1 to 0
                    // hides it, but the text is still set to "0".
                    mNumber = mNumber - 1;
                    if (mNumber == 0) {
                        if (mTv_number.getVisibility() == View.VISIBLE) {
                            mTv_number.setVisibility(View.GONE);
                        }
                    }

                    mTv_number.setText("" + mNumber);
                }
                break;
            case 21:
                OkLogger.i("22");
                // views is null before initView and empty when no tab matched either name. In both
                // cases the dot toggles do nothing.
                if (views != null && views.size() > 0) {
                    View dot = views.get("CodeSendListActivity");
                    if (dot != null && dot.getVisibility() == View.GONE)
                        dot.setVisibility(View.VISIBLE);
                }
                break;
            case 22:
                OkLogger.i("22");
                if (views != null && views.size() > 0) {
                    View dot = views.get("CodeSendListActivity");
                    if (dot != null && dot.getVisibility() == View.VISIBLE)
                        dot.setVisibility(View.GONE);
                }
                break;
            case 23:
                OkLogger.i("23");
                if (views != null && views.size() > 0) {
                    View dot = views.get("GetGoodsByStoreListActivity");
                    if (dot != null && dot.getVisibility() == View.GONE)
                        dot.setVisibility(View.VISIBLE);
                }
                break;
            case 24:
                if (views != null && views.size() > 0) {
                    View dot = views.get("GetGoodsByStoreListActivity");
                    if (dot != null && dot.getVisibility() == View.VISIBLE)
                        dot.setVisibility(View.GONE);
                }
                break;

        }

    }

    @Override
    public void onDestroy() {
        // Matches the register call in initView, so the destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Stores the list as a Serializable under "beans", the key that initView reads. Slot order
     * follows list order.
     */
    public static Fragment newInstance(ArrayList<HomeBean> beans) {
        HomeFragment f = new HomeFragment();
        Bundle b = new Bundle();
        b.putSerializable("beans", beans);
        f.setArguments(b);
        return f;
    }

}
