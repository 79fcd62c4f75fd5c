/*
 * Shows a paged, pull-to-refresh list of garments moved out of or into the shop. The "title" extra
 * sets the toolbar text and, together with the shop type from AppUtils, picks the status code sent
 * to the server. The same title and shop-type pair decides which time and remark fields each row
 * shows. onRefresh resets the page and the list, then calls onLoadMoreList, which is also the
 * load-more path. updateUi appends each page, advances pageIndex and reports the page size to
 * EmptyLayout.loadMore. The refresh spinner is cleared when each request finishes.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab1and2;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClotheListBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SendOfficeListActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private EmptyLayout mListView;
    private CommonAdapter commonAdapter;
    /**
     * Stays 0 when no title and shop-type pair in initData matches.
     */
    private int status = 0;
    /**
     * Pages are counted from 1, and the value always holds the next page to fetch, because it is
     * raised only after a page arrives.
     */
    private int pageIndex = 1;
    private ShopBean shopBean;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place so the adapter
     * sees every change.
     */
    private List<ClothesBean> clothList;
    private String title;
    private SwipeRefreshLayout refreshLayout;
    private DialogNameView dialogView;

    @Override
    public void initUI() {
        // The title extra is required, since initData and the rows call equals and endsWith on it.
        title = getIntent().getStringExtra("title");
        setToolBarTitle(title + "记录");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
    }

    @Override
    public void initData() {
        shopBean = AppUtils.getShopBean(this);
        // 按标题与店铺类型确定查询的衣物状态
        if (title.equals("衣物转出") && shopBean.getShopType() == 2) {
            // For example, "衣物转出" with shop type 2 queries status 5; a shop type other than 1 or 2
            // falls through every branch.
            status = 5;
        } else if (title.equals("衣物转进") && shopBean.getShopType() == 2) {
            status = 9;
        } else if (title.equals("衣物转进") && shopBean.getShopType() == 1) {
            status = 6;
        } else if (title.equals("衣物转出") && shopBean.getShopType() == 1) {
            status = 8;
        }
        clothList = new ArrayList<>();
        dialogView = new DialogNameView(this);
        commonAdapter = new CommonAdapter<ClothesBean>(this, clothList, R.layout.item_send_office_list) {
            @Override
            public void convertPosition(ViewHolder helper, ClothesBean bean, int position) {
                LinearLayout iLImgScorll = (LinearLayout) helper.getView(R.id.ll_imgscroll);
                // Each row shows the nested clothes object of its list entry, not the entry
                // itself.
                final ClothesBean item = bean.getClothes();
                // Row views are reused, so the image strip is emptied before it is rebuilt for
                // this position.
                iLImgScorll.removeAllViews();
                List<FlawImgBwan> imgListName = item.getNameAllImg();
                for (int i = 0; i < imgListName.size(); i++) {
                    View itemView = View.inflate(SendOfficeListActivity.this, R.layout.item_img_scorll, null);
                    ImageView imgView = (ImageView) itemView.findViewById(R.id.img_pit);
                    TextView imgPitText = (TextView) itemView.findViewById(R.id.img_pit_text);
                    imgPitText.setText(imgListName.get(i).getName());
                    Picasso.with(mContext).load("https://img.laundry.example/" + imgListName.get(i).getImg())
                            .placeholder(R.mipmap.ic_loading)
                            .error(R.mipmap.ic_load_error)
                            .into(imgView);
                    iLImgScorll.addView(itemView);
                    // The index is copied into a final so the listener opens the dialog at this
                    // image.
                    final int imgi = i;
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.show(item, imgi);
                        }
                    });
                }
                helper.setText(R.id.tv_goods_name, "类型:" + item.getName());
                // Only titles ending in "转进" show the original shop line.
                if (title.endsWith("转进")) {
                    helper.setVisibility(R.id.tv_goods_type, View.VISIBLE);
                    helper.setText(R.id.tv_goods_type, "原店:" + item.getBranchShopName());
                }
                // The same four title and shop-type branches as in initData pick which timestamp
                // and remark to show; a null remark is shown as "无".
                if (title.equals("衣物转出") && shopBean.getShopType() == 2) {
                    helper.setText(R.id.tv_goods_time, "时间:" + ToolsUtils.getData(item.getOutStockToMainTime().get$date()));
                    helper.setText(R.id.tv_goods_remark, "备注:" + (item.getOutMainDesc() == null ? "无" : item.getOutMainDesc()));
                } else if (title.equals("衣物转进") && shopBean.getShopType() == 2) {
                    helper.setText(R.id.tv_goods_time, "时间:" + ToolsUtils.getData(item.getInStockToBranchTime().get$date()));
                    helper.setText(R.id.tv_goods_remark, "备注:" + (item.getInBranchDesc() == null ? "无" : item.getInBranchDesc()));
                } else if (title.equals("衣物转进") && shopBean.getShopType() == 1) {
                    helper.setText(R.id.tv_goods_time, "时间:" + ToolsUtils.getData(item.getInStockToMainTime().get$date()));
                    helper.setText(R.id.tv_goods_remark, "备注:" + (item.getInMainDesc() == null ? "无" : item.getInMainDesc()));
                } else if (title.equals("衣物转出") && shopBean.getShopType() == 1) {
                    helper.setText(R.id.tv_goods_time, "时间:" + ToolsUtils.getData(item.getOutStockToBranchTime().get$date()));
                    helper.setText(R.id.tv_goods_remark, "备注:" + (item.getOutBranchDesc() == null ? "无" : item.getOutBranchDesc()));
                }
            }
        };
        mListView.setAdapter(commonAdapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // The refresh layout is handed to the list so that load-more and swipe refresh use the
        // same spinner.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    protected void loadData() {
        // Shows the spinner before the first fetch, because onRefresh alone does not start it.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_empty_listview;
    }

    private void updateUi(List<ClothesBean> orders) {
        // Incremented before loadMore is called, so after a first page of 10 items loadMore
        // receives 2 and 10.
        pageIndex++;
        clothList.addAll(orders);
        commonAdapter.notifyDataSetChanged();
        int size = orders.size();
        mListView.loadMore(pageIndex, size);
    }

    @Override
    public void onLoadMoreList() {
        // Sends the current pageIndex and the status chosen in initData; the request is tagged
        // with this activity.
        OkGo.<LzyResponse<ClotheListBean>>post("https://api.laundry.example/acc/soa/appApi/getSendWashClothes").tag(this)
                .params("pageIndex", pageIndex)
                .params("status", status)
                .execute(new JsonCallback<LzyResponse<ClotheListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ClotheListBean>> response) {
                        // The page's clothes list is passed on without a null check.
                        updateUi(response.body().getData().getClothes());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the spinner always stops.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets in order: page back to 1, backing list emptied, list state cleared and adapter
        // invalidated, then page 1 is requested.
        pageIndex = 1;
        clothList.clear();
        mListView.clearAll();
        commonAdapter.notifyDataSetInvalidated();
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }

}
