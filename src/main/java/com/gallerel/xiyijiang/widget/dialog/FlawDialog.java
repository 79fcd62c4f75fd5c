/*
 * Shows a bottom-anchored dialog nearly the screen's height that lists flaw names from the server
 * as toggleable tags, with a last tag that opens a small input dialog for adding a custom name.
 * show() takes the names the caller already has and clears every check flag. updateUI then
 * re-marks the beans whose name equals one of those notes. Each tag click flips its bean's check
 * flag; tapping flaw_tv sends the checked names to onChangeDate and dismisses, and every dismissal
 * calls onDismissListener. The host must be an AppCompatActivity, and the listener must be set
 * before the dialog closes, since both callbacks call it without a check.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.FlawBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlawDialog {

    /**
     * Same object as mActivity; used for resources, inflation and system services.
     */
    private Context mContext;

    private AppCompatActivity mActivity;

    /**
     * Names to pre-check on the next render; replaced on each show and cleared after a custom add,
     * so later renders stop forcing them on.
     */
    private List<String> notes = new ArrayList<>();

    private Toolbar toolbar;

    private FrameLayout contentview;

    /*瑕疵***/
    private FlowLayout flowLayout;

    private TextView flaw_tv;

    /**
     * Beans for every tag, server entries followed by any custom ones; each bean's check flag is
     * the selection that addFlaw reads.
     */
    private List<FlawBean.ListBean> objects = new ArrayList<>();

    /**
     * Items from the latest successful response; they are appended to objects.
     */
    private List<FlawBean.ListBean> list = null;

    private Window dialogWindow;

    /**
     * Input dialog for a custom name, created on the first tap of the custom tag and reused
     * afterwards.
     */
    private android.support.v7.app.AlertDialog mDialog;

    /**
     * Main dialog, null until the first show; show uses its presence to decide whether initDialog
     * must run.
     */
    private AlertDialog builder;

    /**
     * Root of the main dialog's content; toolbar and contentview are looked up in it.
     */
    private View view;

    private View customView;

    /**
     * The cast throws ClassCastException for any context that is not an AppCompatActivity.
     */
    public FlawDialog(Context context) {
        this.mContext = context;
        this.mActivity = (AppCompatActivity) context;
        this.notes = new ArrayList<>();
    }

    public void show(List<String> notes) {
        // Copying into the dialog's own list leaves the caller's list untouched; a null or empty
        // argument leaves nothing to pre-check.
        this.notes.clear();
        if (notes != null && notes.size() > 0) {
            this.notes.addAll(notes);
        }
        // Clearing the flags first makes the shown selection equal the passed notes and drops
        // toggles from an earlier opening, custom entries included.
        for (FlawBean.ListBean bean : objects) {
            bean.setCheck(false);
        }

        // The existing window is reused when it exists, and shown again if hidden. Otherwise
        // initDialog builds a new one, which also starts another loadFlaw.
        if (builder != null) {
            if (!isShow()) builder.show();
        } else {
            initDialog();
        }
        // On the first show objects is usually still empty, so only the custom tag appears until
        // the server response calls updateUI again.
        updateUI();
        // initDialog blanks the title, so the title is set here after that call.
        toolbar.setTitle("瑕疵库");
    }

    /*添加UI*/
    private void updateUI() {
        // Tags are rebuilt from objects on every call, so repeated calls do not stack duplicate
        // views.
        flowLayout.removeAllViews();
        for (final FlawBean.ListBean bean : objects) {
            final TextView textView = new TextView(mContext);
            textView.setTextColor(mContext.getResources().getColor(R.color.dividerColor));
            textView.setBackgroundResource(R.drawable.edit_dialog_bg_cancel);
            if (notes != null) {
                // Matching is exact string equality on the name, and a match sets the bean's flag;
                // e.g. notes ["A"] with beans A and B gives A white on the selected background and
                // checked, B gray.
                for (String oldbean : notes) {
                    if (oldbean.equals(bean.getName())) {
                        OkLogger.i("oldbean   " + oldbean);
                        bean.setCheck(true);
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.edit_dialog_bg_ok);
                        break;
                    }
                }
            }

            // Covers beans checked without a matching note, such as a fresh custom entry or a tap
            // made before this rebuild.
            if (bean.isCheck()) {
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.edit_dialog_bg_ok);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddingLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
            int paddingRight = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
            int paddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
            int paddingBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textView.setLayoutParams(params);

            // The click only flips this bean's flag and this view's colours, without rebuilding
            // the layout.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isCheck()) {
                        bean.setCheck(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.dividerColor));
                        textView.setBackgroundResource(R.drawable.edit_dialog_bg_cancel);
                    } else {
                        bean.setCheck(true);
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.edit_dialog_bg_ok);
                    }
                }
            });
            textView.setText(bean.getName());
            flowLayout.addView(textView);
        }

        //添加自定义TextView
        TextView tv = new TextView(mContext);
        tv.setTextColor(mContext.getResources().getColor(R.color.dividerColor));
        tv.setBackgroundResource(R.drawable.shape_bg_saomiao);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_left);
        int paddingRight = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_right);
        int paddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_top);
        int paddingBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.global_textview_padding_bottom);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setLayoutParams(params);
        tv.setText("自定义");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // The inflated view is kept with the dialog, so the lookups below return the same
                // widgets each time and the button listeners are replaced on each opening.
                if (mDialog == null) {
                    customView = inflater.inflate(R.layout.custom_dialog, null);
                    mDialog = new android.support.v7.app.AlertDialog.Builder(mContext).setView(customView).create();
                }
                mDialog.show();
                TextView textView1 = (TextView) customView.findViewById(R.id.tv_title);

                textView1.setText("自定义");
                final EditText custom_dialog = (EditText) customView.findViewById(R.id.custom_dialog);
                custom_dialog.setHint("请输入瑕疵");
                Button dialog_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
                Button dialog_ok = (Button) customView.findViewById(R.id.dialog_ok);
                // Clears any text left from the previous opening.
                custom_dialog.setText("");
                //弹出键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Requests the soft keyboard at once so typing can start without tapping the
                // field.
                imm.showSoftInput(custom_dialog, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //收起键盘
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        custom_dialog.setText("");
                        mDialog.dismiss();
                    }
                });
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //收起键盘
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                        // Input is trimmed, so whitespace alone counts as empty; that case shows a
                        // toast and closes the input dialog without adding anything.
                        String str = custom_dialog.getText().toString().trim();
                        if (!TextUtils.isEmpty(str)) {
                            upDateMerchantWashEffect(str);
                            custom_dialog.setText("");
                        } else {
                            Toast.makeText(mContext, "瑕疵不能为空", Toast.LENGTH_SHORT).show();
                            custom_dialog.setText("");
                            mDialog.dismiss();
                        }
                    }
                });
                custom_dialog.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        OkLogger.i("s " + s.length() + "\n" + s);
                    }
                });
            }
        });
        flowLayout.addView(tv);
    }

    /**
     * Adds the name to the local list only, already checked, then rebuilds the tags and closes the
     * input dialog; a name equal to an existing one yields a second tag.
     */
    private void upDateMerchantWashEffect(String str) {
        OkLogger.i("瑕疵添加成功-------");
        FlawBean.ListBean listBean = new FlawBean.ListBean();
        listBean.setName(str);
        listBean.setCheck(true);
        objects.add(listBean);
        // The notes are already applied to the beans; clearing them keeps the user's unchecks.
        notes.clear();
        updateUI();
        mDialog.dismiss();

    }

    /**
     * Builds the main dialog; show calls it only while builder is null.
     */
    public void initDialog() {
        builder = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        // The dialog is shown before its content is set because an AlertDialog installs its own
        // layout when first shown, which would replace earlier content.
        builder.show();
        builder.getWindow().setContentView(R.layout.flaw_dialog_layout);
        LayoutInflater factory = LayoutInflater.from(mContext);
        // Inflating again gives the class a reference to the root view; this view replaces the
        // content set just above.
        view = factory.inflate(R.layout.flaw_dialog_layout, null);
        builder.getWindow().setContentView(view);
        Rect outRect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The top of the activity's visible frame is taken as the status bar height.
        int statusBarHeight = outRect.top;
        dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Display height minus that offset, with gravity BOTTOM, ends the dialog just under the
        // status bar; e.g. 1920 px minus 72 px gives 1848 px, at full display width.
        p.height = d.getHeight() - statusBarHeight;
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        contentview = (FrameLayout) view.findViewById(R.id.contentview);

        //********************************瑕疵处理
        View inflate = View.inflate(mContext, R.layout.activity_flaw, null);
        contentview.addView(inflate);

        flowLayout = (FlowLayout) inflate.findViewById(R.id.flowlayout);
        flaw_tv = (TextView) inflate.findViewById(R.id.flaw_tv);
        //********************************

        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // Asynchronous; objects stays empty until the response arrives.
        loadFlaw();
        flaw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlaw();
            }
        });


        // Fires for every way the dialog closes: navigation icon, confirm in addFlaw, or back key.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mFlawDialogDismissListener.onDismissListener();
            }
        });
    }

    /***************************瑕疵处理*********************/
    private void addFlaw() {
        // Collects the names of checked beans in list order, skipping null or empty names.
        List<String> newFlawList = new ArrayList<>();
        String flaws = "";
        StringBuilder sb = new StringBuilder();
        for (FlawBean.ListBean s : objects) {
            if (s.getName() != null && !"".equals(s.getName()) && s.isCheck()) {
                sb.append(",").append(s.getName());
                newFlawList.add(s.getName());
            }
        }
        // The leading comma is cut off: A and B checked gives ",A,B" and then "A,B"; nothing
        // checked leaves an empty string.
        flaws = sb.toString();
        if (flaws.length() > 0) {
            flaws = flaws.substring(1);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("瑕疵", flaws);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onChangeDate runs before the dismiss, so the caller gets the selection before
        // onDismissListener; the list is empty when nothing is checked.
        mFlawDialogDismissListener.onChangeDate(newFlawList);
        builder.dismiss();
    }


    /**
     * Posts to the flaw list URL tagged with this dialog, so OkGo can cancel it by that tag; on
     * success the items are appended to objects rather than replacing them, and the tags are
     * rebuilt.
     */
    private void loadFlaw() {
        ((PostRequest) OkGo.<LzyResponse<FlawBean>>post(Urls.URL_getMerchantFlawList).tag(this))
                .execute(new DialogCallback<LzyResponse<FlawBean>>(mActivity) {
                    @Override
                    public void onSuccess(Response<LzyResponse<FlawBean>> response) {
                        OkLogger.i("网络请求-------");
                        list = response.body().getData().getList();

                        objects.addAll(list);
                        updateUI();
                    }
                });
    }

    /**
     * Needs builder to be non-null, that is, initDialog has already run.
     */
    public boolean isShow() {
        return builder.isShowing();
    }


    /**
     * 监听Dialog消失--获取瑕疵列表数据
     */
    private FlawDialogDismissListener mFlawDialogDismissListener;

    /**
     * Callbacks to the host: onChangeDate receives the confirmed names, onDismissListener any
     * close of the main dialog.
     */
    public interface FlawDialogDismissListener {

        void onChangeDate(List<String> newFlawList);

        public void onDismissListener();

    }

    public void setFlawDialogDismissListener(FlawDialogDismissListener flawDialogDismissListener) {
        this.mFlawDialogDismissListener = flawDialogDismissListener;
    }
}
