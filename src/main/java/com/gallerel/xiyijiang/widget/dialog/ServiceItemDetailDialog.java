/*
 * Shows the same two-level service dialog as the discount variant, but from a ready list of
 * AvailableService items instead of discount entries. The hint above the list is simply every
 * service name joined by "、", and the outer adapter binds the given list directly. Views are
 * created in onCreate through init, so the list passed to the three-argument constructor is read
 * only when the dialog is first created; the one-argument constructor leaves it null.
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
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;

import java.util.List;

public class ServiceItemDetailDialog extends Dialog implements View.OnClickListener {

    public OnSubmitClickListener onSubmitClickListener;
    private TextView tv_service_hint;
    private List<AvailableService> availableServices;
    private ListView list_service;

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public ServiceItemDetailDialog(Context context) {
        super(context);
    }

    public ServiceItemDetailDialog(Context context, int theme, List<AvailableService> availableServices) {
        super(context, theme);
        // Keeps a reference to the caller's list, so changes made to that list before the dialog
        // is first created still appear.
        this.availableServices = availableServices;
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

        StringBuffer stringBuffer = new StringBuffer();
        // A null list leaves the hint empty. Names are joined with "、" and no trailing separator,
        // so services X, Y and Z give "X、Y、Z".
        if (availableServices != null) {
            for (int i = 0; i < availableServices.size(); i++) {
                AvailableService availableService = availableServices.get(i);
                stringBuffer.append(availableService.getName());
                if (i != availableServices.size() - 1) {
                    stringBuffer.append("、");
                }
            }
        }
        String hint = stringBuffer.toString();
        // An empty or null list produces no text, so the hint view is hidden and only the list
        // shows.
        if (hint != null && hint.length() > 0) {
            tv_service_hint.setVisibility(View.VISIBLE);
            tv_service_hint.setText(stringBuffer.toString());
        } else {
            tv_service_hint.setVisibility(View.GONE);
        }
        // Each outer row titles its service with "全部" or "部分" according to isIsAll, then fills its
        // nested AutoListView with that service's subs.
        list_service.setAdapter(new CommonAdapter<AvailableService>(getContext(), availableServices, R.layout.item_service_detail) {
            @Override
            public void convert(final ViewHolder helper, AvailableService item) {
                boolean isAll = item.isIsAll();
                if (isAll) {
                    helper.setText(R.id.tv_title, item.getName() + "全部");
                } else {
                    helper.setText(R.id.tv_title, item.getName() + "部分");
                }
                AutoListView listView = helper.getView(R.id.list_last);
                List<AvailableService.SubsBean> subs = item.getSubs();
                // The inner adapter is rebuilt on every bind, so a reused outer row always shows
                // the current item's subs.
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
                        // it has no price names, and all the lines go into one tv_details text.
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
                        }
                    }
                }));
            }
        });


        Window win = this.getWindow();
        // A 30dp decor padding on every side, with full-width params below, insets the dialog from
        // the screen edges while its height follows the content.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30)
                , DisplayUtils.dip2px(getContext(), 30), DisplayUtils.dip2px(getContext(), 30));

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        win.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Only btn_close is registered here, and it simply dismisses the dialog.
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
