/*
 * Shows a card's transaction records as six tabs, each a MCardNoteFragment built from the
 * cardType, userId and cardId extras and its tab position. initUI finds the views and creates the
 * pager adapter. initData then fills mFragments, and only after that attaches the adapter, because
 * the adapter's count and pages come straight from mFragments. The calendar menu item opens
 * MCardNoteSearchActivity under request code 24. Its result picks a tab by index, gives that tab's
 * fragment a date range and reloads it.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.flyco.tablayout.SlidingTabLayout;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;

import java.util.ArrayList;

/**
 * 交易记录
 */

public class MCardNoteActivity extends BaseActivity {


    private ViewPager viewpage;
    private String[] mTitles;

    private final String[] mTitlesAll = {"全部分类", "补款记录", "扣款记录", "充值记录", "订单支付", "订单赔返"};
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout stabLayout;
    private String userId;
    private String cardId;


    @Override
    public void initUI() {

        setToolBarTitle("交易记录");
        stabLayout = (SlidingTabLayout) findViewById(R.id.stabLayout);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

    }


    /**
     * One fragment per title, in tab order. It is filled in initData and read by the adapter and
     * by onActivityResult through the tab index.
     */
    private ArrayList<MCardNoteFragment> mFragments = new ArrayList<>();
    private int cardType;

    @Override
    public void initData() {
        cardType = getIntent().getIntExtra("cardType", 0);
        userId = getIntent().getStringExtra("userId");
        cardId = getIntent().getStringExtra("cardId");

        mTitles = mTitlesAll;
        for (int i = 0; i < mTitles.length; i++) {
            // The tab position becomes the fragment's type, so the tab order here must match the
            // type codes in MCardNoteFragment.onLoadMoreList.
            // After recreation the pager reuses the fragment it restored under this tag.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewpage.getId() + ":" + i);
            mFragments.add(restored instanceof MCardNoteFragment ? (MCardNoteFragment) restored
                    : MCardNoteFragment.getInstance(cardType, cardId, userId, i));
        }
        viewpage.setAdapter(mAdapter);
        stabLayout.setViewPager(viewpage);

        // A limit equal to the tab count keeps all six pages attached. Each fragment therefore
        // keeps its loaded list and date range while the user switches tabs.
        viewpage.setOffscreenPageLimit(mTitles.length);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mcard_note;
    }

    @Override
    public void addMenu(Menu menu) {
        MenuItem add = menu.add("");
        add.setIcon(R.mipmap.ic_calendar);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(MCardNoteActivity.this, MCardNoteSearchActivity.class);
                intent.putExtra("cardType", cardType);
                // Request code 24 must match the case handled in onActivityResult.
                startActivityForResult(intent, 24);
                return false;
            }
        });
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 24:
                if (resultCode == RESULT_OK) {
                    int index = data.getIntExtra("index", 0);
                    String startTime = data.getStringExtra("startTime");
                    String endTime = data.getStringExtra("endTime");
                    // index must be a tab position from 0 to 5, because mFragments.get throws for
                    // any other value.
                    MCardNoteFragment mCardNoteFragment = mFragments.get(index);
                    // The dates go in before the tab switch. setStartEndTime turns off the
                    // fragment's automatic first load, so if this switch shows it for the first
                    // time it does not start a load of its own. refresh then loads with the dates
                    // kept.
                    mCardNoteFragment.setStartEndTime(startTime, endTime);
                    stabLayout.setCurrentTab(index);
                    mCardNoteFragment.refresh();
                }
                break;
        }
    }
}
