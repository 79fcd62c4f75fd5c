/*
 * Lists the merchant's regions with per-row edit and delete buttons and a toolbar button for
 * adding a region, and reloads the whole list after each successful change. listBeen is the one
 * list the adapter reads. onRefresh empties it and calls onLoadMoreList, whose shared jsonCallback
 * appends the server's region list through updateUi and stops the refresh spinner in onFinish.
 * Adding and editing both go through EditAreaDialog and updateMerchantRegion, which tells them
 * apart only by whether the id is null. Deleting goes through delMerchantRegion after an
 * AlertDialog confirmation, and every successful change shows a bubble that triggers onRefresh
 * once it hides.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab5;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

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
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.EditAreaDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class EditAreaActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Typed as EditAreaActivity's EmptyLayout despite its name. The code uses it for the adapter,
     * item clicks, the load-more hookup, clearAll and loadFinsh.
     */
    private EmptyLayout mListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created once in initData and never reassigned, because the adapter holds this same list.
     * Rows change only by mutating it and then notifying the adapter.
     */
    private List<AreaBean.ListBean> listBeen;
    private CommonAdapter commonAdapter;

    @Override
    public void initUI() {
        setToolBarTitle("编辑分区");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);

    }

    @Override
    public void initData() {
        listBeen = new ArrayList<>();
        // Binds each row: name, note, a coloured yes/no hang-point label, and edit and delete
        // buttons that capture that row's item.
        commonAdapter = new CommonAdapter<AreaBean.ListBean>(this, listBeen, R.layout.item_editarea) {
            @Override
            public void convert(ViewHolder helper, final AreaBean.ListBean item) {
                helper.setText(R.id.tv_area, item.getName());
                helper.setText(R.id.tv_area_desc, item.getNote());
                // Both branches set the colour and the text, so a reused row never shows another
                // item's label.
                if (item.isForHangPoint()) {
                    helper.setTextColor(R.id.tv_isguadian, getResources().getColor(R.color.color_title));
                    helper.setText(R.id.tv_isguadian, "是");
                } else {
                    helper.setTextColor(R.id.tv_isguadian, getResources().getColor(R.color.color_text));
                    helper.setText(R.id.tv_isguadian, "否");
                }

                helper.setOnClickListener(R.id.img_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing the row's get$oid id makes the dialog's pass callback return a
                        // non-null id, so updateMerchantRegion treats the change as an edit rather
                        // than an addition.
                        EditAreaDialog editAreaDialog = new EditAreaDialog(EditAreaActivity.this, R.style.myDialogTheme, item.get_id().get$oid());
                        editAreaDialog.show();
                        // Prefills the dialog with the row's current name, note, hang-point flag
                        // and point count, after the dialog has been shown.
                        editAreaDialog.setData(item.getName(),item.getNote(),item.isForHangPoint(),item.getPointCount());
                        editAreaDialog.setOnPassClickListener(new EditAreaDialog.OnPassClickListener() {
                            @Override
                            public void pass(String id, String area, String desc, boolean isPoint, int point) {
                                 updateMerchantRegion(id, area, desc, isPoint, point);
                            }
                        });
                    }
                });

                helper.setOnClickListener(R.id.img_eelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation before deleting. The title includes the region's
                        // name, and the cancel button has no listener, so it only closes the
                        // dialog.
                        new AlertDialog.Builder(mContext)
                                .setNegativeButton("取消", null)
                                .setTitle("确定删除该" + item.getName() + "?")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Deletion uses the same get$oid id that the edit dialog
                                        // receives.
                                        delMerchantRegion(item.get_id().get$oid());
                                    }
                                }).show();
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The same accent colour is passed three times, so the spinner cycles through one colour.
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        //设置加载回调
        mListView.setOnMoreListViewListener(this, refreshLayout);
        // Setting refreshing programmatically does not invoke the listener, so the spinner is
        // shown by hand and onRefresh is called directly for the first load. The same pair is used
        // after each successful change.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_area;
    }

    /**
     * Appends rather than replaces, so a clean list depends on onRefresh having cleared listBeen
     * beforehand. loadFinsh is then called on mListView once the rows are in.
     */
    private void updateUi(List<AreaBean.ListBean> bean) {
        listBeen.addAll(bean);
        commonAdapter.notifyDataSetChanged();
        mListView.loadFinsh();
    }

    /**
     * Posts with no paging parameters. The response always goes to the single jsonCallback field,
     * which is reused for every load.
     */
    @Override
    public void onLoadMoreList() {
        OkGo.<LzyResponse<AreaBean>>post(Urls.URL_getMerchantRegionList)
                .tag(this)
                .execute(jsonCallback);
    }

    /**
     * The order matters: data and mListView state are cleared and the adapter is invalidated
     * before the request goes out, because updateUi only appends what arrives.
     */
    @Override
    public synchronized void onRefresh() {
        listBeen.clear();
        mListView.clearAll();
        commonAdapter.notifyDataSetInvalidated();
        onLoadMoreList();
    }

    @Override
    public void addMenu(Menu menu) {
        // The toolbar "add" entry opens the same dialog that the edit button uses, but with no
        // existing data.
        MenuItem item = menu.add("").setIcon(R.mipmap.ic_area_add);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A null id marks a new region. updateMerchantRegion picks its success and failure
                // messages on id == null.
                EditAreaDialog editAreaDialog = new EditAreaDialog(EditAreaActivity.this, R.style.myDialogTheme,null);
                editAreaDialog.show();
                editAreaDialog.setOnPassClickListener(new EditAreaDialog.OnPassClickListener() {
                    @Override
                    public void pass(String id, String area, String desc, boolean isPoint, int point) {
                        updateMerchantRegion(id, area, desc, isPoint, point);
                    }
                });
                return false;
            }
        });
    }

    /**
     * Deletes by id. On success the list is reloaded only after the confirmation bubble hides.
     */
    private void delMerchantRegion(String id) {
        OkGo.<LzyResponse<Void>>post(Urls.URL_delMerchantRegion)
                .tag(this)
                .params("id", id)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(EditAreaActivity.this, "删除分区成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        HttpErrorException exception = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello.getErrorHello("删除分区失败", exception.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        // Closing the error only hides the dialog, and the list
                                        // stays as it was.
                                        helloView.hide(null);
                                    }
                                }))
                                .show(EditAreaActivity.this);
                    }
                });
    }

    //修改信息
    private void updateMerchantRegion(final String id, final String area, final String desc, final boolean isPoint, final int point) {
        // Serves both add and edit. For example, from the toolbar dialog the id is null, so
        // success shows the add message. From a row's edit button the id is that row's $oid, so
        // the edit texts are used. Name, note, pointCount and forHangPoint are sent in both cases.
        OkGo.<LzyResponse<Void>>post(Urls.URL_updateMerchantRegion)
                .tag(this)
                .params("id", id)
                .params("name", area)
                .params("note", desc)
                .params("pointCount", point)
                .params("forHangPoint", isPoint)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(EditAreaActivity.this, id == null ? "新增分区成功" : "修改分区成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        HttpErrorException exception = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello.getErrorHello(id == null ? "新增分区失败" : "修改分区失败", exception.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(EditAreaActivity.this);
                    }
                });
    }

    /**
     * One callback instance is shared by every list load. onSuccess appends through updateUi, and
     * onError ends the screen.
     */
    JsonCallback<LzyResponse<AreaBean>> jsonCallback = new JsonCallback<LzyResponse<AreaBean>>() {
        @Override
        public synchronized void onSuccess(Response<LzyResponse<AreaBean>> response) {
            LzyResponse<AreaBean> result = response.body();
            List<AreaBean.ListBean> dataSource = result.getData().getList();
            updateUi(dataSource);

        }

        @Override
        public void onError(Response<LzyResponse<AreaBean>> response) {
            HttpErrorException exception = HttpExceptionUtils.getHttpErrorException(response);
            // As in AreaActivity, a failed list load closes the activity once the error dialog has
            // hidden.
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
                    .show(EditAreaActivity.this);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and error, so the spinner started before onRefresh
            // is always stopped here.
            refreshLayout.setRefreshing(false);
        }
    };
}
