/*
 * Greets a customer picking up at the store, using the name and phone passed in the Intent. It
 * lists their orders with status 10 or 11 and speaks the result through VoiceService.
 * onLoadMoreList fetches every such order for the phone in one request and passes the orders to
 * updateUi. updateUi writes the greeting and the hanger codes into the title and appends the
 * orders to the list. A type-0 UpDataListEvent marks the list as stale, and onResume then clears
 * and reloads it.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab6;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.ToolsUtils;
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

/**
 * 会员扫码到店取件界面
 */
public class MemberByStoreListActivity extends BaseActivity {

    private TextView mTvitle;
    private ListView mListView;
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    private String userId;
    private String phone;
    private String name;
    /**
     * Set by onEvent and consumed in onResume, so the reload happens when the screen is shown
     * again.
     */
    private boolean isEventBusList;
    private boolean isVoice;

    @Override
    public void initUI() {
        mTvitle = (TextView) findViewById(R.id.tv_msg);
        mListView = (ListView) findViewById(R.id.lv_order);
    }

    @Override
    public void initData() {
        setToolBarTitle("门店取件");
        // phone is sent as the filter of the order request and is used for the greeting when name
        // is empty.
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        EventBus.getDefault().register(this);

        orderList = new ArrayList<>();
        commonAdapter = new CommonAdapter<OrdersBean>(this, orderList, R.layout.item_memberbystore) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                helper.setText(R.id.tv_phone, "用户手机：" + item.getPhone());
            }

        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MemberByStoreListActivity.this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivity(intent);
            }
        });
        // Loads once here; later reloads come only from onResume after a type-0 event.
        onLoadMoreList();
    }


    @Override
    public int getLayoutId() {
        return R.layout.actvity_memberbystore_listview;
    }


    private void updateUi(List<OrdersBean> orders) {

        // The greeting uses the name when present; otherwise it uses the last four digits of the
        // phone (5551234 gives 1234), or the whole phone when it has four digits or fewer.
        String title;
        if (name != null && name.length() > 0) {
            title = name;
        } else if (phone.length() > 4) {
            title = phone.substring(phone.length() - 4, phone.length());
        } else {
            title = phone;
        }
        if (orders.size() == 0) {
            mTvitle.setText(title);
            if (orders.size() == 0) {
                String titleName = title + "，您好，您的衣物还没有洗好。";
                mTvitle.setText(titleName);
                //语音
                Intent intentVoiceService = new Intent(this, VoiceService.class);
                intentVoiceService.putExtra("voice", "您的衣物还没有洗好。");
                startService(intentVoiceService);
            }
        } else {
            // Hanger codes are gathered from every garment of every order, skipping empty ones,
            // and joined with a full-width comma; codes A1 and B2 give "A1，B2，", trimmed to
            // "A1，B2" with a count of 2.
            String washs = "";
            ArrayList<String> hangerCodes = new ArrayList<String>();
            for (OrdersBean ordersBean : orders) {
                List<ClothesBean> clothes = ordersBean.getClothes();
                for (ClothesBean clothesBean : clothes) {
                    String hangerCode = clothesBean.getHangerCode();
                    if (hangerCode != null && hangerCode.length() > 0) {
                        hangerCodes.add(hangerCode);
                        washs = washs + hangerCode + "，";
                    }
                }
            }
            // If no garment has a code, washs stays empty, so neither the title nor the voice
            // changes for this load.
            if (washs.length() > 1) {
                String substring = washs.substring(0, washs.length() - 1);
                // The spoken text goes through ToolsUtils.switchStr, while the shown text keeps
                // the raw codes.
                substring = ToolsUtils.switchStr(substring);
                String nameTitle = title + ",您好，您共有" + hangerCodes.size() + "件衣服已洗好挂牌号码为";
                String palyVoiceTitle = "您共有" + hangerCodes.size() + "件衣服已洗好挂牌号码为" + substring;
                String allName = nameTitle + washs.substring(0, washs.length() - 1);
                SpannableString spannableString = new SpannableString(allName);
                // The greeting part is coloured with color_text and the codes after it in blue,
                // split at the length of nameTitle.
                spannableString.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.color_text)),
                        0, nameTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), nameTitle.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvitle.setText(spannableString);

                //语音
                Intent intentVoiceService = new Intent(this, VoiceService.class);
                intentVoiceService.putExtra("voice", palyVoiceTitle);
                intentVoiceService.putExtra("flag", true);
                startService(intentVoiceService);

            }
        }

        // Rows are appended, so a reload must clear orderList first, as onResume does.
        orderList.addAll(orders);
        commonAdapter.notifyDataSetChanged();

    }

    public void onLoadMoreList() {
        // A single page of up to 10000 rows is requested, so this screen never asks for further
        // pages.
        PostRequest<LzyResponse<OrderListBean>> request = OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params("pageIndex", 1)
                .params("phone", phone)
                .params("pageSize", 10000)
                .params("status", "10,11");
        request.execute(new DialogCallback<LzyResponse<OrderListBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<OrderListBean>> response) {

                updateUi(response.body().getData().getOrders());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        int type = upDataListEvent.getType();
        if (type == 0) {
            isEventBusList = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEventBusList) {
            isEventBusList = false;
            // Clearing before the reload matters because updateUi only appends to orderList.
            orderList.clear();
            commonAdapter.notifyDataSetChanged();
            onLoadMoreList();
            OkLogger.i("刷新用户扫门店取件列表");
        }
    }
}
