/*
 * Dialog that asks for a write-off method and an amount, then hands both to a pass listener.
 * onCreate inflates the layout and runs init, which fills cardItem with three methods (types 1, 2
 * and 3), builds the option picker over that list and wires the buttons. Picking an option in the
 * picker stores its type in writeOffType, which the confirm button reads. Confirm reports and
 * dismisses only when a method was chosen and the entered text converts to a value above zero;
 * otherwise it shows a toast and stays open.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.HandleCardBean;
import com.gallerel.xiyijiang.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 销账方式及金额确认对话框
 */

public class AeeearDialog extends Dialog {
    /**
     * Initial amount text placed in the amount field; only the three-argument constructor sets it,
     * so the other constructors leave it null.
     */
    private String price;

    private List<HandleCardBean> cardItem;
    private OptionsPickerView pvCustomOptions;
    private TextView tv_fs;
    /**
     * Type of the chosen write-off method; 0 means nothing has been picked yet, since the options
     * use 1 to 3.
     */
    private int writeOffType;

    public AeeearDialog(@NonNull Context context) {
        super(context);
    }

    public AeeearDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public AeeearDialog(@NonNull Context context, @StyleRes int themeResId,String price) {
        super(context, themeResId);
        this.price=price;
    }

    public interface OnPassClickListener {
        /**
         * 通过操作
         */
        void pass(long amount,int writeOffType);
    }

    private OnPassClickListener onPassClickListener;

    public void setOnDismissClickListener(OnDismissClickListener onClickListener) {
        this.onDismissClickListener = onClickListener;
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        this.onPassClickListener = onClickListener;
    }

    public interface OnDismissClickListener {
        /**
         * 取消操作
         */
        void dismss();
    }

    private OnDismissClickListener onDismissClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.dialog_aeeear);

        init();
    }

    private void init() {
        // The list is built before the picker, because setPicker and the selection callback both
        // read it.
        cardItem = new ArrayList<>();
        cardItem.add(new HandleCardBean("现金收款", 1));
        cardItem.add(new HandleCardBean("支付宝收款", 2));
        cardItem.add(new HandleCardBean("微信收款", 3));

        initCustomOptionPicker();

        final EditText edit_price = (EditText) findViewById(R.id.edit_price);

        tv_fs = (TextView) findViewById(R.id.tv_fs);
        TextView tv_true = (TextView) findViewById(R.id.tv_true);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);

        edit_price.setText(price);

        // Tapping the method label opens the picker; its result comes back through
        // onOptionsSelect.
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvCustomOptions.show();
            }
        });
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AeeearDialog.this.dismiss();
            }
        });
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = edit_price.getText().toString();
                // Checks run in order: a method must be picked, the text must be non-empty, and
                // the converted value must be above zero; each failure shows its own toast and
                // leaves the dialog open.
                if(writeOffType==0){//检查销账方式
                    Toast.makeText(getContext(), "请选择销账方式", Toast.LENGTH_SHORT).show();
                }else if(price!=null&&price.length()>0){

                    long aLong = AmountUtils.changeY2FLong(price);
                    if(aLong>0){
                        // The listener receives the converted value together with the method type,
                        // and the dialog closes only on this path.
                        onPassClickListener.pass(aLong,writeOffType);
                        AeeearDialog.this.dismiss();
                    }else{
                        Toast.makeText(getContext(), "请填写金额必须大于0", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getContext(), "请填写有效金额", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1).getPickerViewText();

                tv_fs.setText(tx);
                writeOffType=cardItem.get(options1).getType();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current selection to onOptionsSelect;
                                // the cancel button skips it, so writeOffType and the label keep
                                // their previous values.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();

        pvCustomOptions.setPicker(cardItem);

    }
}
