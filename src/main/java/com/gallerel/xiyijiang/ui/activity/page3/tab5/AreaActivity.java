/*
 * Shows the merchant's regions fetched from the server and lets the user pick one, either to
 * shelve a hanger into it or to open the for-sale list for that region. initUI reads the launch
 * extras, initData builds the edit popup, and onResume reloads the region list each time the
 * screen comes to the front, so changes made in EditAreaActivity appear on return. upDateUI puts
 * regular regions first and hang-point-only regions last. Tapping a regular row calls
 * updateClothesOnShelves when a hangerCode extra was supplied, and starts ForSaleActivity
 * otherwise. After a successful shelving, the chosen region and the incoming position go back to
 * the caller through setResult.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AreaBean;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.popwin.EditPopWin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Sent unchanged with the shelving request; it is 0 when the launching intent has no
     * "hangerType" extra.
     */
    private int hangerType;
    /**
     * Null when the activity was started without a "hangerCode" extra, and that null is what
     * switches row taps from shelving to opening ForSaleActivity.
     */
    private String hangerCode;
    /**
     * Not used locally; it is handed back in the result bundle so the caller can match the result
     * to its own item, defaulting to 0.
     */
    private int position;
    private LinearLayout ll_root;
    /**
     * Created once in initData and shown from the toolbar menu item in addMenu.
     */
    private EditPopWin editAreaPopWin;

    @Override
    public void initUI() {
        setToolBarTitle("选择区域");
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        mListView = (ListView) findViewById(R.id.lv_order);
        Intent intent = getIntent();
        hangerType = intent.getIntExtra("hangerType", 0);
        hangerCode = intent.getStringExtra("hangerCode");
        position = intent.getIntExtra("position", 0);
    }

    @Override
    public void initData() {
        // The click type passed to the listener is ignored: any click closes the popup and opens
        // EditAreaActivity.
        editAreaPopWin = new EditPopWin(this, null, "编辑分区", new EditPopWin.OnMyClickListener() {
            @Override
            public void onClick(int type) {
                editAreaPopWin.dismiss();
                Intent intent = new Intent(AreaActivity.this, EditAreaActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData re-requests the list on every resume, which is how
        // edits made in EditAreaActivity show up after returning.
        getMerchantRegionList();

    }

    private void getMerchantRegionList() {

        // The request is tagged with this activity, and DialogCallback is given the activity as
        // well.
        OkGo.<LzyResponse<AreaBean>>get(Urls.URL_getMerchantRegionList)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<AreaBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<AreaBean>> response) {
                        LzyResponse<AreaBean> result = response.body();
                        List<AreaBean.ListBean> dataSource = result.getData().getList();
                        upDateUI(dataSource);
                    }

                    @Override
                    public void onError(Response<LzyResponse<AreaBean>> response) {
                        // The error dialog's only action hides it and then finishes the activity,
                        // because the screen has nothing to offer without the region list.
                        HttpErrorException exception = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello.getErrorHello("分区获取失败", exception.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                finish();
                                            }
                                        });

                                    }
                                }))
                                .show(AreaActivity.this);
                    }
                });
    }

    /**
     * Stable partition: for input [A(hang), B, C(hang), D] the adapter gets [B, D, A, C], and the
     * relative order within each group is kept. listBean is final because the click listener
     * indexes it by row position, which lines up only because the adapter was built from this same
     * list.
     */
    private void upDateUI(List<AreaBean.ListBean> tempBean) {
        final List<AreaBean.ListBean> listBean = new ArrayList<>();
        List<AreaBean.ListBean> hangbBean = new ArrayList<>();
        for (AreaBean.ListBean bean : tempBean) {
            if (bean.isForHangPoint()) {
                hangbBean.add(bean);
            } else {
                listBean.add(bean);
            }
        }
        listBean.addAll(hangbBean);
        mListView.setAdapter(new CommonAdapter<AreaBean.ListBean>(this, listBean, R.layout.item_area) {
            @Override
            public void convert(ViewHolder helper, AreaBean.ListBean item) {
                helper.setText(R.id.tv_area, item.getName());
                helper.setText(R.id.tv_desc, item.getNote());
                // Both branches set the background and the visibility, so a reused row view never
                // keeps the styling of an earlier item.
                if (item.isForHangPoint()) {
                    helper.setBackground(R.id.ll_background, R.color.color_line_gray);
                    helper.setVisibility(R.id.tv_area_easy, View.VISIBLE);
                } else {
                    helper.setBackground(R.id.ll_background, R.color.white);
                    helper.setVisibility(R.id.tv_area_easy, View.GONE);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the listener's row index, which hides the field of the same
                // name.
                final AreaBean.ListBean bean = listBean.get(position);
                // Hang-point-only regions cannot be picked: the user gets a toast and nothing else
                // happens.
                if (bean.isForHangPoint()) {
                    Toast.makeText(AreaActivity.this, "挂点专用分区无需上架", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A hangerCode present means shelving mode. Without it the tap only browses that
                // region.
                if (hangerCode != null) {
                    updateClothesOnShelves(bean.getName());
                    return;
                }
                Intent intent = new Intent(AreaActivity.this, ForSaleActivity.class);
                intent.putExtra("region", bean.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_listview;
    }

    /**
     * Posts hangerCode, hangerType and the tapped region's name to shelve the hanger there.
     */
    private void updateClothesOnShelves(final String region) {
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/updateClothesOnShelves")
                .tag(this)
                .params("hangerCode", hangerCode)
                .params("hangerType", hangerType)
                .params("region", region)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The result is set only after the success bubble has hidden, so the user
                        // sees the confirmation before the activity finishes. The bundle carries
                        // "position" and "result", which holds the region name.
                        LemonBubble.showRightAutoHide(AreaActivity.this, "上架成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                Intent data = new Intent();//创建Intent对象
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putString("result", region);
                                data.putExtras(bundle);
                                setResult(RESULT_OK, data);//RESULT_OK为Activity系统常量，状态码为-1
                                //表示此页面下的内容操作成功将data返回到上一页面，如果是用back返回过去的则不存在用setResult传递data值
                                finish();//销毁当前Activity
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        HttpErrorException exception = HttpExceptionUtils.getHttpErrorException(response);
                        // Unlike the list-loading error, closing this dialog leaves the screen
                        // open so another region can be tried.
                        LemonHello.getErrorHello("上架失败", exception.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(AreaActivity.this);
                    }
                });
    }

    @Override
    public void addMenu(Menu menu) {
        // Icon-only item with an empty title, kept in the toolbar at all times.
        MenuItem item = menu.add("").setIcon(R.mipmap.ic_tab_more);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                OkLogger.i("--->onMenuItemClick");
                editAreaPopWin.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning false reports the click as not consumed, after the popup has already
                // been shown.
                return false;
            }
        });
    }
}
