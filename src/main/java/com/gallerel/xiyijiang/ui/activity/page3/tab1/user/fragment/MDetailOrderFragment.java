/*
 * Lists a member's orders four per page under a summary line, inside a ScrollView that belongs to
 * the host activity. On first visibility, loadCountPrice resets paging and fetches the statistics,
 * and only after that succeeds does it request the first page. Each page response goes through the
 * shared jsonCallback, which toggles the empty view and appends the orders via updateUi, advancing
 * pageIndex. Further pages are requested when a drag on the list finds the outer ScrollView at its
 * bottom, and isLoading blocks that trigger while a page request is pending.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrderStatisBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.AutoMoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员订单
 */
@SuppressLint("ValidFragment")
public class MDetailOrderFragment extends BaseFragment implements AutoMoreListView.OnMoreListViewListener {

    private String userId;
    private TextView mTvCountPrice;
    private ScrollView mScrollview;
    private AutoMoreListView mAutoMoreListView;
    private CommonAdapter<OrdersBean> commonAdapter;
    private List<OrdersBean> orderList;
    /**
     * Next page to request, starting at 1; it advances only after a page arrives, in updateUi.
     */
    private int pageIndex = 1;
    /**
     * Set when a page request starts and cleared in the callback's onFinish, which runs after
     * success or error, so the scroll trigger can fire again.
     */
    private Boolean isLoading = false;
    private LinearLayout ll_empty;
    private String statuss;

    public static MDetailOrderFragment getInstance(String userId) {
        MDetailOrderFragment sf = new MDetailOrderFragment();
        sf.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_mdetail_order;
    }

    @Override
    public void initView(View rootView) {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        mTvCountPrice = (TextView) rootView.findViewById(R.id.tv_count_price);
        // Looked up in the activity, not in this fragment's layout, so the host layout must
        // contain R.id.scrollview for the touch listener below to work.
        mScrollview = (ScrollView) getActivity().findViewById(R.id.scrollview);
        mAutoMoreListView = (AutoMoreListView) rootView.findViewById(R.id.lv_order);
        ll_empty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // Kept equal to the pageSize of 4 sent in onLoadMoreList.
        mAutoMoreListView.setPageSize(4);
        orderList = new ArrayList<>();
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_mdetail_order) {
            @Override
            public void convert(ViewHolder helper, final OrdersBean item) {
                // The pay marker is hidden when getPayFlag is 1 and shown for any other value.
                if (item.getPayFlag() == 1) {
                    helper.setVisibility(R.id.tv_orderpay, View.GONE);

                } else {
                    helper.setVisibility(R.id.tv_orderpay, View.VISIBLE);
                }

                helper.setText(R.id.tv_orderId, "" + item.getOrderNo());
                // Any exception is logged, and the fields after the failing one in this row stay
                // blank.
                helper.setText(R.id.tv_date, "");
                helper.setText(R.id.tv_number, "");
                helper.setText(R.id.tv_orderprice, "");
                try {
                    helper.setText(R.id.tv_date, ToolsUtils.getData(item.getCReceivedTime().get$date()));
                    helper.setText(R.id.tv_number, item.getClothes().size() + "件");
                    helper.setText(R.id.tv_orderprice, AmountUtils.changeF2Y(Long.valueOf(item.getPrice())));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        mAutoMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index orderList, the same list the adapter displays.
                final OrdersBean ordersBean = orderList.get(position);
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                intent.putExtra("orderId", ordersBean.get_id().get$oid());
                startActivity(intent);

            }
        });

        mAutoMoreListView.setAdapter(commonAdapter);
        mAutoMoreListView.setOnMoreListViewListener(this, null);
        //ScrollView滑动到底部时加载更多
        mAutoMoreListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_MOVE://获取触屏位置，进行动作
                        // Bottom test example: a child height of 2000, a view height of 800 and a
                        // scrollY of 1200 sum to 2000 and trigger a load. It needs exact equality,
                        // so only a move event at the very bottom counts.
                        int scrollY = mScrollview.getScrollY();//获取ScrollView滚动的坐标
                        int height = mScrollview.getHeight();//获取ScrollView高度
                        int scrollViewMeasuredHeight = mScrollview.getChildAt(0).getMeasuredHeight();//获取ScrollView下的loyout布局高度
                        //当loyout布局的高度=scrollY+高度，滑动达到底部
                        //isLoading为false才能执行加载，防止重复加载
                        if ((scrollY + height == scrollViewMeasuredHeight) && isLoading == false) {
                            onLoadMoreList();//请求服务器做分页处理
                        }

                        break;

                }
                // Returning false leaves the event to the list's own touch handling.
                return false;
            }
        });

    }

    @Override
    protected void onFragmentFirstVisible() {
        loadCountPrice();
    }

    /**
     * Shared by every page request. The empty view shows only when the first page returns no
     * orders, so a later empty page keeps the list visible.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {

        @Override
        public void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            List<OrdersBean> orders = response.body().getData().getOrders();
            if (pageIndex == 1 && orders.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            updateUi(orders);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isLoading = false;
        }
    };


    /**
     * 刷新最近订单
     */

    public void loadCountPrice() {

        // Resets paging and empties the list before the request, so calling this again restarts
        // from page 1.
        pageIndex = 1;
        orderList.clear();
        mAutoMoreListView.clearAll();
        commonAdapter.notifyDataSetInvalidated();
        OkGo.<LzyResponse<OrderStatisBean>>post(Urls.URL_getOrderStatisticsInfo).tag(this)
                .params("userId", userId)
                .execute(new JsonCallback<LzyResponse<OrderStatisBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrderStatisBean>> response) {

                        FragmentActivity activityFrom = getActivity();
                        // If the activity is null, finishing or destroyed (the last check only
                        // from API 17), nothing is shown and the first page is never requested.
                        if (activityFrom == null || activityFrom.isFinishing()
                                || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activityFrom.isDestroyed())) {
                        } else {
                            OrderStatisBean bean = response.body().getData();
                            try {
                                // A conversion failure is printed and leaves the previous summary
                                // text; the first page is still requested.
                                mTvCountPrice.setText("近6个月共计" + bean.getTc() + "个订单，涉及订单金额" + AmountUtils.changeF2YAndZero(Long.valueOf(bean.getTp())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Pages load only after the statistics succeed; on error only a toast
                            // appears and the list stays empty.
                            onLoadMoreList();
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<OrderStatisBean>> response) {
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        Toast.makeText(getContext(), httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onLoadMoreList() {
        isLoading = true;
        // The status codes are sent as one comma-separated string, and sortType is always 1.
        statuss = "3,4,5,6,7,8,9,10,11,12,13,14,15,16";
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageSize", 4);
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("status", statuss);
        httpParams.put("userId", userId);
        httpParams.put("sortType", 1);
        OkLogger.i("---->userId" + userId);
        OkGo.<LzyResponse<OrderListBean>>post("https://api.shop.example/xyjacc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);
    }

    private void updateUi(List<OrdersBean> ordersBeen) {

        // Advances before loadMore, so after a first page of 4 orders the list receives
        // loadMore(2, 4).
        pageIndex++;
        orderList.addAll(ordersBeen);
        commonAdapter.notifyDataSetChanged();
        int size = ordersBeen.size();
        mAutoMoreListView.loadMore(pageIndex, size);
    }
}
