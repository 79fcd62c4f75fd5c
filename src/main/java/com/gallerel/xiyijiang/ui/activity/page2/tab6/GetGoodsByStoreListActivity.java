/*
 * Hosts two tabs, each a fragment that is handed the TabLayout, with tab titles and tab count both
 * taken from the titles array. initUI must run before initData, which attaches the pager adapter
 * and links the tabs to the pager.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab6;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement.GetClothesFragment;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement.SendClothesFragment;

public class GetGoodsByStoreListActivity extends BaseActivity {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] titles = new String[]{"全部", "上门送件"};
    private FragmentPagerAdapter mViewPgerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 and 1 match the two titles; the pager asks only for positions below
            // getCount, so the empty default is not reached.
            switch (position) {
                case 0:
                    // mTabLayout is read when the pager first asks for this page, which happens
                    // after initData has set the adapter.
                    fragment = GetClothesFragment.newInstance(mTabLayout);
                    break;
                case 1:
                    fragment = SendClothesFragment.newInstance(mTabLayout);
                    break;
                default:

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    };

    @Override
    public void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_page);
    }

    @Override
    public void initData() {
        setToolBarTitle("衣物交付");
        mViewPager.setAdapter(mViewPgerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 keeps both pages alive while the user switches between the tabs.
        mViewPager.setOffscreenPageLimit(2);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compensate_list;
    }
}
