/*
 * Shows a paged, pull-to-refresh list of photo tasks fetched by POST, along with a count of orders
 * waiting for photos. A refresh sets pageIndex back to 1 and sends both the list request and the
 * count request. Every list response goes through the shared jsonCallback, which clears the old
 * rows for page 1 and then hands the new page to updateUi to append. updateUi advances the page
 * and reports it to the list view. Each row's button opens CameraOrderActivity with request code
 * 4, and a RESULT_OK from it triggers a full refresh.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.gallerel.xiyijiang.bean.MessageBean;
import com.gallerel.xiyijiang.bean.PhotoStatisticBean;
import com.gallerel.xiyijiang.bean.PicturesListBean;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.common.CameraOrderActivity;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicturesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        MoreListView.OnMoreListViewListener{
    /**
     * Next page to request: starts at 1, is reset to 1 by onRefresh and goes up by one only after
     * a successful list response, so a failed request leaves it unchanged and the same page is
     * asked for again.
     */
    private int pageIndex = 1;

    private List<PicturesListBean.ListBean> orderList;
    private CommonAdapter commonAdapter;
    private TextView tv_statistics;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout mListView;

    /**
     * One callback serves the first load, every refresh and every load-more; it decides between
     * replacing and appending by reading pageIndex when the response arrives.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<PicturesListBean>>() {
        @Override
        public synchronized void onSuccess(Response<LzyResponse<PicturesListBean>> response) {
            // Drops the response once the activity is finishing, or destroyed on API 17 and later
            // (where isDestroyed exists), so no views are touched after teardown.
            if (PicturesListActivity.this == null || PicturesListActivity.this.isFinishing() ||
                    Build.VERSION.SDK_INT >= 17 && PicturesListActivity.this.isDestroyed()) {
                return;
            }
            // A pageIndex of 1 means this answers a refresh, so the old rows are removed before
            // the new page is appended; later pages skip this and simply add on.
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();

            }
            updateUi(response.body().getData().getList());
        }

        @Override
        public synchronized void onFinish() {
            super.onFinish();
            // onFinish runs after success and after failure, so the refresh spinner stops in both
            // cases.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void initUI() {
        orderList = new ArrayList<>();
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        tv_statistics.setVisibility(View.VISIBLE);
        commonAdapter = new CommonAdapter<PicturesListBean.ListBean>(this, orderList, R.layout.item_picturelist) {
            @Override
            public void convert(ViewHolder helper, final PicturesListBean.ListBean item) {
                helper.setText(R.id.tv_orderNo,"单号：" + item.getOrderNo());
                String contact = item.getContact();
                String phone = item.getPhone();
                // Joins contact and phone with a slash only when both are present: contact "A"
                // with phone "1" gives "A/1", an empty contact gives "1", and a null phone gives
                // "A".
                StringBuffer stringBuffer = new StringBuffer();
                if(contact != null && contact.length()>0){
                    stringBuffer.append(contact);
                }
                if(phone!= null){
                    if(stringBuffer.length()>0 && contact != null && contact.length()>0){
                        stringBuffer.append("/");
                    }
                    stringBuffer.append(phone);
                }
                helper.setText(R.id.tv_contact,stringBuffer.toString());
                // A missing or unparsable creation time clears the time text.
                try {
                    helper.setText(R.id.tv_time,"请求时间："+ToolsUtils.getData(item.getCreateTime().get$date()));
                }catch (Exception e){
                    helper.setText(R.id.tv_time,"");
                }
                helper.setOnClickListener(R.id.btn_next, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PicturesListActivity.this,CameraOrderActivity.class);
                        intent.putExtra("orderId",item.getOrderId().get$oid());
                        intent.putExtra("taskId",item.get_id().get$oid());
                        // Request code 4 is the one onActivityResult checks for before reloading.
                        startActivityForResult(intent,4);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Hooks the end-of-list load-more callback to this activity, and hands it the refresh
        // layout as well.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    public void initData() {
        setToolBarTitle("拍照任务");
        // The spinner is switched on by hand because calling onRefresh directly does not start the
        // SwipeRefreshLayout animation the way a user swipe does.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pictures_listview;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        onLoadMoreList();
        countToBePhotoOrder();
    }

    @Override
    public void onLoadMoreList() {
        HttpParams httpParams = new HttpParams();
        // The page number is the only parameter sent, so the server chooses the page size.
        httpParams.put("pageIndex", pageIndex);
        OkGo.<LzyResponse<PicturesListBean>>post(Urls.URL_photoTask_getPhotoOrderList)
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);
    }

    /**
     * Example: page 1 returns 10 rows, pageIndex becomes 2, the rows are appended, and loadMore(2,
     * 10) hands the next page number and the received count to the list view.
     */
    private void updateUi(List<PicturesListBean.ListBean> ordersBeen) {
        pageIndex++;
        orderList.addAll(ordersBeen);
        commonAdapter.notifyDataSetChanged();
        int pageSize = ordersBeen.size();
        mListView.loadMore(pageIndex, pageSize);
        OkLogger.i("-->加载结束");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the camera screen reloads the list and the count from page 1; a
        // cancel or any other request code leaves them as they are.
        if(requestCode == 4 && resultCode == RESULT_OK)
            onRefresh();
    }



    private void countToBePhotoOrder() {
        OkGo.<LzyResponse<MessageBean>>post(Urls.URL_photoTask_countToBePhotoOrder)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<MessageBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<MessageBean>> response) {
                MessageBean data = response.body().data;
                int count = data.getCount();
                String text = "待拍照订单："+ count +"个";
                tv_statistics.setText(text);
                // Sends the new count out in a PhotoStatisticBean through the default EventBus, so
                // other subscribers get it too.
                EventBus.getDefault().post(new PhotoStatisticBean(count,0));
            }

            @Override
            public void onError(Response<LzyResponse<MessageBean>> response) {
                // Shows an error dialog with the parsed HTTP error message; the statistics text
                // changes to the retry hint only after the close button has been pressed and the
                // dialog has finished hiding.
                LemonHello.getErrorHello("查询失败",
                        HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView,
                                                LemonHelloInfo lemonHelloInfo,
                                                LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        tv_statistics.setText("查询失败,请刷新");
                                    }
                                });
                            }
                        }))
                        .show(PicturesListActivity.this);
            }
        });
    }
}
