/*
 * Full-screen popup for choosing dry-clean services for one item. It splits the price catalogue by
 * type into a base grid (type 1) and an additional grid (type 2). Chosen services are kept in the
 * dryClean list, and each one has a tag in a FlowLayout; tapping a tag removes both. Fixed-price
 * cells are added straight away, and other cells can open a price dialog (volatilityHint or
 * negotiableHint) that ends in addSerivce. The DryCleanPriceBean objects are changed in place
 * (check flag, tName, tprice, and the price of the "其它" entry), so the caller's catalogue list
 * sees these changes. Services chosen earlier arrive in mydryCleanPrice and are shown as tags
 * first.
 */
package com.gallerel.xiyijiang.widget.popwin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class SerivcePopWin extends PopupWindow {
    /**
     * Kept for inflating tags and dialogs and for reading colors after the constructor returns.
     */
    private Context mContext;
    /**
     * Holds one tag view for each entry in dryClean; a tag's click removes the view and its entry
     * together.
     */
    private FlowLayout fl_serivce;
    /**
     * Services picked in this popup, kept in step with the tags in fl_serivce.
     */
    private List<DryCleanBean> dryClean;

    /**
     * value becomes the title, dryCleanPrice is the full catalogue, and mydryCleanPrice, which may
     * be null, holds services already chosen.
     */
    public SerivcePopWin(Context context, String value, List<DryCleanPriceBean> mydryCleanPrice, List<DryCleanPriceBean> dryCleanPrice, View.OnClickListener itemsOnClick) {
        mContext = context;
        //加载弹出窗体的布局
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_serive, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        LinearLayout ll_base = (LinearLayout) view.findViewById(R.id.ll_base);
        LinearLayout ll_additional = (LinearLayout) view.findViewById(R.id.ll_additional);
        AutoGridView mAdditionalGdView = (AutoGridView) view.findViewById(R.id.gd_additional_view);
        AutoGridView mGdView = (AutoGridView) view.findViewById(R.id.gd_view);
        fl_serivce = (FlowLayout) view.findViewById(R.id.fl_serivce);
        tv_name.setText(value);
        dryClean = new ArrayList<>();
        final ArrayList<DryCleanPriceBean> baseDryCleanPriceBean = new ArrayList<>();
        final ArrayList<DryCleanPriceBean> additionDryCleanPriceBean = new ArrayList<>();
        // Every catalogue entry starts unchecked, then goes to the base list if its type is 1 or
        // to the additional list if its type is 2; entries of any other type are left out.
        for (final DryCleanPriceBean base : dryCleanPrice) {
            base.setCheck(false);
            if (base.getType() == 1) {
                baseDryCleanPriceBean.add(base);
            } else if (base.getType() == 2) {
                // The additional "其它" entry has its price forced to 0, which sends a tap on it to
                // negotiableHint in the additional click handler below.
                if (base.getName().equals("其它")) {
                    base.setPrice(Long.valueOf(0));
                }
                additionDryCleanPriceBean.add(base);
            }
        }
        // A section is hidden when its list is empty.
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
        // Base cells: fixed items show the name plus the price when nonzero; unfixed zero-price
        // items other than "其它" get the "面议" suffix; an unfixed zero-price "其它" shows the plain
        // name; the rest show name, price and the img_origin marker.
        final CommonAdapter baseCommonAdapter = new CommonAdapter<DryCleanPriceBean>(context, baseDryCleanPriceBean, R.layout.item_select_service) {
            @Override
            public void convert(ViewHolder helper, DryCleanPriceBean item) {
                try {
                    String name = item.getName();
                    if (item.isFix()) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? "¥" + AmountUtils.changeF2Y(item.getPrice()) : ""));
                    } else if (item.getPrice() == 0 && !name.equals("其它")) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        SpannableString code = new SpannableString(item.getName() + "面议");
                        // The spans count back two characters because "面议" is two chars long: a
                        // 4-char name gives length 6, so 0–4 gets color_title and 4–6 gets half
                        // size and color_text.
                        code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_title)), 0, code.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        code.setSpan(new RelativeSizeSpan(0.5f), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);     //单位用小字
                        code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text)), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_service_name, code);
                    } else if (item.getPrice() == 0) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName());
                    } else {
                        helper.setVisibility(R.id.img_origin, View.VISIBLE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? "¥" + AmountUtils.changeF2Y(item.getPrice()) : ""));
                    }
                } catch (Exception e) {
                }
                // The tick follows isCheck, which volatilityHint sets to true and tag removal
                // clears.
                final ImageView imgCheck = (ImageView) helper.getView(R.id.img_select_service);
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
                final DryCleanPriceBean dryCleanPriceBean = baseDryCleanPriceBean.get(position);
                // Fixed items are added at the catalogue price and name with no dialog, and
                // isCheck is left as it is.
                if (dryCleanPriceBean.isFix()){
                    dryCleanPriceBean.setTprice(dryCleanPriceBean.getPrice());
                    dryCleanPriceBean.settName(dryCleanPriceBean.getName());
                    addSerivce(dryCleanPriceBean);
                }else {
                    // An unfixed base item opens a dialog only if it has a price or is named "其它":
                    // price 0 goes to negotiableHint and a nonzero price to volatilityHint. An
                    // unfixed zero-price item with any other name does nothing when tapped.
                    if (dryCleanPriceBean.getPrice() != 0 || dryCleanPriceBean.getName().equals("其它")) {
                        if (dryCleanPriceBean.getPrice() == 0) {
                            negotiableHint(dryCleanPriceBean, baseCommonAdapter);
                        } else {
                            volatilityHint(dryCleanPriceBean, baseCommonAdapter);
                        }
                    }
                }
            }
        });
        // Renders cells the same way as the base adapter; only the resource for the checked icon
        // differs.
        final CommonAdapter additionalAadapter = new CommonAdapter<DryCleanPriceBean>(context, additionDryCleanPriceBean, R.layout.item_select_service) {
            @Override
            public void convert(ViewHolder helper, DryCleanPriceBean item) {
                try {
                    String name = item.getName();
                    if (item.isFix()) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? "¥" + AmountUtils.changeF2Y(item.getPrice()) : ""));
                    } else if (item.getPrice() == 0 && !name.equals("其它")) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        SpannableString code = new SpannableString(item.getName() + "面议");
                        code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_title)), 0, code.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        code.setSpan(new RelativeSizeSpan(0.5f), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);     //单位用小字
                        code.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text)), code.length() - 2, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_service_name, code);
                    } else if (item.getPrice() == 0) {
                        helper.setVisibility(R.id.img_origin, View.GONE);
                        helper.setText(R.id.tv_service_name, item.getName());
                    } else {
                        helper.setVisibility(R.id.img_origin, View.VISIBLE);
                        helper.setText(R.id.tv_service_name, item.getName() + (item.getPrice() != 0 ? "¥" + AmountUtils.changeF2Y(item.getPrice()) : ""));
                    }
                } catch (Exception e) {
                }
                final ImageView imgCheck = (ImageView) helper.getView(R.id.img_select_service);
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
                final DryCleanPriceBean dryCleanPriceBean = additionDryCleanPriceBean.get(position);

                if (dryCleanPriceBean.isFix()){
                    dryCleanPriceBean.setTprice(dryCleanPriceBean.getPrice());
                    dryCleanPriceBean.settName(dryCleanPriceBean.getName());
                    addSerivce(dryCleanPriceBean);
                }else {
                    // Unlike the base grid, an unfixed zero-price item other than "其它" still opens
                    // volatilityHint, whose title then reads "（面议）"; "其它", always 0 here, goes to
                    // negotiableHint, and priced items go to volatilityHint.
                    if (dryCleanPriceBean.getPrice() == 0 && !dryCleanPriceBean.getName().equals("其它")) {
                        volatilityHint(dryCleanPriceBean, additionalAadapter);
                    } else if (dryCleanPriceBean.getPrice() == 0) {
                        negotiableHint(dryCleanPriceBean, additionalAadapter);
                    } else {
                        volatilityHint(dryCleanPriceBean, additionalAadapter);
                    }
                }
            }
        });

        // Services chosen earlier become tags built from their stored tName and tprice. Unlike the
        // tags from addSerivce, these show no price, and removing one does not touch a check flag.
        if (mydryCleanPrice != null) {
            for (final DryCleanPriceBean bean : mydryCleanPrice) {
                final DryCleanBean dryCleanBean = new DryCleanBean(bean.getId().get$oid(), bean.gettName(), bean.getTprice(), bean.getType());
                dryClean.add(dryCleanBean);
                final View v = View.inflate(mContext, R.layout.flow_serivce_name, null);
                TextView tv_dname = (TextView) v.findViewById(R.id.tv_name);
                tv_dname.setText(dryCleanBean.getDcName());
                fl_serivce.addView(v);
                tv_dname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry captured for this tag together with its view, so the
                        // list and the tags stay matched.
                        dryClean.remove(dryCleanBean);
                        fl_serivce.removeView(v);
                    }
                });
            }
        }
        // Besides this, the close icon and the root touch listener below can also dismiss the
        // popup.
        setOutsideTouchable(true);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_UP above the top of pop_layout dismisses the popup. Returning true
                // consumes every touch that reaches the root view.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Fills the screen with a semi-transparent background, so the area above pop_layout works
        // as the dismiss zone.
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.pop_anim);

    }

    /**
     * 服务输入服务价格弹出框
     */
    private void volatilityHint(final DryCleanPriceBean bean, final CommonAdapter additionalAadapter) {
        // The title shows the catalogue price as a starting price when it is positive, and the
        // negotiable label otherwise. The unit is always shown, and the note only when it is
        // non-empty.
        final View editView = View.inflate(mContext, R.layout.dialog_edit, null);
        final TextView tvName = (TextView) editView.findViewById(R.id.tv_name);
        final TextView tvUnit = (TextView) editView.findViewById(R.id.tv_unit);
        final TextView tvSnote = (TextView) editView.findViewById(R.id.tv_snote);
        long price = bean.getPrice();
        try {
            if (price > 0) {
                tvName.setText("服务:" + bean.getName() + "（" + AmountUtils.changeF2Y(price) + "起）");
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
        // Numeric keypad with a decimal point; changeY2FLong parses the text when the user
        // confirms.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext).setTitle(null)
                .setView(editView)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null);
        // The positive button was given a null listener and gets its real one after show(), so the
        // dialog stays open unless that listener dismisses it.
        final android.app.AlertDialog dialog = builder.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local price comes from the typed text and shadows the catalogue price read
                // above.
                long price = AmountUtils.changeY2FLong(edit.getText().toString());
                // A parsed amount of 0 is turned away with a toast, and the dialog stays open for
                // another try.
                if (price == 0) {
                    Toast.makeText(mContext, "请输入有效金额", Toast.LENGTH_SHORT).show();
                } else {

                    long price1 = bean.getPrice();
                    // An amount below a nonzero catalogue price must be confirmed in a LemonHello
                    // prompt. For example, with a catalogue price of 5000, an entry that parses to
                    // 3000 asks first, while 6000, or any entry when the catalogue price is 0,
                    // goes straight to the else branch.
                    if (price1 != 0 && price1 > price) {
                        LemonHelloInfo info = new LemonHelloInfo()
                                .setTitle("您输入的价格低于起价，确定按这个价格划价吗？")
                                .setContent("")
                                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {

                                        // The choice is applied only after the prompt has finished
                                        // hiding, and then the edit dialog closes. Choosing cancel
                                        // only hides the prompt and leaves the edit dialog open.
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                bean.setTprice(price);
                                                bean.setCheck(true);
                                                bean.settName(bean.getName());
                                                addSerivce(bean);
                                                additionalAadapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }));
                        info.show(mContext);

                    } else {
                        // Stores the entered price and the catalogue name, marks the bean checked,
                        // adds its tag and refreshes the grid so the tick appears.
                        bean.setTprice(price);
                        bean.setCheck(true);
                        bean.settName(bean.getName());
                        addSerivce(bean);
                        additionalAadapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds a DryCleanBean from the bean's id, tName, tprice and type, so callers must set tName
     * and tprice first. The new entry is added to dryClean and a matching tag to fl_serivce.
     */
    private void addSerivce(final DryCleanPriceBean bean) {
        final DryCleanBean dryCleanBean = new DryCleanBean(bean.getId().get$oid(), bean.gettName(), bean.getTprice(), bean.getType());
        dryClean.add(dryCleanBean);
        final View v = View.inflate(mContext, R.layout.flow_serivce_name, null);
        TextView tv_dname = (TextView) v.findViewById(R.id.tv_name);
        // Shows the DryCleanBean price in yuan, with two spaces before the currency sign.
        try {
            tv_dname.setText(dryCleanBean.getDcName() + "  ¥" + AmountUtils.changeF2Y(dryCleanBean.getPrice()));
        } catch (Exception e) {
            // If formatting the price throws, the tag shows just the name.
            tv_dname.setText(dryCleanBean.getDcName());
        }
        fl_serivce.addView(v);
        tv_dname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dryClean.remove(dryCleanBean);
                // Removing the tag also clears the check flag that the price dialog set on the
                // catalogue bean.
                bean.setCheck(false);
                fl_serivce.removeView(v);
            }
        });
    }

    /**
     * 面议服务价格输入弹出框
     */
    private void negotiableHint(final DryCleanPriceBean bean, final CommonAdapter additionalAadapter) {
        // Uses the same dialog_edit layout as volatilityHint but also shows ll_desc, a description
        // field whose text, if not empty, replaces the service name on the tag.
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
        editText_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        final EditText edit = (EditText) editView.findViewById(R.id.editText);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The positive button uses a DialogInterface listener here, so the dialog closes on every
        // confirm. The parsed price is stored as it is, zero included, and isCheck is not set,
        // unlike in volatilityHint.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext).setTitle(null)
                .setView(editView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        long price = AmountUtils.changeY2FLong(edit.getText().toString());
                        String desc = editText_desc.getText().toString();
                        // An empty description falls back to the catalogue name.
                        if (desc != null && desc.length() > 0) {
                            bean.settName(desc);
                        } else {
                            bean.settName(bean.getName());
                        }
                        bean.setTprice(price);
                        addSerivce(bean);
                    }
                })
                .setNegativeButton("取消", null);
        android.app.AlertDialog show = builder.show();
        // Keeps the soft keyboard open when the dialog appears, the same as in volatilityHint.
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
