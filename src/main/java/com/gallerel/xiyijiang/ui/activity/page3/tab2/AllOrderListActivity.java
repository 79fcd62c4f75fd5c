/*
 * Shows orders in tabs, with a TabLayout bound to a ViewPager whose adapter reads two parallel
 * lists, titles and mFragments. initData fills four tabs: three OrderListFragment instances and a
 * compensation-record fragment. otherTitles can add a fifth OrderListFragment tab that uses the
 * custom tab view, or remove it again. After a removal it returns to the first tab and refreshes
 * it. The custom tab view is inflated once in initUI, and its text color changes with tab
 * selection.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab2;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.fragment.CompensateRecordFragment;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.fragment.OrderListFragment;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class AllOrderListActivity extends BaseActivity {

    private ViewPager mViewPager;
    private MyFragmentPagerAdapter mViewPgerAdapter;
    private TabLayout mTabLayout;
    /**
     * Custom tab view, inflated once and attached to the added tab in otherTitles.
     */
    private View view;
    private List<CharSequence> titles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private ImageView iv_tab_icon;
    private TextView tv_tab_name;

    @Override
    public void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_page);
        view = LayoutInflater.from(AllOrderListActivity.this).inflate(R.layout.custom_tab, null);
        tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
        tv_tab_name.setText("加急");
        iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
    }

    @Override
    public void initData() {
        setToolBarTitle("全部订单");
        titles.add("全部");
        titles.add("未签收");
        titles.add("已签收");
        titles.add("赔返");
        // Fragment order must match titles, because the adapter looks both up by the same
        // position.
        mFragments.add(OrderListFragment.newInstance(0));
        mFragments.add(OrderListFragment.newInstance(1));
        mFragments.add(OrderListFragment.newInstance(2));
        mFragments.add(CompensateRecordFragment.newInstance());
        mViewPgerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPgerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //保持预加载的ViewPager的数量-保持管理的页面数与Tab数一致，保证刷新加载数据
        mViewPager.setOffscreenPageLimit(titles.size());
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Compares with whichever tab is currently last, so it turns the custom view's
                // text white when the last tab is selected and sets the normal color otherwise.
                TabLayout.Tab tabAt = mTabLayout.getTabAt(titles.size() - 1);
                if (tab.equals(tabAt)) {
                    OkLogger.i(" ======= ");
                    tv_tab_name.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_tab_name.setTextColor(getResources().getColor(R.color.tab_normal));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_order_list;
    }

    @Override
    public void addMenu(Menu menu) {
        // The menu item opens AdvancedSearchActivity directly through its intent.
        menu.add("高级查询").setIntent(new Intent(this, AdvancedSearchActivity.class)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * getCount comes from titles and getItem from mFragments, so both lists must keep the same
     * length and order.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    /**
     * Type 1 adds a tab only when fewer than 5 exist: with 4 tabs the title goes to index 4, an
     * OrderListFragment with argument 3 is inserted there, and the custom view is set on tab 4
     * after the adapter is notified, so that tab exists. Any other type removes the tab matching
     * title, only when there are exactly 5.
     */
    public void otherTitles(CharSequence title, int type) {
        if (type == 1) {
            if (titles != null && titles.size() < 5) {
                titles.add(title);
                int index = titles.size() - 1;
                mFragments.add(titles.size() - 1, OrderListFragment.newInstance(3));
                mViewPgerAdapter.notifyDataSetChanged();
                OkLogger.i("otherTitles添加  " + index);
                mTabLayout.getTabAt(index).setCustomView(view);
            }
        } else {
            if (titles != null && titles.size() == 5) {
                int i = titles.indexOf(title);
                // The title and the fragment are removed at the same index to keep the two lists
                // aligned.
                titles.remove(i);
                mFragments.remove(i);
                mViewPgerAdapter.notifyDataSetChanged();
                // Returns to the first tab and refreshes it; the cast relies on index 0 holding
                // the OrderListFragment set in initData.
                mViewPager.setCurrentItem(0);
                ((OrderListFragment) mFragments.get(0)).onRefresh();
            }
        }

    }
}
