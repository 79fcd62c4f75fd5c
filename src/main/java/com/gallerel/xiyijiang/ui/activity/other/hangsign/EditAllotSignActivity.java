/*
 * A screen for choosing which hang-sign modes a merchant uses. It shows them as two grids: the
 * modes already selected and the remaining candidates. initData builds the adapters and starts
 * loadConfiguration, which loads the current selection and only then calls getAllHangerCode, so
 * the candidate list is the full catalogue minus that selection. Tapping a candidate moves it into
 * the selection; type 2 candidates first need a server check of the merchant's regions. An edit
 * toggle swaps the selected grid to an adapter that can set a default or remove entries. Any close
 * posts the selection back to the server.
 */
package com.gallerel.xiyijiang.ui.activity.other.hangsign;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.google.gson.Gson;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AreaBean;
import com.gallerel.xiyijiang.bean.HangBeanList;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.EditAreaActivity;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.AutoGridView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class EditAllotSignActivity extends BaseActivity {


    /**
     * Read from the "id" intent extra and sent back unchanged as the id parameter when saving; it
     * is null if the extra is absent.
     */
    private String    id;
    private AutoGridView                     mGvMethod;
    private CommonAdapter<HangBeanList.HangBean> mMethodAdapter;
    /**
     * Modes currently chosen. It is filled by loadConfiguration, grows when a candidate is tapped,
     * shrinks through deletes in edit mode, and is serialized on close.
     */
    private List<HangBeanList.HangBean>          mSelectHangList;
    /**
     * Candidates still available to add. Each fill walks mAllhangBeanList and keeps only entries
     * not in mSelectHangList.
     */
    private List<HangBeanList.HangBean>          mNoSelectHangList;
    private AutoGridView                     mGvAdd;
    private CommonAdapter<HangBeanList.HangBean> mAddAdapter;
    /**
     * Used only while edit mode is on; it is built over the same selection list but uses the
     * item_editallotsign_copy layout, which has the default and delete controls.
     */
    private CommonAdapter<HangBeanList.HangBean> mEditAdapter;
    private TextView          tv_edit;
    private LinearLayout      ll_add;
    /**
     * Full catalogue from getAllHangerCode. It stays null until that request succeeds, and the
     * done branch of the edit toggle iterates it.
     */
    private List<HangBeanList.HangBean> mAllhangBeanList;
    /**
     * Set only after the current selection arrives, so finish never posts a selection that was
     * never loaded.
     */
    private boolean mConfigurationLoaded;


    @Override
    public void initUI() {
        setToolBarTitle("配置挂牌方式");
        mGvMethod = (AutoGridView) findViewById(R.id.gv_method);
        mGvAdd = (AutoGridView) findViewById(R.id.gv_add);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        mSelectHangList = new ArrayList<>();
        mNoSelectHangList = new ArrayList<>();
        mGvMethod.setNumColumns(2);
        mGvAdd.setNumColumns(2);

        // Read-only view of the selection: the icon is hidden, and the tv_isselect marker appears
        // only on the item whose def flag is set.
        mMethodAdapter = new CommonAdapter<HangBeanList.HangBean>(this, mSelectHangList, R.layout.item_editallotsign) {
            @Override
            public void convertPosition(ViewHolder helper, HangBeanList.HangBean item, final int position) {
                helper.setText(R.id.tv_type, item.getName());
                helper.setVisibility(R.id.imageView, View.GONE);
                helper.setVisibility(R.id.tv_isselect, item.isDef() ? View.VISIBLE : View.GONE);
            }
        };
        mGvMethod.setAdapter(mMethodAdapter);


        // Candidate view: the icon is shown, and the default marker never is, because candidates
        // are not part of the selection.
        mAddAdapter = new CommonAdapter<HangBeanList.HangBean>(this, mNoSelectHangList, R.layout.item_editallotsign) {
            @Override
            public void convertPosition(ViewHolder helper, HangBeanList.HangBean item, final int position) {
                helper.setText(R.id.tv_type, item.getName());
                helper.setVisibility(R.id.imageView, View.VISIBLE);
                helper.setVisibility(R.id.tv_isselect, View.GONE);

            }
        };
        mGvAdd.setAdapter(mAddAdapter);

        mGvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes mNoSelectHangList, the list the add adapter was built over.
                HangBeanList.HangBean hangBean = mNoSelectHangList.get(i);

                //判断是否需要跳转到  配置挂点页面 勾选挂点后继续添加
                if (hangBean.getType() == 2) {
                    // The move is deferred: isIntentAdd moves the item only after the server
                    // reports a hang-point region.
                    isIntentAdd(hangBean, i);
                } else {
                    // Both grids are notified, and upDataUi recomputes the edit button. For
                    // example, going from one selected mode to two makes it visible.
                    mSelectHangList.add(hangBean);
                    mNoSelectHangList.remove(i);
                    mAddAdapter.notifyDataSetChanged();
                    mMethodAdapter.notifyDataSetChanged();
                    upDataUi();
                }
            }
        });
        mEditAdapter = new CommonAdapter<HangBeanList.HangBean>(this, mSelectHangList, R.layout.item_editallotsign_copy) {
            @Override
            public void convertPosition(ViewHolder helper, final HangBeanList.HangBean item, final int position) {
                helper.setText(R.id.tv_type, item.getName());
                TextView tv_defalut = helper.getView(R.id.tv_defalut);
                // The label and its left drawable both reflect the def flag. Bounds are set from
                // the drawable's minimum size because setCompoundDrawables does not size the
                // drawable itself.
                helper.setText(R.id.tv_defalut, item.isDef() ? "默认" : "设置默认");

                Drawable drawable;
                if (item.isDef()) {
                    tv_defalut.setTextColor(getResources().getColor(R.color.red));
                    drawable = getResources().getDrawable(R.mipmap.ic_def_true);
                } else {
                    tv_defalut.setTextColor(getResources().getColor(R.color.color_line));
                    drawable = getResources().getDrawable(R.mipmap.ic_def_false);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_defalut.setCompoundDrawables(drawable, null, null, null);

                helper.setOnClickListener(R.id.tv_defalut, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag first leaves item as the only default in
                        // mSelectHangList. The redraw then repaints the old default as unset.
                        for (HangBeanList.HangBean hangBean : mSelectHangList) {
                            hangBean.setDef(false);
                        }
                        item.setDef(true);
                        mEditAdapter.notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At least one mode must remain. With a size of 1 the delete is refused;
                        // with 2, the removal leaves 1. A removed mode only returns to the
                        // candidates when edit mode ends and initEdit rebuilds that list.
                        if (mSelectHangList.size() <= 1) {
                            Toast.makeText(EditAllotSignActivity.this, "最少保留一个挂牌方式", Toast.LENGTH_SHORT).show();
                        } else {
                            mSelectHangList.remove(position);
                            mEditAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        // The toggle is wired before the requests start. loadConfiguration begins the chain that
        // fills both lists.
        initEdit();
        loadConfiguration();
    }

    /**
     * index is captured at tap time and used to remove the candidate when the response arrives.
     */
    private void isIntentAdd(final HangBeanList.HangBean hangBean, final int index) {
        OkGo.<LzyResponse<AreaBean>>get(Urls.URL_getMerchantRegionList)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<AreaBean>>(this) {


                    @Override
                    public void onSuccess(Response<LzyResponse<AreaBean>> response) {
                        // Any region flagged isForHangPoint allows the move. If none is flagged,
                        // including when the list is empty, isintent stays true and the hint
                        // dialog is shown instead.
                        List<AreaBean.ListBean> listBean  = response.body().getData().getList();
                        boolean                 isintent = true;
                        for (AreaBean.ListBean item : listBean) {
                            if(item.isForHangPoint()){
                                isintent=false;
                                break;
                            }
                        }
                        if (isintent) {
                            // The candidate stays in the add list; the user must configure a
                            // region and tap again.
                            hintConfiguration();
                        } else {
                            mSelectHangList.add(hangBean);
                            mNoSelectHangList.remove(index);
                            mAddAdapter.notifyDataSetChanged();
                            mMethodAdapter.notifyDataSetChanged();
                            upDataUi();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<AreaBean>> response) {
                        // On failure nothing moves; the dialog shows the decoded HTTP error text.
                        LemonHello.getErrorHello("商家挂点查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(EditAllotSignActivity.this);
                    }
                });

    }

    /**
     * Offers cancel or go to configure. The configure action starts EditAreaActivity from the
     * hide-end callback, so navigation waits until the dialog has finished hiding.
     */
    private void hintConfiguration() {
        LemonHelloInfo info1 = new LemonHelloInfo()
                .setTitle("您需要进入分区管理配置挂点专用分区，否则无法配置挂点这种方式。")
                .setContent("")
                .addAction(new LemonHelloAction("取消", getResources().getColor(R.color.color_text), new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                }))
                .addAction(new LemonHelloAction("去配置", getResources().getColor(R.color.colorAccent), new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                Intent intent1 =new Intent(EditAllotSignActivity.this,EditAreaActivity.class);
                                startActivity(intent1);
                            }
                        });
                    }
                }));
        info1.show(this);
    }

    private void initEdit() {
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the mode state, so the strings set below must match
                // this comparison exactly.
                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText("完成");
                    // Entering edit mode swaps the selected grid to the editable adapter and hides
                    // the add section, so candidates cannot be added mid-edit.
                    mGvMethod.setAdapter(mEditAdapter);
                    ll_add.setVisibility(View.GONE);
                } else {
                    tv_edit.setText("编辑");
                    ll_add.setVisibility(View.VISIBLE);
                    // Leaving edit mode rebuilds the candidates from the full catalogue, so modes
                    // deleted during editing reappear. Clearing first prevents duplicates of those
                    // already listed.
                    mNoSelectHangList.clear();
                    for (HangBeanList.HangBean hangBean : mAllhangBeanList) {
                        if (!mSelectHangList.contains(hangBean)) {
                            mNoSelectHangList.add(hangBean);
                        }
                    }
                    // Reattaching the display adapter redraws the selection with the edits made,
                    // including a changed default.
                    mGvMethod.setAdapter(mMethodAdapter);
                    mAddAdapter.notifyDataSetChanged();
                    upDataUi();

                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_allot_sign;
    }


    private void loadConfiguration() {
        // On success the loaded modes are appended to the selection and the flag is set. Only then
        // does getAllHangerCode run, so its filtering sees the loaded selection.
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getMerchantHangere).tag(this)
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        List<HangBeanList.HangBean> hangBeanList = response.body().getData().getHangerMode();
                        mSelectHangList.addAll(hangBeanList);
                        mConfigurationLoaded = true;
                        getAllHangerCode();
                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        LemonHello.getErrorHello("获取挂牌配置失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(EditAllotSignActivity.this);
                    }
                });
    }

    private void getAllHangerCode() {
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getAllHangerCode).tag(this)
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        // The catalogue is kept for later rebuilds. Entries not found in the
                        // selection by contains become candidates; for example, 4 catalogue modes
                        // with 2 selected give 2 candidates.
                        mAllhangBeanList = response.body().getData().getHangerMode();
                        for (HangBeanList.HangBean hangBean : mAllhangBeanList) {
                            if (!mSelectHangList.contains(hangBean)) {
                                mNoSelectHangList.add(hangBean);
                            }
                        }
                        mAddAdapter.notifyDataSetChanged();
                        mMethodAdapter.notifyDataSetChanged();
                        upDataUi();
                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        // If this fails, mAllhangBeanList stays null and no candidates are shown.
                        LemonHello.getErrorHello("分配挂牌失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(EditAllotSignActivity.this);
                    }
                });
    }


    /**
     * Every close path comes through here. Once the current configuration has loaded, the activity
     * closes only after the server accepts the selected list; on failure a toast shows and the
     * screen stays open. Before it has loaded, the activity closes without saving.
     */
    @Override
    public void finish() {
        if (!mConfigurationLoaded) {
            super.finish();
            return;
        }
        updateMerchantHanger();
    }
    private void updateMerchantHanger() {
        // The whole selection, def flags included, is serialized with Gson into the hangerMode
        // parameter next to id.
        Gson gson = new Gson();
        OkGo.<LzyResponse<Void>>post(Urls.URL_updateMerchantHanger)
                .tag(this)
                .params("id", id)
                .params("hangerMode", gson.toJson(mSelectHangList))
                .execute(new DialogCallback<LzyResponse<Void>>(this,"更新商家挂牌...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // super.finish is called directly, because calling this class's finish
                        // would post the save again.
                        EditAllotSignActivity.super.finish();
                    }
                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // The activity stays open, so closing again retries the save with the same
                        // selection.
                        Toast.makeText(EditAllotSignActivity.this, "更新商家挂牌失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The edit button shows only when more than one mode is selected: a size of 1 hides it and a
     * size of 2 shows it. This matches the rule that the last mode cannot be deleted.
     */
    private void upDataUi(){
        if(mSelectHangList.size()>1){
            tv_edit.setVisibility(View.VISIBLE);
        }else{
            tv_edit.setVisibility(View.GONE);
        }

    }
}
