/*
 * Shows member management as a tab pager of three member list fragments, with a summary line of
 * member counts loaded from the server. initUI binds the views, and initData then wires the pager
 * to its adapter and tab layout, builds one fragment per title and starts the statistics request,
 * so initUI must run first. The add button opens the add-member screen and the toolbar search icon
 * opens the member search screen.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberStaticInfo;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment.MemberListFragment;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.MyTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员管理列表
 */
public class MemberListActivity extends BaseActivity implements View.OnClickListener {

    private MyTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tv_member_static;
    /**
     * Holds one fragment per entry of titles, in the same order, built by
     * MemberListFragment.newInstance with 1, 2 and 3 as added in initData.
     */
    private List<MemberListFragment> fragments;
    /**
     * Tab labels; the length of this array is the page count the adapter reports and also the
     * off-screen page limit.
     */
    private String[] titles = {"持卡", "散客", "其他"};

    @Override
    public void initUI() {
        mTabLayout = (MyTabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_page);
        TextView tv_addmember = (TextView) findViewById(R.id.tv_addmember);
        tv_member_static = (TextView) findViewById(R.id.tv_member_static);

        tv_addmember.setOnClickListener(this);

        mTabLayout.setTabMode(0);
    }

    @Override
    public void initData() {
        setToolBarTitle("会员管理");

        mViewPager.setAdapter(mViewPgerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With the limit equal to the page count, every page stays loaded while the user switches
        // tabs, so no fragment is rebuilt.
        mViewPager.setOffscreenPageLimit(titles.length);

        // Must end up with exactly titles.length entries, because getCount comes from titles while
        // getItem indexes this list with the same position.
        fragments = new ArrayList<>();
        fragments.add(MemberListFragment.newInstance(1));
        fragments.add(MemberListFragment.newInstance(2));
        fragments.add(MemberListFragment.newInstance(3));

        getMemberStatisticsInfo();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_member_manager;
    }
    /**
     * Pages come from fragments and labels from titles, both indexed by the same position from 0
     * to 2.
     */
    private FragmentPagerAdapter mViewPgerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addmember://添加会员
                zhuGeTrack("会员管理-【新增会员】按钮点击量");
                Intent intent = new Intent(this, AddMemberActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the statistics request tagged with this activity. On success it fills the summary
     * line. On failure it shows an error dialog with the message taken from HttpExceptionUtils.
     */
    private void getMemberStatisticsInfo() {
        OkGo.<LzyResponse<MemberStaticInfo>> post(Urls.URL_getMemberStatisticsInfo)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<MemberStaticInfo>>(this)
                {
                    @Override
                    public void onSuccess(Response<LzyResponse<MemberStaticInfo>> response) {
                        MemberStaticInfo info=response.body().getData();
                        // Joins the total and the three counts from getCk, getSk and getGk into
                        // one line.
                        tv_member_static.setText("会员共计"+info.getSum()+"，持卡"+info.getCk()+"个，散客"+info.getSk()+"个，其他"+info.getGk()+"个");
                    }

                    @Override
                    public void onError(Response<LzyResponse<MemberStaticInfo>> response) {
                        LemonHello.getErrorHello("获取会员统计信息失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        // Closing only hides the dialog and no retry is made, so
                                        // the summary line keeps whatever text it already had.
                                        helloView.hide(null);
                                    }
                                }))
                                .show(MemberListActivity.this);
                    }
                });
    }
    @Override
    public void addMenu(Menu menu) {
        // The item has an empty title and is always shown as an icon in the toolbar.
        MenuItem search = menu.add("").setIcon(R.mipmap.ic_search);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(MemberListActivity.this, SearchMemberActivity.class);
                startActivity(intent);
                // Returning false marks the click as not consumed, even though the search screen
                // has already been started.
                return false;
            }
        });
    }
}
