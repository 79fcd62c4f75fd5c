/*
 * Hosts three member-card payment tabs (manual deduction, password, WeChat scan) in a ViewPager
 * linked to a TabLayout. initData copies order and card values from the launching intent into each
 * tab's factory method. It then swaps in any fragments the fragment manager already restored, so
 * the array points at the live instances. Activity results go to the tab shown now. An
 * UpDataListEvent of type 25 closes the screen.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.AutoRechargeFragment;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.PassWordFragment;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.WXCodeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会员卡支付
 */

public class CardPayTabActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The page count comes from this array's length, so it must stay equal to the number of
     * fragments built in initData (3).
     */
    private String[] titles = {"手工扣款", "密码支付", "微信扫码"};
    private Fragment[] fragments;
    private MemberBean memberBean;
    private boolean flag;
    private int jump;
    private String mCardId;
    private int mCardType;
    private String couponId;//优惠券id
    private String orderId;//订单号id
    private long orderPirce;//订单金额
    private long orderNo;//订单号
    private long cashPrice;
    private long cardPrcie;//会员卡支付金额


    /**
     * The adapter is built at field initialization but reads fragments, which is only assigned in
     * initData.
     */
    private FragmentPagerAdapter mViewPgerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is already attached under
            // that position's tag.
            return fragments[position];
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

        setToolBarTitle("会员卡支付");
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_page);

    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        flag = getIntent().getBooleanExtra("flag", false);
        jump = intent.getIntExtra("jump", 0);
        orderId = intent.getStringExtra("orderId");
        // Each long extra falls back to 0 when absent.
        orderNo = intent.getLongExtra("orderNo", 0);
        memberBean = (MemberBean) intent.getSerializableExtra("memberBean");
        mCardId = intent.getStringExtra("mCardId");
        mCardType = intent.getIntExtra("mCardType", 0);
        couponId = intent.getStringExtra("couponId");
        orderPirce = intent.getLongExtra("orderPirce", 0);
        cashPrice = intent.getLongExtra("cashPrice", 0);
        cardPrcie = intent.getLongExtra("cardPrcie", 0);



        mViewPager.setAdapter(mViewPgerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every tab's fragment alive while the user switches.
        mViewPager.setOffscreenPageLimit(3);
        // Only AutoRechargeFragment receives orderNo; WXCodeFragment gets just jump, orderId, the
        // price and the member.
        fragments = new Fragment[]{
                AutoRechargeFragment.newInstance(flag, jump, orderNo, memberBean, mCardId,
                        mCardType, couponId, orderId, orderPirce, cashPrice,cardPrcie),
                PassWordFragment.newInstance(flag, jump, memberBean, mCardId,
                        mCardType, couponId, orderId, orderPirce, cashPrice,cardPrcie),
                WXCodeFragment.newInstance(jump, orderId, orderPirce, memberBean)};
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id plus the
        // position. With id X, tab 1 is "android:switcher:X:1". Restored fragments replace the
        // fresh ones so that onActivityResult reaches the attached instance.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + mViewPager.getId() + ":" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_pay_tab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the tab currently shown gets the result, and it gets it before the activity's own
        // handling.
        fragments[mViewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * tabIndex is 0 to 2, matching the order of titles.
     */
    public void setTabItem(int tabIndex) {
        mViewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Only type 25 closes this screen; other types are ignored.
        if (upDataListEvent.getType() == 25) {
            finish();
        }

    }

}
