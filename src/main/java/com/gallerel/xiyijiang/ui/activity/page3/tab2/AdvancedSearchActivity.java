/*
 * Runs an order search that combines a drop-down filter menu (order status, delivery type, start
 * date, end date), a keyword field and a paged list. Choices in the menu are stored in status,
 * deliverType, startTime and endTime. The date columns share one DatePickerDialog, and tag records
 * which column opened it. The query menu item resets the page and list and calls onLoadMoreList,
 * which builds the POST parameters from those fields; updateUi appends each page. Tapping an order
 * opens its detail screen with the order id.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.popwin.dropmenu.DropMenuAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvancedSearchActivity extends BaseActivity implements OnFilterDoneListener, MoreListView.OnMoreListViewListener {
    private DropDownMenu dropDownMenu;
    private EmptyLayout mListView;
    private int pageIndex = 1;
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    private EditText mEditSearch;
    /**
     * Index chosen in filter column 0; 0 means no status was picked, and every listed status is
     * then sent.
     */
    private int status;
    /**
     * Index chosen in filter column 1; 0 sends no deliverType parameter.
     */
    private int deliverType;
    private DatePickerDialog datePickerDialog;
    /**
     * Position of the last drop-down column tapped, used by onDateSet to decide which time field
     * to fill.
     */
    private int tag;
    /**
     * Both stay null until a date is picked for that column, and nothing in this class clears them
     * again.
     */
    private String startTime, endTime;

    @Override
    public void initUI() {
        setToolBarTitle("高级查询");
        mListView = (EmptyLayout) findViewById(R.id.mFilterContentView);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date, taken from the Calendar.
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dropDownMenu.close();
                // DatePicker months start at 0, so 1 is added; month 0 and day 5 give "-01-05"
                // after the year.
                String time = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                dropDownMenu.setPositionIndicatorText(tag, time);
                // Start dates get the first second of the day and end dates the last one, so the
                // range covers whole days; other tags only change the indicator text.
                if (tag == 2) {
                    startTime = time + " 00:00:00";
                } else if (tag == 3) {
                    endTime = time + " 23:59:59";
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) {
            // Closing the menu in dismiss also covers the case where the dialog is cancelled
            // without a date being chosen.
            @Override
            public void dismiss() {
                dropDownMenu.close();
                super.dismiss();
            }
        };
    }

    @Override
    public void initData() {
        orderList = new ArrayList<>();
        initFilterDropDownView();
        commonAdapter = new CommonAdapter<OrdersBean>(this, orderList, R.layout.item_list_common) {

            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setVisibility(R.id.tv_type, View.GONE);
                helper.setText(R.id.tv_orderid, "订单编号: " + item.getOrderNo());
                List<ClothesBean> clothes = item.getClothes();
                helper.setText(R.id.tv_phone, "用户手机: " + item.getPhone());
                // Status 1 shows the booked start date followed by the end time; any other status
                // shows the creation date.
                if (item.getStatus() == 1) {
                    helper.setText(R.id.tv_img_type, "预约时间: " + ToolsUtils.getData(item.getOrderStartTime().get$date())//预约时间
                            + ToolsUtils.getTime(item.getOrderEndTime().get$date()));
                } else
                    helper.setText(R.id.tv_img_type, "开单时间: " + ToolsUtils.getData(item.getCreateTime().get$date()));

                // A null clothes list counts as 0 items.
                helper.setText(R.id.tv_goods_counts, "衣    物: " + (clothes == null ? 0 : clothes.size()) + "件");
                helper.setVisibility(R.id.tv_order_create, View.GONE);
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnMoreListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AdvancedSearchActivity.this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivity(intent);
            }
        });
    }

    private void initFilterDropDownView() {
        String[] titleList = {"订单状态", "取衣方式", "开始时间", "结束时间"};
        // Passing this as listener makes DropMenuAdapter report choices through onFilterDone.
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, titleList, this));
        dropDownMenu.setOnItemClickListener(new DropDownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean open) {
                // Each column click records its position and opens the date picker unless it is
                // already showing.
                tag = position;
                if (!datePickerDialog.isShowing())
                    datePickerDialog.show();
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_search;
    }

    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("查询");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new query starts from page 1 with an empty list before the first page is
                // requested.
                pageIndex = 1;
                orderList.clear();
                mListView.clearAll();
                onLoadMoreList();
                return false;
            }
        });
    }

    @Override
    public void onFilterDone(int position, int selectposition, String value) {
        // Position 0 sets status and position 1 sets deliverType; other positions only change the
        // indicator text.
        dropDownMenu.setPositionIndicatorText(position, value);
        dropDownMenu.close();

        if (position == 0) {
            status = selectposition;
        } else if (position == 1) {
            deliverType = selectposition;
        }
    }

    @Override
    public void onLoadMoreList() {
        // The keyword is sent as "cpo" only when it is not empty.
        String cpo = mEditSearch.getText().toString();
        PostRequest<LzyResponse<OrderListBean>> request = OkGo.<LzyResponse<OrderListBean>>post("https://api.shop.example/xyjacc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params("pageIndex", pageIndex);
        if (cpo != null && cpo.length() > 0) request.params("cpo", cpo);

        // Status 0 sends the comma list of 1 through 16; a selection above 7 is sent one higher (8
        // sends 9); lower values are sent as chosen.
        if (status == 0)
            request.params("status", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");
        else if (status > 7) {
            request.params("status", status + 1);
        } else {
            request.params("status", status);
        }

        if (deliverType != 0) {
            request.params("deliverType", deliverType);
        }

        if (startTime != null && startTime.length() > 0) {
            request.params("startTime", startTime);
        }
        if (endTime != null && endTime.length() > 0) {
            request.params("endTime", endTime);
        }
        // Each page request gets its own callback, which passes the page's orders to updateUi.
        request.execute(new JsonCallback<LzyResponse<OrderListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OrderListBean>> response) {
                updateUi(response.body().getData().getOrders());
            }
        });
    }

    /**
     * Same paging pattern: pageIndex moves to the next page, and loadMore receives it along with
     * this page's count.
     */
    private void updateUi(List<OrdersBean> orders) {
        pageIndex++;
        orderList.addAll(orders);
        commonAdapter.notifyDataSetChanged();
        int size = orders.size();
        mListView.loadMore(pageIndex, size);
    }
}
