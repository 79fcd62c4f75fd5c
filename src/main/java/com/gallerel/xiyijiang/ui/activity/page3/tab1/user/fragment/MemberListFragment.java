/*
 * Shows a paged list of members filtered by the status passed to newInstance, with pull-to-refresh
 * and load-more. onFragmentFirstVisible reads the status and calls onRefresh, which resets
 * pageIndex and memberBeanList and then asks onLoadMoreList for page 1. The shared jsonCallback
 * hands each page to updateUi, which appends the page and advances pageIndex. An EventBus event of
 * type 7 only sets a flag; the reload happens in the next onResume. The fragment registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.MemberListBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MemberListFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout mListView;
    private CommonAdapter commonAdapter;
    private List<MemberBean> memberBeanList;
    /**
     * Next page to request: starts at 1, is reset by onRefresh, and is raised by updateUi after
     * each page arrives.
     */
    private int pageIndex = 1;
    /**
     * Read from the arguments in onFragmentFirstVisible and sent as the "type" parameter of every
     * page request.
     */
    private int status;
    /**
     * Set by onEvent and cleared by onResume, so a reload waits until the fragment is shown again.
     */
    private boolean isEventBusList;

    @Override
    public int onCreateResource() {
        return R.layout.common_empty_nodp_listview;
    }

    @Override
    public void initView(View view) {
        // Needed for onEvent to receive UpDataListEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        memberBeanList = new ArrayList<>();
        // The adapter is built on memberBeanList itself, so addAll and clear on that list appear
        // after a notify call.
        commonAdapter = new CommonAdapter<MemberBean>(getActivity(), memberBeanList, R.layout.item_member_manager) {
            @Override
            public void convert(ViewHolder helper, MemberBean item) {
                String name = item.getName();
                // A null or empty name shows fixed placeholder text.
                if (name != null && name.length() > 0)
                    helper.setText(R.id.tv_member_name, name);
                else helper.setText(R.id.tv_member_name, "暂无姓名");
                String phone = item.getPhone();
                // Both branches set visibility, so a row view reused for another item does not
                // keep the previous item's state; the same holds for the fixed phone, img_wx and
                // img_oldsys.
                if (phone != null && phone.length() > 0) {
                    helper.setText(R.id.tv_member_phone, phone);
                    helper.setVisibility(R.id.tv_member_phone, View.VISIBLE);
                } else helper.setVisibility(R.id.tv_member_phone, View.GONE);

                String fixedPhone = item.getFixedPhone();
                if (fixedPhone != null && fixedPhone.length() > 0) {
                    helper.setText(R.id.tv_member_zuoji, fixedPhone);
                    helper.setVisibility(R.id.tv_member_zuoji, View.VISIBLE);
                } else helper.setVisibility(R.id.tv_member_zuoji, View.GONE);

                // img_wx is shown only when the item has a non-null WxInfoBean.
                WxInfoBean wxInfo = item.getWxInfo();
                if (wxInfo != null) {
                    helper.setVisibility(R.id.img_wx, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.img_wx, View.GONE);
                }

                // img_oldsys is shown only when getPath() returns exactly 3.
                if (item.getPath() == 3)
                    helper.setVisibility(R.id.img_oldsys, View.VISIBLE);
                else
                    helper.setVisibility(R.id.img_oldsys, View.GONE);

            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MemberDetailActivity.class);
                // The detail screen gets the clicked member's userId and merchantId oids plus its
                // list position.
                intent.putExtra("userId", memberBeanList.get(position).getUserId().get$oid());
                intent.putExtra("merchantId", memberBeanList.get(position).getMerchantId().get$oid());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Connects scrolling to onLoadMoreList and passes the refresh layout along with it.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // status must be read before onRefresh, because onLoadMoreList sends it.
        status = getArguments().getInt("status");

        // Shows the spinner; jsonCallback.onFinish hides it when the request completes.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public static MemberListFragment newInstance(int status) {
        MemberListFragment f = new MemberListFragment();
        Bundle b = new Bundle();
        b.putInt("status", status);
        f.setArguments(b);
        return f;
    }

    /**
     * Example: right after a refresh pageIndex is 1; a page of 20 members raises it to 2, appends
     * them, and calls loadMore(2, 20) with the next page and this page's count.
     */
    private void updateUi(List<MemberBean> bean) {
        pageIndex++;
        memberBeanList.addAll(bean);
        commonAdapter.notifyDataSetChanged();
        int size = bean.size();
        mListView.loadMore(pageIndex, size);
    }

    @Override
    public void onLoadMoreList() {
        // The request is tagged with this fragment and its result goes to the shared jsonCallback,
        // so refresh and load-more end in the same updateUi.
        PostRequest<LzyResponse<MemberListBean>> request = OkGo.<LzyResponse<MemberListBean>>post("https://api.shop.example/xyjacc/soa/appApi/getMemberList")
                .tag(this)
                .params("pageIndex", pageIndex)
                .params("type", status);
        request.execute(jsonCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public synchronized void onRefresh() {
        // Resets the page counter, list and view together, so the next page request starts from
        // page 1 with nothing stale left.
        pageIndex = 1;
        memberBeanList.clear();
        mListView.clearAll();
        commonAdapter.notifyDataSetInvalidated();
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }

    /**
     * Shared by every page request from this fragment.
     */
    JsonCallback<LzyResponse<MemberListBean>> jsonCallback = new JsonCallback<LzyResponse<MemberListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<MemberListBean>> response) {
            FragmentActivity activity = getActivity();
            // Skips the update when the host activity is gone or finishing; isDestroyed is only
            // called on API 17 and up, where that method exists.
            if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            updateUi(response.body().getData().getMemberList());
        }

        @Override
        public void onFinish() {
            super.onFinish();
            refreshLayout.setRefreshing(false);
        }
    };

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Only events of type 7 mark the list for reload.
        if (upDataListEvent.getType() == 7) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one event causes one reload.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
            OkLogger.i("刷新会员列表");
        }
    }
}
