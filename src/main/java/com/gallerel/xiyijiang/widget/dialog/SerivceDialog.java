/*
 * Shows a bottom-anchored dialog where the user picks services for one item from a price list
 * split into a base grid (type 1, single choice) and an add-on grid (type 2, multiple choice). The
 * constructor first re-checks options that match an earlier selection, then each grid tap either
 * selects a fixed-price option at once or opens an amount dialog before selecting it. Every
 * selection or removal goes through selectBaseDryClean or selectAddDryClean, which keep three
 * things in step: the option's check flag, the dryClean result list and a removable chip in the
 * flow layout. Submitting passes dryClean to the caller's listener.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.DryCleanBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.widget.AutoGridView;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The price beans passed in are modified in place: their check flag, tName and tprice are
 * overwritten, and an add-on named 其它 has its price set to 0.
 */
public class SerivceDialog extends Dialog {
    private Context mContext;
    /**
     * Result list handed to the listener on submit; each entry has a matching chip in fl_serivce,
     * and entries are added and removed together with those chips.
     */
    private List<DryCleanBean> dryClean;
    /**
     * Backing list of the base grid, so a grid click position indexes straight into it.
     */
    private ArrayList<DryCleanPriceBean> baseDryCleanPriceBean;
    private ArrayList<DryCleanPriceBean> additionDryCleanPriceBean;
    private FlowLayout fl_serivce;
    /**
     * The one base option currently selected, or null; selectBaseDryClean clears it before
     * selecting another so at most one base service is chosen.
     */
    private DryCleanPriceBean baseDryClean;
    private CommonAdapter baseCommonAdapter;
    private CommonAdapter additionalAadapter;

    /**
     * Called by the submit button with this dialog and the live dryClean list; submit does not
     * dismiss the dialog itself, so the receiver has to.
     */
    public interface OnDismissClickListener {
        void onBack(Dialog dialog, List<DryCleanBean> dryCleans);
    }

    /**
     * mydryCleanPrice may be null, meaning nothing was selected before; dryCleanPrice is iterated
     * directly and must not be null.
     */
    public SerivceDialog(Context context, int theme, String name, final List<DryCleanPriceBean> mydryCleanPrice,
                         List<DryCleanPriceBean> dryCleanPrice, final OnDismissClickListener onDismissClickListener) {
        super(context, theme);
        mContext = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_serive, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        LinearLayout ll_base = (LinearLayout) view.findViewById(R.id.ll_base);
        LinearLayout ll_additional = (LinearLayout) view.findViewById(R.id.ll_additional);
        AutoGridView mAdditionalGdView = (AutoGridView) view.findViewById(R.id.gd_additional_view);
        final AutoGridView mGdView = (AutoGridView) view.findViewById(R.id.gd_view);
        fl_serivce = (FlowLayout) view.findViewById(R.id.fl_serivce);
        tv_name.setText(name);

        dryClean = new ArrayList<>();
        baseDryCleanPriceBean = new ArrayList<>();
        additionDryCleanPriceBean = new ArrayList<>();

        // Each option is reset to unchecked first, so only options found in the earlier selection
        // start checked.
        for (DryCleanPriceBean base : dryCleanPrice) {
            base.setCheck(false);
            if (mydryCleanPrice != null) {
                for (DryCleanPriceBean bean : mydryCleanPrice) {
                    // Matching relies on DryCleanPriceBean.equals; the break stops at the first
                    // match so an option is added at most once.
                    if (bean.equals(base)) {
                        if (base.getType() == 1)
                            baseDryClean = base;
                        base.setCheck(true);
                        // The name and price come from the earlier selection, not the list, so a
                        // custom description or typed amount is shown again when the dialog
                        // reopens.
                        base.settName(bean.getDcName());
                        base.setTprice(bean.getPrice());
                        // Runs before the type split, so a matched option whose type is neither 1
                        // nor 2 still lands in the result list even though no grid shows it.
                        addSerivce(base);
                        break;
                    }
                }
            }
            if (base.getType() == 1) {//基础服务
                baseDryCleanPriceBean.add(base);
            } else if (base.getType() == 2) {//加价服务
                // Zeroing the price of the 其它 add-on routes its taps to negotiableHint; this
                // happens after addSerivce, so a pre-selected 其它 chip keeps its earlier tprice.
                if (base.getName().equals("其它")) {
                    base.setPrice(0L);
                }
                additionDryCleanPriceBean.add(base);
            }
        }


        // A section with no options is hidden entirely instead of showing an empty grid.
        if (baseDryCleanPriceBean.size() == 0) {
            ll_base.setVisibility(View.GONE);
        } else {
            ll_base.setVisibility(View.VISIBLE);
        }

        if (additionDryCleanPriceBean.size() == 0) {
            ll_additional.setVisibility(View.GONE);
        } else {
            ll_additional.setVisibility(View.VISIBLE);
        }

        mGdView.setNumColumns(3);
        baseCommonAdapter = new CommonAdapter<DryCleanPriceBean>(context, baseDryCleanPriceBean, R.layout.item_select_service) {
            @Override
            public void convert(ViewHolder helper, final DryCleanPriceBean item) {
                try {
                    String name = item.getName();
                    // Fixed-price options never show the origin marker and only append the price
                    // when it is non-zero.
                    if (item.isFix()) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? ("¥" + AmountUtils.changeF2Y(item.getPrice())) : ""));
                    } else {
                        // Non-fixed options priced 0 other than 其它 get the suffix 面议. For a name
                        // of n characters the string has n+2; [0,n) is tinted color_title and the
                        // last two characters are half size in color_text.
                        if (item.getPrice() == 0 && !name.equals("其它")) {
                            helper.setVisibility(R.id.img_origin, View.GONE);
                            SpannableString code = new SpannableString(item.getName() + "面议");
                            code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_title)), 0, code.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            code.setSpan(new RelativeSizeSpan(0.5f), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text)), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_service_name, code);
                        } else if (item.getPrice() == 0) {//价格为0
                            helper.setVisibility(R.id.img_origin, View.GONE);
                            helper.setText(R.id.tv_service_name, item.getName());
                        } else {
                            // The origin marker appears only on non-fixed options with a price,
                            // which are the ones whose tap opens the starting-price dialog.
                            helper.setVisibility(R.id.img_origin, View.VISIBLE);
                            helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? ("¥" + AmountUtils.changeF2Y(item.getPrice())) : ""));
                        }
                    }
                } catch (Exception e) {
                }
                // Base items use ic_select_quan as their checked icon while add-ons use
                // ic_select_true.
                ImageView imgCheck = (ImageView) helper.getView(R.id.img_select_service);
                if (item.isCheck()) {
                    imgCheck.setImageResource(R.mipmap.ic_select_quan);
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_select_no);
                }
            }
        };
        mGdView.setAdapter(baseCommonAdapter);
        mGdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from baseDryCleanPriceBean, so position maps to the same
                // element.
                DryCleanPriceBean dryCleanPriceBean = baseDryCleanPriceBean.get(position);
                if (dryCleanPriceBean.isCheck()) {
                    dryCleanPriceBean.setCheck(false);
                    // With the flag already false, selectBaseDryClean removes the current base
                    // chip and adds nothing.
                    selectBaseDryClean(dryCleanPriceBean);
                } else {
                    // Fixed options skip any prompt: the list price and name become the chosen
                    // values directly.
                    if (dryCleanPriceBean.isFix()) {
                        dryCleanPriceBean.setTprice(dryCleanPriceBean.getPrice());
                        dryCleanPriceBean.settName(dryCleanPriceBean.getName());
                        dryCleanPriceBean.setCheck(true);
                        selectBaseDryClean(dryCleanPriceBean);
                    } else {
                        // Only 其它 at price 0 goes to negotiableHint; the zero-price branch and the
                        // priced branch both open volatilityHint.
                        if (dryCleanPriceBean.getPrice() == 0 && !(dryCleanPriceBean.getName().equals("其它"))) {
                            volatilityHint(true, dryCleanPriceBean, baseCommonAdapter);
                        } else if (dryCleanPriceBean.getPrice() == 0) {
                            negotiableHint(true, dryCleanPriceBean, baseCommonAdapter);
                        } else {
                            volatilityHint(true, dryCleanPriceBean, baseCommonAdapter);
                        }
                    }
                }
            }
        });
        // Renders exactly like the base adapter, differing only in the checked icon.
        additionalAadapter = new CommonAdapter<DryCleanPriceBean>(context, additionDryCleanPriceBean, R.layout.item_select_service) {
            @Override
            public void convert(ViewHolder helper, final DryCleanPriceBean item) {
                try {
                    String name = item.getName();
                    if (item.isFix()) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? ("¥" + AmountUtils.changeF2Y(item.getPrice())) : ""));
                    } else {
                        if (item.getPrice() == 0 && !name.equals("其它")) {
                            helper.setVisibility(R.id.img_origin, View.GONE);
                            SpannableString code = new SpannableString(item.getName() + "面议");
                            code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_title)), 0, code.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            code.setSpan(new RelativeSizeSpan(0.5f), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text)), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_service_name, code);
                        } else if (item.getPrice() == 0) {//价格为0
                            helper.setVisibility(R.id.img_origin, View.GONE);
                            helper.setText(R.id.tv_service_name, item.getName());
                        } else {
                            helper.setVisibility(R.id.img_origin, View.VISIBLE);
                            helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? ("¥" + AmountUtils.changeF2Y(item.getPrice())) : ""));
                        }
                    }
                } catch (Exception e) {
                }
                ImageView imgCheck = (ImageView) helper.getView(R.id.img_select_service);
                if (item.isCheck()) {
                    imgCheck.setImageResource(R.mipmap.ic_select_true);
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_select_no);
                }
            }
        };
        mAdditionalGdView.setNumColumns(3);
        mAdditionalGdView.setAdapter(additionalAadapter);
        mAdditionalGdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps here mirror the base grid, but selectAddDryClean lets several add-ons stay
                // checked at once.
                DryCleanPriceBean dryCleanPriceBean = additionDryCleanPriceBean.get(position);
                if (dryCleanPriceBean.isCheck()) {
                    dryCleanPriceBean.setCheck(false);
                    selectAddDryClean(dryCleanPriceBean);
                } else {
                    if (dryCleanPriceBean.isFix()) {
                        dryCleanPriceBean.setTprice(dryCleanPriceBean.getPrice());
                        dryCleanPriceBean.settName(dryCleanPriceBean.getName());
                        dryCleanPriceBean.setCheck(true);
                        selectAddDryClean(dryCleanPriceBean);
                    } else {
                        if (dryCleanPriceBean.getPrice() == 0 && !(dryCleanPriceBean.getName().equals("其它"))) {
                            volatilityHint(false, dryCleanPriceBean, additionalAadapter);
                        } else if (dryCleanPriceBean.getPrice() == 0) {
                            negotiableHint(false, dryCleanPriceBean, additionalAadapter);
                        } else {
                            volatilityHint(false, dryCleanPriceBean, additionalAadapter);
                        }
                    }
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes dryClean itself, so later taps in this dialog would change what the
                // receiver holds.
                onDismissClickListener.onBack(SerivceDialog.this, dryClean);
            }
        });
        // Touching the root view dims-area style: a finger lifted above the top edge of pop_layout
        // dismisses the dialog.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the root, the same frame as event.getY on the root, so the
                // two compare directly.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including ACTION_DOWN, so the
                // later ACTION_UP is delivered here.
                return true;
            }
        });
        setContentView(view);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, making the dialog a full-width
        // sheet pinned to the bottom.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = -1;
        lp.height = -2;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 浮动提示
     */
    private void volatilityHint(final boolean isBase, final DryCleanPriceBean bean, final CommonAdapter additionalAadapter) {
        // Asks for an amount for a non-fixed option, showing its starting price or 面议, and selects
        // the option only once a non-zero amount is accepted.
        final View editView = View.inflate(mContext, R.layout.dialog_edit, null);
        final TextView tvName = (TextView) editView.findViewById(R.id.tv_name);
        final TextView tvUnit = (TextView) editView.findViewById(R.id.tv_unit);
        final TextView tvSnote = (TextView) editView.findViewById(R.id.tv_snote);


        long price = bean.getPrice();
        try {
            // A price of 0 or below shows （面议） instead of a starting price.
            if (price > 0) {
                tvName.setText("服务:" + bean.getName() + "（" + (AmountUtils.changeF2Y(price)) + "起）");
            } else {
                tvName.setText("服务:" + bean.getName() + "（面议）");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvUnit.setVisibility(View.VISIBLE);
        tvUnit.setText(bean.getUnit());
        String note = bean.getNote();
        if (note != null && note.length() > 0) {
            tvSnote.setVisibility(View.VISIBLE);
            tvSnote.setText("价格说明：" + bean.getNote());
        } else {
            tvSnote.setVisibility(View.GONE);
        }
        final EditText edit = (EditText) editView.findViewById(R.id.editText);
        // Numeric keyboard with a decimal point, since amounts may have fractional parts.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The positive button starts with no listener; a real one is attached after show so that
        // tapping it does not close the dialog automatically.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(null).setView(editView)
                .setPositiveButton("确定", null).setNegativeButton("取消", null);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // getButton only returns the button after show, which is why this happens after
        // builder.show; the handler now decides when to dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edit.getText().toString();
                final long price = AmountUtils.changeY2FLong(value);
                // A zero result, for example from empty input, keeps the dialog open with a toast
                // so the user can retry.
                if (price == 0) {
                    Toast.makeText(mContext, "请输入有效金额", Toast.LENGTH_SHORT).show();
                } else {
                    long price1 = bean.getPrice();
                    // Compared only when a starting price exists: with a starting price of 3000 an
                    // entry converting to 2500 asks for confirmation, while 3500 is applied at
                    // once.
                    if (price1 != 0 && price1 > price) {//对比起价
                        LemonHelloInfo info = new LemonHelloInfo()
                                .setTitle("您输入的价格低于起价，确定按这个价格划价吗？")
                                .setContent("")
                                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView view, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        view.hide(null);
                                    }
                                }))
                                .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView view, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // The selection and the dismissal of the amount dialog run
                                        // in the hide-end callback, after the confirmation view
                                        // has finished hiding.
                                        view.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                bean.setTprice(price);
                                                bean.setCheck(true);
                                                bean.settName(bean.getName());
                                                if (isBase)
                                                    selectBaseDryClean(bean);
                                                else
                                                    selectAddDryClean(bean);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }));
                        info.show(mContext);
                    } else {
                        // Same steps as the confirmed path, run at once when the amount is not
                        // below the starting price.
                        bean.setTprice(price);
                        bean.setCheck(true);
                        bean.settName(bean.getName());
                        if (isBase)
                            selectBaseDryClean(bean);
                        else
                            selectAddDryClean(bean);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * @description 增加服务
     */
    private void addSerivce(final DryCleanPriceBean bean) {
        // Snapshots the option's id, chosen name, chosen price and type, so tName and tprice must
        // be set before this is called.
        final DryCleanBean dryCleanBean = new DryCleanBean(bean.getId().get$oid(), bean.gettName(), bean.getTprice(), bean.getType());
        dryClean.add(dryCleanBean);
        final View v = View.inflate(mContext, R.layout.flow_serivce_name, null);
        TextView tv_dname = (TextView) v.findViewById(R.id.tv_name);
        try {
            // Any exception from the amount formatting is only printed, leaving the chip without
            // its text.
            tv_dname.setText(dryCleanBean.getDcName() + "  ¥" + AmountUtils.changeF2Y(dryCleanBean.getPrice()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag carries the id that removeView compares against to find this chip later.
        v.setTag(dryCleanBean.getDcpId());
        fl_serivce.addView(v);
        // Tapping a chip removes that service directly, without going through the select methods,
        // so it repeats their bookkeeping here.
        v.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing baseDryClean keeps a later base selection from trying to remove a chip
                // that is already gone.
                if (bean.getType() == 1) {
                    baseDryClean = null;
                }
                bean.setCheck(false);
                dryClean.remove(dryCleanBean);
                fl_serivce.removeView(v);
                // Both grids are refreshed because the chip may belong to either one.
                baseCommonAdapter.notifyDataSetChanged();
                additionalAadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 面议商品
     */
    private void negotiableHint(final boolean isBase, final DryCleanPriceBean bean, final CommonAdapter additionalAadapter) {
        // Used for the 其它 option: takes an amount and an optional short description that replaces
        // the option name.
        final View editView = View.inflate(mContext, R.layout.dialog_edit, null);
        final TextView tvName = (TextView) editView.findViewById(R.id.tv_name);
        final TextView tvUnit = (TextView) editView.findViewById(R.id.tv_unit);
        final TextView tvSnote = (TextView) editView.findViewById(R.id.tv_snote);
        LinearLayout ll_desc = (LinearLayout) editView.findViewById(R.id.ll_desc);
        tvName.setText("服务:" + bean.getName());
        tvUnit.setVisibility(View.VISIBLE);
        tvName.setText("服务:" + bean.getName());
        ll_desc.setVisibility(View.VISIBLE);
        tvUnit.setText(bean.getUnit());
        String note = bean.getNote();
        if (note != null && note.length() > 0) {
            tvSnote.setVisibility(View.VISIBLE);
            tvSnote.setText("价格说明：" + bean.getNote());
        } else {
            tvSnote.setVisibility(View.GONE);
        }

        final EditText editText_desc = (EditText) editView.findViewById(R.id.editText_desc);
        // The description is capped at 4 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        editText_desc.setFilters(filters);

        final EditText edit = (EditText) editView.findViewById(R.id.editText);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // This listener is passed to the builder, so the dialog closes after every tap; there is
        // no zero check, so an empty amount selects the option with the converted value as is.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(null).setView(editView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editValue = edit.getText().toString();
                        long price = AmountUtils.changeY2FLong(editValue);
                        String desc = editText_desc.getText().toString();
                        // An empty description falls back to the option's own name.
                        if (desc != null && desc.length() > 0)
                            bean.settName(desc);
                        else
                            bean.settName(bean.getName());
                        bean.setTprice(price);
                        bean.setCheck(true);
                        if (isBase)
                            selectBaseDryClean(bean);
                        else
                            selectAddDryClean(bean);
                    }
                }).setNegativeButton("取消", null);

        AlertDialog show = builder.show();
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * additionalAadapter选择或取消
     */
    private void selectAddDryClean(DryCleanPriceBean bean) {
        // Add-ons are independent: a checked bean gets a chip, an unchecked one loses its chip and
        // list entry by id.
        if (bean.isCheck()) {
            addSerivce(bean);
        } else {
            removeView(bean.getId().get$oid());
        }
        additionalAadapter.notifyDataSetChanged();
    }

    /**
     * baseAdapter选择或取消
     */
    private void selectBaseDryClean(DryCleanPriceBean bean) {
        // Enforces single choice: any earlier base selection is unchecked and removed first.
        // Example: with A chosen, tapping fixed B unchecks A, drops its chip, then adds B.
        if (baseDryClean != null) {
            baseDryClean.setCheck(false);
            removeView(baseDryClean.getId().get$oid());
            baseDryClean = null;
        }
        // When the tapped bean was just unchecked this adds nothing, so unchecking the current
        // base leaves no base selected.
        if (bean.isCheck()) {
            addSerivce(bean);
            baseDryClean = bean;
        }
        baseCommonAdapter.notifyDataSetChanged();
    }

    /**
     * @description 删除服务
     */
    private void removeView(String id) {
        // The list removal only takes effect if DryCleanBean.equals matches an instance built from
        // the id alone.
        DryCleanBean dryCleanBean = new DryCleanBean(id);
        dryClean.remove(dryCleanBean);
        int childCount = fl_serivce.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = fl_serivce.getChildAt(i);
            String dcpId = (String) view.getTag();
            // Every child comes from addSerivce, which always sets a String tag, so the cast
            // holds.
            if (dcpId.equals(id)) {
                fl_serivce.removeView(view);
                // Stops after the first match, which also avoids reading children by index after
                // one has been removed.
                break;
            }
        }
    }
}
