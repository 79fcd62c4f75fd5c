/*
 * Lets the user mark wash-after effects for one garment: options are fetched from the server,
 * shown as toggle chips in a FlowLayout followed by a custom chip, and the checked titles are
 * posted when the toolbar confirm item is pressed. Every option, whether from the server or typed
 * in, lives in objects, and its checked state is stored on the bean itself, so upDateUi can
 * rebuild all chips from that list at any time. Titles passed in washList start out checked on the
 * first build. After a successful post the activity finishes with RESULT_OK, the original position
 * and the list of checked titles.
 */
package com.gallerel.xiyijiang.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.WashEffectBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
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
 * 洗后效果
 */
public class WashingEffectActivity extends BaseActivity {
    FlowLayout flowLayout;
    /**
     * All options in display order: the server list followed by any custom entries.
     * addWashingEffect and upDateUi both read it, and each bean's check flag holds the selection.
     */
    private List<WashEffectBean.ListBean> objects;
    /**
     * Last list received from the server; it is used only to fill objects.
     */
    private List<WashEffectBean.ListBean> list;
    /**
     * Kept as a field so upDateMerchantWashEffect can close the custom dialog after adding the
     * entry.
     */
    private AlertDialog mDialog;
    private int position;
    private String clothesId;
    private String orderId;
    /**
     * Titles selected before this screen opened, from the washList extra; when it is null, a chip
     * starts checked only if its bean already is.
     */
    private List<String> oldWashList;

    @Override
    public void initUI() {
        setToolBarTitle("洗后效果");
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        clothesId= intent.getStringExtra("clothesId");
        position = intent.getIntExtra("position",0);
        // The extra is cast to a List of String without checks; a missing extra leaves it null.
        oldWashList = (List<String>) intent.getSerializableExtra("washList");
        // objects must exist before the loadWashEffect callback appends to it.
        objects = new ArrayList<>();
        loadWashEffect();
    }

    @Override
    public void addMenu(Menu menu) {
        // The confirm action is always shown in the toolbar and submits the current selection;
        // returning false reports the click as not consumed.
        MenuItem item = menu.add("确定");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addWashingEffect();
                return false;
            }
        });
    }

    private void addWashingEffect() {
        // Built alongside the joined string so the same checked titles, in objects order, are
        // returned to the caller after success.
        final List<String> newWashEffectList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (WashEffectBean.ListBean s : objects) {
            // Beans with a null or empty title are skipped even when checked, so they add neither
            // a separator nor a list entry.
            if(s.getTitle()==null || "".equals(s.getTitle())){
            }else if(s.isCheck()){
                sb.append(",").append(s.getTitle());
                newWashEffectList.add(s.getTitle());
            }
        }
        String washEffects = sb.toString();
       // Each title was prefixed with a comma, so the first character is dropped: checked A and B
       // give ",A,B" and then "A,B". With nothing checked, the string stays empty and an empty
       // washEffect is still posted.
       if (washEffects.length() > 0) {
            washEffects = washEffects.substring(1);
        }
        JSONObject eventObject = null;
        // The analytics event records the joined string; a JSONException is only printed and does
        // not stop the update request.
        try {
            eventObject = new JSONObject();
            eventObject.put("洗后效果",washEffects);
            zhuGeTrack(eventObject,"洗后效果页面-【洗后效果】按钮点击量");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts orderId, clothesId and the comma-joined titles; the result is set only after the
        // success bubble hides, using the newWashEffectList captured above.
        OkGo.<LzyResponse<Void>> post("https://api.laundry.example/xyjacc/soa/appApi/updateClothesWashEffect")
                .tag(this)
                .params("orderId",orderId)
                .params("clothesId",clothesId)
                .params("washEffect",washEffects)
                .execute(new DialogCallback<LzyResponse<Void>>(WashingEffectActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(WashingEffectActivity.this, "更新成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView view, LemonBubbleInfo bubbleInfo) {
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putSerializable("washList", (Serializable) newWashEffectList);
                                resultIntent.putExtras(bundle);
                                setResult(RESULT_OK,resultIntent);
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // Shows a fixed failure title with the info taken from the response as the
                        // message; closing it leaves the selection as it was, so the user can
                        // confirm again.
                        LemonHello.getErrorHello("更新失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(final LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(WashingEffectActivity.this);
                    }
                });
    }

    private void loadWashEffect() {
        // Called only from initData; success appends the server options to objects and rebuilds
        // the chips, so a second call would add the same options again.
        OkGo.<LzyResponse<WashEffectBean>> post(Urls.URL_getWashEffect)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<WashEffectBean>>(WashingEffectActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<WashEffectBean>> response) {
                        OkLogger.i("网络请求-------");
                        // Reads body, data and list without null checks and appends the whole list
                        // after any entries already in objects.
                        list = response.body().getData().getList();
                        objects.addAll(list);
                        upDateUi();
                    }
                });
    }

    private void upDateUi() {
        // Removes every chip first, so repeated calls rebuild from objects instead of stacking
        // duplicates.
        flowLayout.removeAllViews();
        for (final WashEffectBean.ListBean bean : objects) {
            final TextView textView = new TextView(this);
            // Each chip starts in the unchecked style and is switched to the checked style below
            // if its bean is, or becomes, checked.
            textView.setTextColor(getResources().getColor(R.color.dividerColor));
            textView.setBackgroundResource(R.drawable.shape_bg_saomiao);
            // This applies only on the first build, since oldWashList is cleared afterwards; later
            // rebuilds rely on the check state kept on each bean.
            if (oldWashList != null) {
                for (String oldbean : oldWashList) {
                    // Exact title match; a match also sets the bean's flag, so the choice survives
                    // later rebuilds and is submitted by addWashingEffect.
                    if (oldbean.equals(bean.getTitle())) {
                        bean.setCheck(true);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.shape_bg_serivce_true);
                        break;
                    }
                }
            }
            if (bean.isCheck()) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_bg_serivce_true);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Padding comes from four dimension resources and is applied in left, top, right,
            // bottom order, whatever the variable names say.
            int py = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
            int px = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
            int py1 = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
            int px1 = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
            textView.setPadding(py, py1, px, px1);
            textView.setLayoutParams(params);
            // A tap flips the bean's flag and restyles only this chip, without a rebuild; bean and
            // textView are per-iteration final captures, so each listener acts on its own chip.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isCheck()) {
                        bean.setCheck(false);
                        textView.setTextColor(getResources().getColor(R.color.dividerColor));
                        textView.setBackgroundResource(R.drawable.shape_bg_saomiao);
                    } else {
                        bean.setCheck(true);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.shape_bg_serivce_true);
                    }
                }
            });
            textView.setText(bean.getTitle());
            flowLayout.addView(textView);
        }
        oldWashList = null;
        // The custom chip is always added last, after every option, and carries no check state of
        // its own.
        final TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.dividerColor));
        tv.setBackgroundResource(R.drawable.shape_bg_saomiao);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int py = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
        int px = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
        int py1 = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
        int px1 = getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
        tv.setPadding(py, py1, px, px1);
        tv.setLayoutParams(params);
        tv.setText("自定义");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a new dialog and replaces mDialog, so confirming always
                // dismisses the most recently opened dialog.
                View inflate = LayoutInflater.from(WashingEffectActivity.this).inflate(R.layout.custom_dialog, null);
                //将布局设置给Dialog
                mDialog = new AlertDialog.Builder(WashingEffectActivity.this)
                        .setView(inflate).create();  //创建AlertDialog对象
                mDialog.show();//显示对话框
                TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
                tv_title.setText("自定义");
                final EditText custom_dialog = (EditText) inflate.findViewById(R.id.custom_dialog);
                custom_dialog.setHint("请输入洗后效果");
                Button dialog_cancel = (Button) inflate.findViewById(R.id.dialog_cancel);
                Button dialog_ok = (Button) inflate.findViewById(R.id.dialog_ok);
                // The field is cleared and the keyboard forced up so the user can type straight
                // away.
                custom_dialog.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(custom_dialog, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        mDialog.dismiss();
                    }
                });
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        String str = custom_dialog.getText().toString().trim();
                        // Non-empty trimmed text becomes a new checked option, and
                        // upDateMerchantWashEffect closes the dialog; empty text shows a toast and
                        // closes the dialog here.
                        if (!TextUtils.isEmpty(str)) {
                            upDateMerchantWashEffect(str);
                        } else {
                            Toast.makeText(WashingEffectActivity.this, "洗后效果不能为空", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });
            }
        });
        flowLayout.addView(tv);
    }

    private void upDateMerchantWashEffect(String washEffect) {
        OkLogger.i("洗后效果添加成功-------");
        // Adds the typed title only locally, as a checked bean at the end of objects; nothing
        // reaches the server until the confirm item posts all checked titles. A title equal to an
        // existing one creates a second chip, and if both are checked it appears twice in the
        // posted string.
        WashEffectBean.ListBean listBean = new WashEffectBean.ListBean();
        listBean.setTitle(washEffect);
        listBean.setCheck(true);
        objects.add(listBean);
        upDateUi();
        mDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_washing_effect;
    }
}
