/*
 * A horizontal picker for extra dry-cleaning services, filled by setViewData; init only inflates
 * the layout. setViewData marks each available price bean that matches one the user already chose,
 * then pairs the beans two per column into SerivceClotheBean items. These columns go into a
 * snapping horizontal RecyclerView, whose background and right margin change depending on whether
 * the last column is snapped. When the adapter reports a submit, every checked bean is turned into
 * a DryCleanBean and the list is passed to OnDismissClickListener.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.DryCleanBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.SerivceClotheBean;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.widget.adapter.ServiceHorizontalAdapter;
import com.gallerel.xiyijiang.widget.adapter.multisnaprecyclerview.MultiSnapRecyclerView;
import com.gallerel.xiyijiang.widget.adapter.multisnaprecyclerview.OnSnapListener;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class SerivceLinearLayout extends LinearLayout {
    private Context mContext;
    private OnDismissClickListener onDismissClickListener;
    private MultiSnapRecyclerView recyclerView;
    /**
     * Holds the caller's own DryCleanPriceBean objects, which setViewData changes in place through
     * setCheck, settName, setTprice and setPrice.
     */
    private ArrayList<DryCleanPriceBean> additionDryCleanPriceBean;
    private ArrayList<SerivceClotheBean> serivceClotheList;
    private LinearLayout ll_container;
    /**
     * The time the last column was last snapped. A snap to any other column within 30 ms of it is
     * ignored.
     */
    private long lastTime;

    public SerivceLinearLayout(Context context) {
        this(context, null);
    }

    public SerivceLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SerivceLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    //    mydryCleanPrice 我的服务选择
//    dryCleanPrice 可选服务
    private void init() {
        View.inflate(mContext, R.layout.ll_serive, this);
        ll_container = (LinearLayout) this.findViewById(R.id.ll_container);

    }
    public void setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
        this.onDismissClickListener = onDismissClickListener;
    }



    /**
     * dryCleanPrice is iterated directly, so it must not be null. mydryCleanPrice may be null or
     * empty, which means nothing is preselected. Each call rebuilds both lists, the adapter and
     * the snap listener.
     */
    public void setViewData(List<DryCleanPriceBean>mydryCleanPrice, List<DryCleanPriceBean>dryCleanPrice){
        additionDryCleanPriceBean = new ArrayList<>();
        serivceClotheList = new ArrayList<>();
        for (DryCleanPriceBean base : dryCleanPrice) {
                // The check flag is cleared first so state from an earlier call doesn't carry
                // over. On the first match found by DryCleanPriceBean.equals, the chosen name and
                // price are copied into the t-fields.
                base.setCheck(false);
                if (mydryCleanPrice != null && mydryCleanPrice.size() > 0) {
                        for (DryCleanPriceBean bean : mydryCleanPrice) {
                        if (bean.equals(base)) {
                        base.setCheck(true);
                        base.settName(bean.getDcName());
                        base.setTprice(bean.getPrice());
                        break;
                        }
                        }
                        }

                // The entry named exactly 其它 always has its price forced to 0. A bean with a null
                // name would throw here.
                if (base.getName().equals("其它")) {
                base.setPrice(0L);
                }
                additionDryCleanPriceBean.add(base);
                }


        ArrayList<DryCleanPriceBean> allDryCleanPriceBean = new ArrayList<>();
        allDryCleanPriceBean.addAll(additionDryCleanPriceBean);

        int size = allDryCleanPriceBean.size();
        // Beans are packed two per column. Example: 5 beans give the columns (0,1), (2,3) and (4,
        // empty), so there are 3 columns and the last one's second slot stays null.
        for (int i = 0; i < size; i = i + 2) {
            SerivceClotheBean serivceClotheBean = new SerivceClotheBean();
            if (i < size) {
                serivceClotheBean.setDryCleanPriceBean1(allDryCleanPriceBean.get(i));
            }
            if (i + 1 < size) {
                serivceClotheBean.setDryCleanPriceBean2(allDryCleanPriceBean.get(i + 1));
            }
            serivceClotheList.add(serivceClotheBean);
        }

        // The cell width is half of what remains after taking 80 dp off the screen width. Example:
        // with a 1080 px screen and 240 px for 80 dp, each cell is 420 px wide.
        int width = (DisplayUtils.getWindowWidth(mContext) - DisplayUtils.dip2px(mContext, 80)) / 2;
        final ServiceHorizontalAdapter firstAdapter = new ServiceHorizontalAdapter(mContext, serivceClotheList, width);

         recyclerView = (MultiSnapRecyclerView) this.findViewById(R.id.recycler_view);
        LinearLayoutManager firstManager
                = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(firstManager);
        recyclerView.setAdapter(firstAdapter);
        final int sizeList = serivceClotheList.size();
        // With two columns or fewer, the "nomore" background and a +10 dp right margin are used
        // from the start. Otherwise a −10 dp margin is used, and the snap listener below switches
        // between the two looks. The new params copy ll_container's layout params.
        if (sizeList<=2){
            recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_layer_serivce_nomore));
            LayoutParams lp = new LayoutParams(ll_container.getLayoutParams());
            lp.setMargins(0, 0, DisplayUtils.dip2px(mContext, 10), 0);
            recyclerView.setLayoutParams(lp);
        }else{
            recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_layer_serivce));
            LayoutParams lp = new LayoutParams(ll_container.getLayoutParams());
            lp.setMargins(0, 0, DisplayUtils.dip2px(mContext, -10), 0);
            recyclerView.setLayoutParams(lp);
        }
        // lastCount is the index of the final column. Snapping to it switches to the "nomore"
        // look.
        final int lastCount=sizeList-1;
        recyclerView.setOnSnapListener(new OnSnapListener() {
            @Override
            public void snapped(int position) {
                OkLogger.i("snapped---->"+position);
                if (lastCount==position){
                    lastTime=System.currentTimeMillis();
                    OkLogger.i("最后一页"+System.currentTimeMillis());
                    recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_layer_serivce_nomore));
                    LayoutParams lp = new LayoutParams(ll_container.getLayoutParams());
                    lp.setMargins(0, 0, DisplayUtils.dip2px(mContext, 10), 0);
                    recyclerView.setLayoutParams(lp);

                }else{
                    // A snap to a non-last column that arrives within 30 ms of a last-column snap
                    // is dropped. This keeps the layout just applied for the last column from
                    // being undone straight away.
                    if (System.currentTimeMillis()-lastTime<30){
                        OkLogger.i("在绘制抛弃"+System.currentTimeMillis());
                        return;
                    }
                    OkLogger.i("不是最后一页"+System.currentTimeMillis());
                    recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_layer_serivce));
                    LayoutParams lp = new LayoutParams(ll_container.getLayoutParams());
                    lp.setMargins(0, 0, DisplayUtils.dip2px(mContext, -10), 0);
                    recyclerView.setLayoutParams(lp);
                }
            }
        });

        firstAdapter.setOnBackKeyClickListener(new ServiceHorizontalAdapter.OnBackKeyClickListener() {
            @Override
            public void onSubmit(String id, int type, boolean isCheck) {
                int i = 0;
                String beforId = null;
                List<DryCleanBean> dryClean = new ArrayList<>();
                for (SerivceClotheBean bean : serivceClotheList) {
                    DryCleanPriceBean dry1 = bean.getDryCleanPriceBean1();
                    DryCleanPriceBean dry2 = bean.getDryCleanPriceBean2();
                    if (i != 0) {
                         if (dry1!=null){
                             String id1 = dry1.getId().get$oid();
                         if (id1.equals(beforId)) {
                               dry1.setCheck(false);
                            }
                              }
                         if (dry2!=null){
                           String id2 = dry2.getId().get$oid();
                             if (id2.equals(beforId)) {
                             dry2.setCheck(false);
                            }
                             }
                        }
                    // Checked beans are collected from both slots in column order. Each one is
                    // built from its oid, name, tprice and type.
                    if (dry1!=null&&dry1.isCheck()){
                    DryCleanBean dryCleanBean = new DryCleanBean(dry1.getId().get$oid(), dry1.getName(), dry1.getTprice(),dry1.getType());
                    dryClean.add(dryCleanBean);
                    }
                    if (dry2!=null&&dry2.isCheck()){
                        DryCleanBean dryCleanBean = new DryCleanBean(dry2.getId().get$oid(), dry2.getName(), dry2.getTprice(),dry2.getType());
                        dryClean.add(dryCleanBean);
                    }
                }

                // There is no null check here, so setOnDismissClickListener must be called before
                // the adapter can submit.
                onDismissClickListener.onBack(dryClean);
            }
        });



    }

    public interface OnDismissClickListener {
        public void onBack(List<DryCleanBean> dryCleanList);
    }

}
