/*
 * Shows the merchant's flaw tags as toggleable chips, lets the user add custom ones and returns
 * the chosen names to the caller under the "note" extra. initData reads the names chosen earlier,
 * loadFlaw fetches the tag list into objects, and upDateUi draws one chip per bean plus a trailing
 * custom chip that opens an input dialog. A confirmed custom name is posted by
 * upDateMerchantWashEffect, then appended already checked before the chips are redrawn. Tapping
 * flaw_tv runs addFlaw, which returns the checked names; any other close returns the earlier list
 * unchanged.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.FlawBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 瑕疵库
 */

public class FlawActivity extends BaseActivity {
    private TextView flaw_tv;
    private FlowLayout flowLayout;
    /**
     * Latest list from getMerchantFlawList; its items are copied into objects, which is what the
     * UI and addFlaw read.
     */
    private List<FlawBean.ListBean> list;
    /**
     * Names chosen before this screen opened, from the "note" extra; when null nothing is
     * preselected and finish hands back a null list.
     */
    private List<String> oldFlawList;
    /**
     * Created on the first tap of the custom chip and reused afterwards, so the dialog layout is
     * inflated only once.
     */
    private AlertDialog mDialog;
    /**
     * Every chip's bean, server tags first and then custom ones in the order added; the check
     * flags live here and survive redraws.
     */
    private List<FlawBean.ListBean> objects;
    /**
     * Raised once a result has been set, so finish sets the fallback result at most once and its
     * second call reaches super.finish.
     */
    private boolean isSave;
    /**
     * Marks that oldFlawList has already been applied to the beans on the first draw.
     */
    private boolean oldApplied;

    @Override
    public void initUI() {
        setToolBarTitle("瑕疵库");

        flowLayout = (FlowLayout)this.findViewById(R.id.flowlayout);
        flaw_tv = (TextView) this.findViewById(R.id.flaw_tv);
        objects = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Unchecked cast: the caller must put a List<String> under "note".
        oldFlawList = (List<String>)getIntent().getSerializableExtra("note");

        // 瑕疵列表
        loadFlaw();
        flaw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlaw();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flaw;

    }

    /**
     * Collects checked beans with a non-empty name, in chip order, building the list and a comma
     * string in one pass. The leading comma is stripped afterwards, e.g. checked A and B give
     * ",A,B" and then "A,B". A name carried by two checked beans is collected twice.
     */
    private void addFlaw() {
        final List<String> newFlawList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (FlawBean.ListBean s : objects) {
            if (s.getName() != null && !"".equals(s.getName())) {
                if (s.isCheck()) {
                    sb.append("," + s.getName());
                    newFlawList.add(s.getName());
                }
            }
        }
        String str = sb.toString();
        if (str.length() > 0) {
            str = str.substring(1);
        }

        // 添加点击量统计
        JSONObject eventObject = null;
        // The joined string is recorded as a tracking event; a JSON failure is only printed and
        // does not stop the save.
        try {
            eventObject = new JSONObject();
            eventObject.put("瑕疵", str);
            // 记录事件
            zhuGeTrack(eventObject,"瑕疵库页面-【瑕疵】按钮点击量");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LemonBubble.showRightAutoHide(FlawActivity.this, "更新成功", new LemonBubbleLifeCycleDelegate.Adapter() {
            @Override
            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                // The result is set inside the bubble's hide callback, so it is delivered only
                // after the bubble has gone. isSave is raised before finish so the override passes
                // straight to super.finish.
                Intent data = new Intent();
                data.putExtra("note",(Serializable)newFlawList);
                setResult(Activity.RESULT_OK,data);
                isSave = true;
                FlawActivity.this.finish();
            }
        });
    }

    private void loadFlaw() {
        OkGo.<LzyResponse<FlawBean>>post(Urls.URL_getMerchantFlawList)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<FlawBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<FlawBean>> response) {
                        OkLogger.i("网络请求-------");
                        list = response.body().getData().getList();
                        // Appends rather than replaces, so custom beans already in objects are
                        // kept; the response must carry a data list.
                        objects.addAll(list);
                        upDateUi();
                    }
                });
    }

    private void upDateUi() {
        // Rebuilds every chip from objects, so it can run again after a custom tag is added
        // without duplicating views.
        flowLayout.removeAllViews();
        for (final FlawBean.ListBean bean : objects) {
            final TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.dividerColor));
            textView.setBackgroundResource(R.drawable.edit_dialog_bg_cancel);
            // On the first draw, beans whose name exactly equals an entry in oldFlawList are marked
            // checked. Later rebuilds keep the state the user has set.
            if(oldFlawList!=null && !oldApplied){
                for (String oldbean:oldFlawList) {
                    if(oldbean.equals(bean.getName())){
                        bean.setCheck(true);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.shape_bg_serivce_true);
                        break;
                    }
                }
            }
            // Runs for every checked bean, including ones just matched above, so a checked chip
            // always ends with white text on edit_dialog_bg_ok.
            if (bean.isCheck()) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.edit_dialog_bg_ok);
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int pl = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
            int pr = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
            int pt = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
            int pb = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
            textView.setPadding(pl, pt, pr, pb);

            textView.setLayoutParams(params);
            // Toggling writes to the bean, so addFlaw and later redraws see the change; the view
            // is restyled directly instead of redrawing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isCheck()) {
                        bean.setCheck(false);
                        textView.setTextColor(getResources().getColor(R.color.dividerColor));
                        textView.setBackgroundResource(R.drawable.edit_dialog_bg_cancel);
                    } else {
                        bean.setCheck(true);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.edit_dialog_bg_ok);
                    }
                }
            });
            textView.setText(bean.getName());
            flowLayout.addView(textView);
        }
        oldApplied = true;
        // The custom chip is added after all tag chips, so it always sits last.
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.dividerColor));
        tv.setBackgroundResource(R.drawable.shape_bg_saomiao);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int pl = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
        int pr = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
        int pt = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
        int pb = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
        tv.setPadding(pl, pt, pr, pb);

        tv.setLayoutParams(params);
        tv.setText("自定义");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On later taps the existing dialog's decor view is searched instead of inflating
                // again, so the same EditText and buttons are found and the listeners below
                // replace the previous ones.
                final View customView = mDialog == null ? LayoutInflater.from(FlawActivity.this).inflate(R.layout.custom_dialog,null) : mDialog.getWindow().getDecorView();
                if(mDialog == null){
                    mDialog = new AlertDialog.Builder(FlawActivity.this).setView(customView).create();
                }
                mDialog.show();

                final EditText custom_dialog = (EditText) customView.findViewById(R.id.custom_dialog);
                custom_dialog.setHint("请输入瑕疵");
                Button dialog_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
                Button dialog_ok = (Button) customView.findViewById(R.id.dialog_ok);

                // Cleared on every open so a name typed before a cancel does not reappear.
                custom_dialog.setText("");
                final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Requests the keyboard as soon as the dialog shows; both cancel and OK hide it
                // again through the EditText's window token.
                imm.showSoftInput(custom_dialog, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        mDialog.dismiss();
                    }
                });

                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        final String str = custom_dialog.getText().toString().trim();
                        // Whitespace-only input counts as empty: a toast is shown and the dialog
                        // closes without a request. A non-empty name leaves the dialog open until
                        // the update succeeds.
                        if (!TextUtils.isEmpty(str)) {
                            upDateMerchantWashEffect(str);
                        } else {
                            Toast.makeText(FlawActivity.this,"瑕疵不能为空",Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });
            }
        });
        flowLayout.addView(tv);

    }

    /**
     * On success a checked bean is added locally instead of reloading the list, then the chips are
     * redrawn and the dialog closed; on failure the dialog stays open. Adding a name that already
     * exists gives a second chip with the same name.
     */
    private void upDateMerchantWashEffect(final String str) {
        OkGo.<LzyResponse<FlawBean>>post(Urls.URL_updateMerchantFlaw)
                .tag(this)
                .params("newName", str)
                .execute(new DialogCallback<LzyResponse<FlawBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<FlawBean>> response) {
                        OkLogger.i("瑕疵添加成功-------");
                        FlawBean.ListBean listBean = new FlawBean.ListBean();
                        listBean.setName(str);
                        listBean.setCheck(true);
                        objects.add(listBean);
                        upDateUi();
                        mDialog.dismiss();

                    }
                });
    }

    @Override
    public void finish() {
        // Reached by any close that does not go through addFlaw: the earlier names go back with
        // RESULT_OK, so the caller keeps its previous selection. The inner finish call re-enters
        // this method with isSave true and falls through to super.finish.
        if (!isSave) {
            Intent intent = new Intent();
            intent.putExtra("note",(Serializable) oldFlawList);
            setResult(Activity.RESULT_OK,intent);
            isSave = true;
            finish();
        } else {
            super.finish();
        }
    }
}
