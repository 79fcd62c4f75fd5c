/*
 * Hosts two swipeable tabs, one for each pending-confirmation list, with CallGetClothesFragment on
 * tab 0 and CallSendClothesFragment on tab 1. initUI looks up the views, and initData then wires
 * the adapter, the tabs and a page listener, in that order. The adapter hands mTabLayout to each
 * fragment so that the fragment can rewrite its tab title.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab3;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab3.fragement.CallGetClothesFragment;
import com.gallerel.xiyijiang.ui.activity.page3.tab3.fragement.CallSendClothesFragment;

/**
 * 电话提醒
 */

public class CallTclActivity extends BaseActivity {


	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Supplies both the page count and the tab captions, so adding a title adds a page; getItem
	 * would then return null for it unless a matching case is added.
	 */
	String titles[] = new String[]{"上门收件待确认", "上门送件待确认"};
	/**
	 * FragmentPagerAdapter calls getItem only when it first builds a page. Tab tracking is
	 * therefore recorded on page selection.
	 */
	private FragmentPagerAdapter mViewPgerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			android.support.v4.app.Fragment fragment = null;
			switch (position) {
				case 0:
					// getItem runs only after setAdapter in initData, so initUI has already
					// assigned mTabLayout.
					fragment = CallGetClothesFragment.newInstance(mTabLayout);
					break;
				case 1:
					fragment = CallSendClothesFragment.newInstance(mTabLayout);
					break;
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
	public int getLayoutId() {
		return R.layout.activity_compensate_list;
	}

	@Override
	public void initUI() {
		mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
		mViewPager = (ViewPager) findViewById(R.id.vp_page);
	}

	@Override
	public void initData() {
		setToolBarTitle("电话确认");
		mViewPager.setAdapter(mViewPgerAdapter);
		// The adapter must be set first, because setupWithViewPager builds its tabs from
		// getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only tab 1 is tracked, so selecting tab 0 records nothing.
				if (position == 1) {
					zhuGeTrack("电话确认-上门送件待确认点击量");
				}
			}
		});
		// With two pages, this keeps both fragments alive while the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);

	}
}
