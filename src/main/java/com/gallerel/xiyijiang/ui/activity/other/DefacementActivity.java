/*
 * Lists orders whose clothes have status 4 (tagged 已订码), so a washing mark can be reassigned by
 * scanning or the item can be sent to the hang-sign screen. Order pages are fetched by POST into
 * one flat row list: each order adds header rows (type 0) and clothes rows (type 1), and the
 * adapter draws one of two layouts from that type. A search box filters by clothes name. Text
 * typed while a load is running waits in search until updataUI finishes, which then starts a fresh
 * refresh. Results from the opened screens either patch one row after a server update or reload
 * from page 1, and a separate count request fills the banner above the list.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.DefacementBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.StatusNumberBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.ClearEditText;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.gallerel.xiyijiang.widget.LabelView;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.gallerel.xiyijiang.widget.placeholder.RoundTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/***
 * 水洗唛损毁
 */
public class DefacementActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row list shared by the adapter, the click handlers and onActivityResult. A row position sent
     * to the scan screen is used to index this list again when the result returns, so the list
     * must keep that row at the same index until then.
     */
    private List<DefacementBean> defacementnList;//订单集合
    private EmptyLayout mListView;
    private CommonAdapter<DefacementBean> mCommonAdapter;
    private TextView defacement_tv_content;
    /**
     * One dialog is reused for every row's photo tap; it receives the row's ClothesBean and index
     * 0.
     */
    private DialogNameView dialogView;
    /**
     * Page number sent to the server, starting at 1. onRefresh and the hang-sign result reset it
     * to 1, and updataUI advances it after each successful page. A value of 1 makes onSuccess
     * clear the list before adding rows.
     */
    private int pageIndex = 1;
    private String mStr1;
    private String mStr2;
    private SwipeRefreshLayout refreshLayout;
    private ClearEditText edit_search;
    /**
     * Search text waiting to be applied. It is non-null only when the user typed while a load was
     * running, and updataUI consumes it.
     */
    private String search;
    /**
     * True from the start of a refresh triggered by typing until updataUI or onError runs. While
     * it is true, new text is parked in search instead of starting another load.
     */
    private boolean isSearch;
    /**
     * Clothes-name filter that is sent as serviceName and used to match clothes rows; null or
     * empty means no filter.
     */
    private String searchContext;
    /**
     * Row position returned by the scan screen. updateWashingMark reads the order id through it,
     * so it must be set before that call.
     */
    private int mPosition;

    @Override
    public void initUI() {
        setToolBarTitle("水洗唛损毁");
        defacement_tv_content = (TextView) findViewById(R.id.defacement_tv_content);
        mListView = (EmptyLayout) findViewById(R.id.defacement_lv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        edit_search = (ClearEditText) findViewById(R.id.edit_search);
        dialogView = new DialogNameView(this);
        defacementnList = new ArrayList<>();
        edit_search.setHint("请输入衣物名称");
        // Each text change reported by MyTextWatcher arrives here. searchContext takes the text at
        // once, and search keeps a copy in case a load is already running.
        edit_search.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String text) {
                OkGo.getInstance().cancelTag(this);
                searchContext = text;
                search = text;
                // When no search load is running, the text is applied now. search is cleared so
                // that updataUI does not refresh a second time, and isSearch blocks overlapping
                // starts. Example: typing "衬" and then "衬衫" quickly runs one refresh; its updataUI
                // finds search = "衬衫" and refreshes once more.
                if (!isSearch) {
                    OkLogger.i("-->可进入--》");
                    search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }
            }
        }));
    }

    /**
     * Hooks pull-to-refresh and load-more to this activity and builds the adapter. It uses the
     * views and the list that initUI creates.
     */
    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);
        mCommonAdapter = new CommonAdapter<DefacementBean>(this, defacementnList, R.layout.defacement_item) {
            @Override
            public void convertPosition(ViewHolder helper, final DefacementBean item, final int position) {
                LinearLayout ll_contain = helper.getView(R.id.ll_contain);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_contain.getLayoutParams();
                ll_contain.setPadding(DisplayUtils.dip2px(DefacementActivity.this, 15), DisplayUtils.dip2px(DefacementActivity.this, 5),
                        DisplayUtils.dip2px(DefacementActivity.this, 15), DisplayUtils.dip2px(DefacementActivity.this, 5));
                layoutParams.setMargins(0, 0, 0, 0);
                int type = item.getType();
                // Every header except the one at position 0 gets a 10dp top gap, which separates
                // orders.
                if (type == 0) {
                    //订单
                    if (position != 0) {
                        layoutParams.setMargins(0, DisplayUtils.dip2px(DefacementActivity.this, 10), 0, 0);
                    }
                    helper.setVisibility(R.id.rl_head, View.VISIBLE);
                    helper.setVisibility(R.id.rl_content, View.GONE);
                    StringBuffer stringBuffer = new StringBuffer();
                    String userName = item.getUserName();
                    if (userName != null && userName.length() > 0) {
                        //客户名
                        if (userName.length() > 6) {
                            stringBuffer.append(userName.substring(0, 5) + "...");
                        } else {
                            stringBuffer.append(userName);
                        }
                    }
                    String phone = item.getPhone();
                    // The order number is appended only when a phone value is present; with an
                    // empty phone the header shows the name alone.
                    if (phone != null && phone.length() > 0) {
                        stringBuffer.append(" (订单: " + item.getOrderNo() + ")");
                    }
                    helper.setText(R.id.defacement_item_tv_name, stringBuffer.toString());
                    // Header rows need a received time, because the date is read and formatted to
                    // month and day by ToolsUtils.getDataMD without a null check.
                    helper.setText(R.id.defacement_item_tv_order, "日期: " + ToolsUtils.getDataMD(item.getcReceivedTime().get$date()));
                } else {
                    //衣物
                    helper.setVisibility(R.id.rl_head, View.GONE);
                    helper.setVisibility(R.id.rl_content, View.VISIBLE);
                    childListView(helper, item.getClothesBean(), position);
                    // A clothes row followed directly by a header, meaning the last clothes row of
                    // an order, gets a 5dp bottom gap. The size check keeps position + 1 inside
                    // the list for the final row.
                    if (position < defacementnList.size() - 1 && defacementnList.get(position + 1).getType() == 0) {
                        layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(DefacementActivity.this, 5));
                    }
                }
                // Sets the params back on the view so that the margin changes take effect.
                ll_contain.setLayoutParams(layoutParams);
            }
        };
        mListView.setAdapter(mCommonAdapter);
        mStr1 = getResources().getString(R.string.defacement_str1);
        mStr2 = getResources().getString(R.string.defacement_str2);
        // A click on any row, header or clothes, opens the order screen for that row's order id
        // under request code 26. A RESULT_OK return from that screen calls onRefresh.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DefacementActivity.this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", defacementnList.get(position).getOrderId());
                startActivityForResult(intent, 26);
            }
        });
    }

    //具体衣物数据列表设置
    private void childListView(ViewHolder helper, final ClothesBean item, final int position) {
        helper.setText(R.id.tv_cname, item.getName());
        helper.setVisibility(R.id.ll_washcode, View.VISIBLE);
        String washingMark = item.getWashingMark();
        // Only a 9-character mark is split, into parts of 5, 1 and 3 characters; for example
        // "123456789" shows "12345", "6" and "789". Any other length, or null, hides the mark row.
        if (washingMark != null && washingMark.length() == 9) {
            helper.setText(R.id.tv_washcode1, washingMark.substring(0, 5));
            helper.setText(R.id.tv_washcode2, washingMark.substring(5, 6));
            helper.setText(R.id.tv_washcode3, washingMark.substring(6, 9));
        } else {
            helper.setVisibility(R.id.ll_washcode, View.GONE);
        }
        String dryCleanName = item.getDryCleanName();
        if (dryCleanName != null && dryCleanName.length() > 0) {
            helper.setVisibility(R.id.tv_dryCleanName, View.VISIBLE);
            helper.setText(R.id.tv_dryCleanName, "服务: " + dryCleanName);
        } else {
            helper.setVisibility(R.id.tv_dryCleanName, View.GONE);
        }
        List<FlawImgBwan> frontImg = item.getFrontImg();
        // The colour comes from the first front image only; an empty colour shows 未知, and with no
        // front images the colour line is hidden.
        if (frontImg != null && frontImg.size() > 0) {
            helper.setVisibility(R.id.tv_color_name, View.VISIBLE);
            String color = frontImg.get(0).getC();
            if (color != null && color.length() > 0) {
                helper.setText(R.id.tv_color_name, "颜色: " + color);
            } else {
                helper.setText(R.id.tv_color_name, "颜色: 未知");
            }
        } else {
            helper.setVisibility(R.id.tv_color_name, View.GONE);
        }
        FlowLayout flow_washname = (FlowLayout) helper.getView(R.id.flow_washname);
        List<String> washEffect = item.getWashEffect();
        // The flow layout is emptied first, because a recycled row would otherwise keep the
        // previous item's chips.
        flow_washname.removeAllViews();
        if (washEffect == null || washEffect.size() == 0) {
            helper.setVisibility(R.id.ll_goods_washname, View.GONE);
        } else {
            helper.setVisibility(R.id.ll_goods_washname, View.VISIBLE);
            for (String washName : washEffect) {
                // Each wash effect becomes a read-only chip: its delete icon is hidden and its
                // click listener is removed.
                View view = View.inflate(DefacementActivity.this, R.layout.flow_wash_name, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
                LinearLayout ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
                img_delete.setVisibility(View.GONE);
                tv_name.setText(washName);
                flow_washname.addView(view);
                ll_wash.setOnClickListener(null);
            }
        }
        helper.setVisibility(R.id.tv_tag, View.VISIBLE);
        LabelView tv_tag = (LabelView) helper.getView(R.id.tv_tag);
        // Status 4 is labelled 已订码 directly; any other status takes its label from
        // OrderType.getStutsMode.
        if (item.getStatus() == 4) {
            tv_tag.setText(" 已订码");
        } else {
            tv_tag.setText("  " + OrderType.getStutsMode(item.getStatus()).name);
        }
        ImageView iv_imgscroll = (ImageView) helper.getView(R.id.iv_imgscroll);
        List<FlawImgBwan> nameAllImg = item.getNameAllImg();
        // With no photos, both the thumbnail and the red dot are hidden. With photos, the red dot
        // shows when the first photo has a note or audio.
        if (nameAllImg == null || nameAllImg.size() == 0) {
            helper.setVisibility(R.id.iv_imgscroll, View.GONE); //无照片
            helper.setVisibility(R.id.view_red_point, View.GONE);
        } else {
            helper.setVisibility(R.id.iv_imgscroll, View.VISIBLE); //有照片
        }
        if (nameAllImg != null && nameAllImg.size() > 0) {
            FlawImgBwan imgNameBean = nameAllImg.get(0);
            String noto = imgNameBean.getNote();//字
            List<AudioBaseBean> audio = imgNameBean.getAudio();
            if (noto != null && noto.length() > 0) {
                helper.setVisibility(R.id.view_red_point, View.VISIBLE);
            } else if (audio != null && audio.size() > 0) {
                helper.setVisibility(R.id.view_red_point, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.view_red_point, View.GONE);
            }
            // Only the first photo is loaded: resized to a 64dp square, rounded and decoded as
            // RGB_565. The tag is the same path as the load, so requests are grouped per image.
            Picasso.with(this)
                    .load("https://images.example/" + imgNameBean.getImg())                //要获取的图片文件名称
                    .resize(DisplayUtils.dip2px(this, 64), DisplayUtils.dip2px(this, 64))
                    .placeholder(R.mipmap.ic_loading)
                    .error(R.mipmap.ic_load_error)
                    .transform(new RoundTransform(10))
                    .config(Bitmap.Config.RGB_565)
                    .tag("https://images.example/" + imgNameBean.getImg())
                    .into(iv_imgscroll);
        }
        // Tapping the thumbnail opens the shared dialog for this item.
        iv_imgscroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.show(item, 0);
            }
        });
        helper.setVisibility(R.id.tv_goods_camera, View.GONE);/*照相备注隐藏*/
        final TextView btn_again_code = (TextView) helper.getView(R.id.btn_again_code);/*重新订码*/
        btn_again_code.setVisibility(View.VISIBLE);/*重新订码*/
        btn_again_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a device whose Build.MODEL is "SQ51", SQ51Activity is opened instead of
                // ScanCodeActivity. The row position travels with the intent and is read back from
                // the result for request code 1.
                Class codeclass = ScanCodeActivity.class;
                if (Build.MODEL.equals("SQ51")) {
                    codeclass = SQ51Activity.class;
                }
                Intent intent = new Intent(DefacementActivity.this, codeclass);
                intent.putExtra("title", "分配水洗唛");
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
            }
        });
        helper.setVisibility(R.id.tv_goods_washingover, View.GONE);/*水洗备注*/
        helper.setVisibility(R.id.tv_price, View.GONE);/*衣物价格*/
        helper.setVisibility(R.id.tv_sign, View.GONE);/*附加标签*/
        helper.setVisibility(R.id.tv_delete, View.GONE);/*删除衣物*/
        final TextView btn_operation = (TextView) helper.getView(R.id.btn_operation);/*衣物操作按钮*/
        btn_operation.setVisibility(View.VISIBLE);/*衣物操作按钮*/
        // The operation button is styled and labelled on every bind, so a recycled view always
        // shows it as the blue hang-sign button.
        btn_operation.setBackgroundResource(R.drawable.shape_bg_code_blue);
        btn_operation.setTextColor(getResources().getColor(R.color.white));
        btn_operation.setText("挂  牌");
        // Opens the hang-sign screen with this item's current washing mark and its order id.
        // loadOrder sets that order id on every clothes bean before adding its row.
        btn_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DefacementActivity.this, AllotSignActivity.class);
                intent.putExtra("washingMark", item.getWashingMark());
                intent.putExtra("orderId", defacementnList.get(position).getClothesBean().getOrderId().get$oid());
                startActivityForResult(intent, 9);
            }
        });
    }

    @Override
    protected void loadData() {
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onLoadMoreList() {
        OkLogger.i("调用了...");
        loadOrder();/*加载订单*/
    }

    @Override
    public synchronized void onRefresh() {
        pageIndex = 1;
        // A page still loading for the old text would otherwise land in the new list.
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();/*加载订单*/
        // The count request runs alongside the page load. Both requests are tagged with this
        // activity, so the cancel above covers both.
        loadStatusNumber();
    }

    /**
     * Posts status 4 with querySend, the current page and, when a filter is set, serviceName. The
     * rows are built using searchContext as it stands when the response arrives.
     */
    private void loadOrder() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("status", "4", new boolean[0]);
        httpParams.put("querySend", true, new boolean[0]);
        httpParams.put("pageIndex", pageIndex, new boolean[0]);
        if (!TextUtils.isEmpty(searchContext)) {
            httpParams.put("serviceName", searchContext, new boolean[0]);
        }
        PostRequest<LzyResponse<OrderListBean>> orderListBeanPostRequest = OkGo.<LzyResponse<OrderListBean>>post("https://api.shop.example/xyjacc/soa/appApi/getOrderListByStatus").tag(this);
        orderListBeanPostRequest.params(httpParams);
        orderListBeanPostRequest.execute(new JsonCallback<LzyResponse<OrderListBean>>() {
            @Override
            public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    defacementnList.clear();
                    mListView.clearAll();
                    mCommonAdapter.notifyDataSetInvalidated();
                }
                List<OrdersBean> orders = response.body().getData().getOrders();
                for (OrdersBean order : orders) {
                    // With a filter, each matching status-4 clothes item gets its own header, so
                    // an order with two matches becomes [H, C1, H, C2]. Without a filter, each
                    // order gets one header followed by its status-4 clothes, and an order with
                    // none leaves a lone header.
                    if (!TextUtils.isEmpty(searchContext)) {
                        for (ClothesBean bean : order.getClothes()) {
                            if (bean.getStatus() == 4 && bean.getName().contains(searchContext)) {
                                defacementnList.add(new DefacementBean("" + order.getOrderNo(), order.getContact(), order.getPhone(), 0, order.get_id().get$oid(), order.getCReceivedTime()));
                                // The order id is stored on the clothes bean, so the hang-sign
                                // button and updateWashingMark can read it from the ClothesBean
                                // alone.
                                bean.setOrderId(new IdBean(order.get_id().get$oid()));
                                defacementnList.add(new DefacementBean(bean, 1, order.get_id().get$oid()));
                            }
                        }
                    } else {
                        defacementnList.add(new DefacementBean("" + order.getOrderNo(), order.getContact(), order.getPhone(), 0, order.get_id().get$oid(), order.getCReceivedTime()));
                        for (ClothesBean bean : order.getClothes()) {
                            if (bean.getStatus() == 4) {
                                bean.setOrderId(new IdBean(order.get_id().get$oid()));
                                defacementnList.add(new DefacementBean(bean, 1, order.get_id().get$oid()));
                            }
                        }
                    }
                }
                // updataUI runs only after a successful page; on failure, onError releases
                // isSearch instead.
                updataUI(orders);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner after both success and failure.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<LzyResponse<OrderListBean>> response) {
                // Clears the search lock so the next keystroke can start a load; a value parked in
                // search is not applied here.
                isSearch = false;
                LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(DefacementActivity.this);
            }
        });
    }

    //加载完成后调用此 方法刷新加载状态
    private void updataUI(List<OrdersBean> list) {/*加载订单后 刷新页面*/
        // Advances pageIndex, redraws the list and passes the next page number and the count of
        // orders received (not rows) to mListView.loadMore. For example, a first page of 10 orders
        // calls loadMore(2, 10). It then releases the search lock and, if text was parked during
        // the load, makes it the filter and refreshes from page 1.
        pageIndex++;
        mCommonAdapter.notifyDataSetChanged();
        int size = list.size();
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        isSearch = false;
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result other than RESULT_OK leaves the list unchanged.
                if (resultCode != RESULT_OK) return;
                // The scan screen returns the mark under "result" and the row under "position".
                // mPosition is stored before updateWashingMark reads it.
                Bundle bundle = data.getExtras();
                final String washingMark = bundle.getString("result");
                mPosition = bundle.getInt("position");
                final ClothesBean bean = defacementnList.get(mPosition).getClothesBean();
                updateWashingMark(bean, washingMark);
                break;
            case 9:
                if (resultCode != RESULT_OK) return;
                // After a hang-sign result, the list is emptied and page 1 is reloaded. Unlike
                // onRefresh, this path neither cancels pending requests nor refreshes the count
                // banner.
                defacementnList.clear();
                mCommonAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadOrder();
                break;
            case 26:
                //修改订单信息
                if (resultCode != RESULT_OK) return;
                onRefresh();
                break;
        }
    }

    /**
     * Sends the clothes id, order id and new mark while a progress dialog is shown. On success,
     * only the local bean changes, to status 4 with the new mark, and the adapter redraws without
     * a reload.
     */
    private void updateWashingMark(final ClothesBean bean, final String washingMark) {
        PostRequest<LzyResponse<ShopBean>> shopBeanPostRequest = OkGo.<LzyResponse<ShopBean>>post("https://api.shop.example/xyjacc/soa/appApi/updateWashingMark").tag(this);
        shopBeanPostRequest.params("clothesId", bean.getId().get$oid(), new boolean[0]);
        // The order id is taken from the row at mPosition, which is the same row the bean came
        // from in onActivityResult.
        shopBeanPostRequest.params("orderId", defacementnList.get(mPosition).getClothesBean().getOrderId().get$oid(), new boolean[0]);
        shopBeanPostRequest.params("washingMark", washingMark, new boolean[0]);
        shopBeanPostRequest.execute(new DialogCallback<LzyResponse<ShopBean>>(this, "分配水洗唛中...") {
            @Override
            public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                bean.setStatus(4);
                bean.setWashingMark(washingMark);
                mCommonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<LzyResponse<ShopBean>> response) {
                LemonHello.getErrorHello("分配水洗唛失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(DefacementActivity.this);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_defacement;
    }

    @Override
    public void addMenu(Menu menu) {
        // A question icon stays in the toolbar. Tapping it shows the defacement_str2 text in a
        // custom dialog that closes from its X icon.
        MenuItem item = menu.add("").setIcon(R.mipmap.question);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final AlertDialog builder = new AlertDialog.Builder(DefacementActivity.this).create();
                View view = LayoutInflater.from(DefacementActivity.this).inflate(R.layout.text_dialog, null);
                ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                TextView dialog_tv_text = (TextView) view.findViewById(R.id.dialog_tv_text);
                dialog_tv_text.setText(getResources().getString(R.string.defacement_str2));
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.setView(view);
                builder.show();
                // Returning false leaves the click unconsumed, so normal menu handling can still
                // run.
                return false;
            }
        });
    }

    /**
     * Requests the counts for status 4 with queryFlag and adds up every entry's count. For
     * example, entries of 2 and 3 make the banner read mStr1, then "5", then the fixed suffix. A
     * total of 0 hides the banner.
     */
    private void loadStatusNumber() {
        PostRequest<LzyResponse<StatusNumberBean>> statusNumberBeanPostRequest = OkGo.<LzyResponse<StatusNumberBean>>post(Urls.URL_getAllOrderCountByStatus).tag(this);
        statusNumberBeanPostRequest.params("status", 4, new boolean[0]);
        statusNumberBeanPostRequest.params("queryFlag", true, new boolean[0]);
        statusNumberBeanPostRequest.execute(new JsonCallback<LzyResponse<StatusNumberBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<StatusNumberBean>> response) {
                List<StatusNumberBean.ListBean> list = response.body().data.getList();
                int count = 0;
                for (StatusNumberBean.ListBean listBean : list) {
                    count = count + listBean.getCount();
                }
                if (count != 0) {
                    defacement_tv_content.setVisibility(View.VISIBLE);
                    defacement_tv_content.setText(mStr1 + count + "件。数据2分钟刷新一次");
                } else {
                    defacement_tv_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<LzyResponse<StatusNumberBean>> response) {
                LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                // The failure text is set only after the dialog has finished
                                // hiding, through its hide callback.
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        defacement_tv_content.setText("查询失败,请刷新");
                                    }
                                });
                            }
                        }))
                        .show(DefacementActivity.this);
            }
        });
    }
}
