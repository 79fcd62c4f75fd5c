/*
 * Shows a dialog listing the services covered by a set of discount entries. Every entry's
 * available services are merged into one list, and each entry whose discount is neither 0 nor 100
 * also adds a segment to a single summary hint above the list. The list is two levels deep: each
 * service row holds an AutoListView of its subs, and each sub row lists its services with their
 * price names. The views are built in onCreate through init, so the list given to the constructor
 * is read only when the dialog is first created, not when it is constructed.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceDetailDialog extends Dialog implements View.OnClickListener {

    public OnSubmitClickListener onSubmitClickListener;
    private List<DiscountBean> discountList = new ArrayList<>();
    private TextView tv_service_hint;
    private ListView list_service;

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public ServiceDetailDialog(Context context) {
        super(context);
    }

    /**
     * discountList is set only here, and init iterates it directly, so it must be non-null; a
     * dialog built with the one-argument constructor keeps the empty list and shows no services.
     */
    public ServiceDetailDialog(Context context, int theme, List<DiscountBean> discountList) {
        super(context, theme);
        this.discountList = discountList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_detail);
        init();
    }

    private void init() {
        tv_service_hint = (TextView) findViewById(R.id.tv_service_hint);
        list_service = (ListView) findViewById(R.id.list_service);

        Button btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);


        // Flattened services from all discount entries, kept in entry order; this list alone backs
        // the outer adapter.
        final List<AvailableService> availableServiceBeanList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        NumberFormat nf = NumberFormat.getInstance();
        for (DiscountBean discountBean : discountList) {
            List<AvailableService> availableServiceBeen = discountBean.getAvailableService();
            // An entry whose available services are null is skipped entirely, adding nothing to
            // the list or to the hint.
            if (availableServiceBeen != null) {
                availableServiceBeanList.addAll(availableServiceBeen);
                // 显示折扣情况
                double discount = discountBean.getDiscount();
                // Discounts of 100 and 0 add no hint text. Otherwise the entry's service names are
                // joined by "、" and followed by the discount divided by ten. NumberFormat drops a
                // zero fraction, so 85 with services A and B gives "A、B:8.5折  ", and 80 gives
                // "8折".
                if (discount != 100 && discount != 0) {
                    for (int i = 0; i < availableServiceBeen.size(); i++) {
                        AvailableService bean = availableServiceBeen.get(i);
                        stringBuffer.append(bean.getName());
                        if (i != availableServiceBeen.size() - 1) {
                            stringBuffer.append("、");
                        }
                    }
                    // The two trailing spaces keep this entry's segment apart from the next one,
                    // since all segments share one hint line.
                    stringBuffer.append(":" + nf.format(discount / 10) + "折" + "  ");
                }
            }
        }
        String hint = stringBuffer.toString();
        // The hint view is hidden when no entry contributed text, for example when every discount
        // is 0 or 100, leaving only the list visible.
        if (hint != null && hint.length() > 0) {
            tv_service_hint.setVisibility(View.VISIBLE);
            tv_service_hint.setText(stringBuffer.toString());
        } else {
            tv_service_hint.setVisibility(View.GONE);
        }
        list_service.setAdapter(new CommonAdapter<AvailableService>(getContext(), availableServiceBeanList, R.layout.item_service_detail) {
            @Override
            public void convert(final ViewHolder helper, AvailableService item) {
                // A row's title gets "全部" when isIsAll is true and "部分" otherwise; the sub rows
                // below follow the same rule.
                boolean isAll = item.isIsAll();
                if (isAll) {
                    helper.setText(R.id.tv_title, item.getName() + "全部");
                } else {
                    helper.setText(R.id.tv_title, item.getName() + "部分");
                }
                // A new inner adapter is created on every convert call, so a reused row rebinds
                // its nested list to the current item's subs.
                AutoListView listView = helper.getView(R.id.list_last);
                List<AvailableService.SubsBean> subs = item.getSubs();
                listView.setAdapter((new CommonAdapter<AvailableService.SubsBean>(getContext(), subs, R.layout.item_service_detail_secondary) {
                    @Override
                    public void convert(ViewHolder helper, AvailableService.SubsBean item) {
                        if (item.isIsAll()) {
                            helper.setText(R.id.tv_title, item.getName() + "全部");
                        } else {
                            helper.setText(R.id.tv_title, item.getName() + "部分");
                        }
                        StringBuffer details = new StringBuffer();
                        List<AvailableService.SubsBean.ServiceBean> services = item.getService();
                        // Each service becomes one line, "name[price1、price2]", or "name[]" when
                        // it has no prices. If a sub has no services, tv_details is cleared.
                        if (services != null && services.size() > 0) {
                            int size = services.size();
                            for (int i = 0; i < size; i++) {
                                AvailableService.SubsBean.ServiceBean serviceBean = services.get(i);
                                details.append(serviceBean.getName() + "[");
                                List<AvailableService.SubsBean.ServiceBean.DryCleanPrice> dryCleanPrice = serviceBean.getDryCleanPrice();
                                if (dryCleanPrice != null && dryCleanPrice.size() > 0) {
                                    for (int k = 0; k < dryCleanPrice.size(); k++) {
                                        details.append(dryCleanPrice.get(k).getName());
                                        if (k != dryCleanPrice.size() - 1) {
                                            details.append("、");
                                        }
                                    }
                                }
                                details.append("]\n");
                            }
                            final String text = details.toString();
                            helper.setText(R.id.tv_details, text);
                        } else {
                            helper.setText(R.id.tv_details, "");
                        }
                    }
                }));
            }
        });


        Window win = this.getWindow();
        // A 30dp padding on every side of the decor view, combined with the full-width layout
        // params below, insets the dialog 30dp from the screen edges while its height follows the
        // content.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30)
                , DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30));

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        win.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Only btn_close is registered with this listener, and it just dismisses the dialog.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    public interface OnSubmitClickListener {
        void onClick();
    }
}
