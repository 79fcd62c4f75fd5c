/*
 * Shows pairs of priced services in a RecyclerView, each row binding two slots from the two
 * DryCleanPriceBeans of a SerivceClotheBean. For each slot, binding uses the bean's fix flag and
 * price to decide which views respond to taps, and its check flag to decide how the slot is
 * painted. Taps go through onFloatBack, which toggles at the listed price, or onClickBack, which
 * toggles fixed items or asks for a price in a SerivceKeyboardDialog. Both write the check flag
 * and chosen price into the bean and report to the OnBackKeyClickListener. The adapter never
 * rebinds itself, so new state shows only after a later bind.
 */
package com.gallerel.xiyijiang.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.SerivceClotheBean;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.widget.dialog.SerivceKeyboardDialog;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;

public class ServiceHorizontalAdapter extends RecyclerView.Adapter<ServiceHorizontalAdapter.ViewHolder> {

    private ArrayList<SerivceClotheBean> mList;
    private Context mContext;
    private OnBackKeyClickListener onBackKeyClickListener;
    /**
     * Width applied to each row's outer layout on every bind; it is set once by the constructor.
     */
    private int width ;

    /**
     * The list is kept by reference, so later changes the caller makes to it show once the adapter
     * is notified.
     */
    public ServiceHorizontalAdapter(Context context, ArrayList<SerivceClotheBean> mTopList,int w) {
        mContext = context;
        mList = mTopList;
        width = w;
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_service_copy, viewGroup
                , false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams lp = viewHolder.ll_select_service.getLayoutParams();
        lp.width = width;
        viewHolder.ll_select_service.setLayoutParams(lp);


        final SerivceClotheBean bean = mList.get(position);
        DryCleanPriceBean dryBean1 = bean.getDryCleanPriceBean1();
        DryCleanPriceBean dryBean2 = bean.getDryCleanPriceBean2();
        // A missing bean hides its slot with INVISIBLE, which keeps the slot's space so the other
        // slot stays in place.
        if(dryBean1 != null){
            bindViewServiceHolder(viewHolder.ll_select_service1,
                    viewHolder.img_select_service1, dryBean1, viewHolder
                            .title1, viewHolder.prcie1, viewHolder.img_origin1);
        }else{
            viewHolder.ll_select_service1.setVisibility(View.INVISIBLE);
        }

        if(dryBean2 != null){
            bindViewServiceHolder(viewHolder.ll_select_service2,
                    viewHolder.img_select_service2, dryBean2, viewHolder
                            .title2, viewHolder.prcie2, viewHolder.img_origin2);
        }else{
            viewHolder.ll_select_service2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recycled holders may still carry listeners from an earlier bind, so the four inner views are
     * cleared first; each branch below then sets the slot-level listener itself.
     */
    private void bindViewServiceHolder(LinearLayout ll_select_service,
                                       ImageView img_select_service, final DryCleanPriceBean item, TextView title1, TextView
                                               price1, ImageView img_origin) {
        ll_select_service.setVisibility(View.VISIBLE);
        title1.setOnClickListener(null);
        title1.setClickable(false);
        img_select_service.setOnClickListener(null);
        img_select_service.setClickable(false);
        price1.setOnClickListener(null);
        price1.setClickable(false);
        img_origin.setOnClickListener(null);
        img_origin.setClickable(false);
        try {
            String name = item.getName();
            String price = "";
            // A zero price leaves the price text empty; any other value is formatted by
            // AmountUtils.changeF2Y.
            if (item.getPrice() != 0) {
                price = AmountUtils.changeF2Y(item.getPrice());
            }
            // Fixed items hide the origin icon, and a tap anywhere on the slot toggles them
            // through onClickBack.
            if (item.isFix()) {
                img_origin.setVisibility(View.INVISIBLE);
                title1.setText(name);
                price1.setText(price);
                ll_select_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBack(item);
                    }
                });
            } else {

                price1.setText(price);
                // Unpriced items, whether named 其它 or not, are bound the same way: a tap on the
                // slot goes to onClickBack, which opens the price dialog when the item is
                // unchecked.
                if(item.getPrice() == 0 && !name.equals("其它")){
                    img_origin.setVisibility(View.VISIBLE);
                    title1.setText(name);
                    ll_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBack(item);
                        }
                    });
                }else if(item.getPrice() == 0){
                    title1.setText(name);
                    img_origin.setVisibility(View.VISIBLE);
                    ll_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBack(item);
                        }
                    });
                }else {
                    // Priced items split their taps: the slot itself is inert, the title and check
                    // icon toggle at the listed price through onFloatBack, and the price text and
                    // origin icon go to onClickBack to enter a price.
                    title1.setText(name);
                    price1.setText(price);
                    img_origin.setVisibility(View.VISIBLE);
                    ll_select_service.setOnClickListener(null);
                    title1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFloatBack(item);
                        }
                    });

                    img_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFloatBack(item);
                        }
                    });

                    price1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBack(item);
                        }
                    });

                    img_origin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBack(item);
                        }
                    });
                }

                // A checked non-fixed item shows its chosen price, such as one typed in the
                // dialog, in place of the listed price.
                if (item.isCheck()) {
                    price1.setText(AmountUtils.changeF2Y(item.getTprice()));
                }
            }

        } catch (Exception e) {
            // Any exception while binding is only logged, and the checked styling below still
            // runs.
            OkLogger.i("Exception:" + e.toString());
        }

        // Both states set the text colours and both icons' images, so a recycled slot never keeps
        // the look of its earlier item.
        if (item.isCheck()) {
            item.getType();

            title1.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            price1.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            img_select_service.setImageResource(R.mipmap.ic_selectbase);
            img_origin.setImageResource(R.mipmap.ic_serivce_baseselect);
        } else {
            price1.setTextColor(mContext.getResources().getColor(R.color.color_title));
            title1.setTextColor(mContext.getResources().getColor(R.color.color_title));
            img_origin.setImageResource(R.mipmap.ic_serivce_unselect);
            img_select_service.setImageResource(R.mipmap.ic_noselectserivce);
        }
    }

    // Toggles the item at its listed price
    private void onFloatBack(DryCleanPriceBean item) {
        // Checking copies the listed price into the chosen price; unchecking leaves the chosen
        // price as it was.
        if (item.isCheck()) {
            item.setCheck(false);
        } else {
            item.setCheck(true);
            item.setTprice(item.getPrice());
        }
        // Without a listener the bean still changes; the listener gets the id's $oid string, the
        // type and the new check state.
        if (onBackKeyClickListener != null) {
            onBackKeyClickListener.onSubmit(item.getId().get$oid(), item.getType(), item.isCheck());
        }
    }

    /**
     * Fixed items toggle as in onFloatBack. A checked non-fixed item is unchecked at once; an
     * unchecked one opens a SerivceKeyboardDialog with its name and note and changes only when the
     * dialog submits.
     */
    private void onClickBack(final DryCleanPriceBean item) {
        if (item.isFix()) {
            if (item.isCheck()) {
                item.setCheck(false);
            } else {
                item.setCheck(true);
                item.setTprice(item.getPrice());
            }

            if (onBackKeyClickListener != null) {
                onBackKeyClickListener.onSubmit(item.getId().get$oid(), item.getType(), item.isCheck());
            }

        } else {
            if (item.isCheck()) {
                item.setCheck(false);
                if (onBackKeyClickListener != null) {
                    onBackKeyClickListener.onSubmit(item.getId().get$oid(), item.getType(), item.isCheck());
                }
            } else {
                SerivceKeyboardDialog serivceKeyboardDialog = new SerivceKeyboardDialog(mContext, R
                        .style.myDialogTheme, item.getName(), item.getNote());
                serivceKeyboardDialog.show();
                serivceKeyboardDialog.setOnBackKeyClickListener(new SerivceKeyboardDialog.OnBackKeyClickListener() {
                    @Override
                    public void onSubmit(String data) {
                        // The entered text is converted by AmountUtils.changeY2FLong and stored as
                        // the chosen price before the item is marked checked.
                        item.setTprice(AmountUtils.changeY2FLong(data));
                        item.setCheck(true);
                        if (onBackKeyClickListener != null) {
                            onBackKeyClickListener.onSubmit(item.getId().get$oid(), item.getType(), item.isCheck());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Called after each toggle with the item's id string, its type and whether it is now checked.
     */
    public interface OnBackKeyClickListener {
        void onSubmit(String code, int type, boolean isclick);
    }

    /**
     * Fields ending in 1 belong to a row's first slot and those ending in 2 to its second;
     * ll_select_service is the outer layout that bind resizes to width.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select_service1;
        private ImageView img_select_service2;
        private ImageView img_origin1;
        private ImageView img_origin2;
        private LinearLayout ll_select_service1;
        private LinearLayout ll_select_service2;
        private TextView title1;
        private TextView title2;
        private TextView prcie1;
        private TextView prcie2;
        private LinearLayout ll_select_service;

        ViewHolder(View itemView) {
            super(itemView);
            img_select_service1 = itemView.findViewById(R.id.img_select_service1);
            img_select_service2 = itemView.findViewById(R.id.img_select_service2);
            img_origin1 = itemView.findViewById(R.id.img_origin1);
            img_origin2 = itemView.findViewById(R.id.img_origin2);
            ll_select_service = itemView.findViewById(R.id.ll_select_service);
            ll_select_service1 = itemView.findViewById(R.id.ll_select_service1);
            ll_select_service2 = itemView.findViewById(R.id.ll_select_service2);
            prcie1 = itemView.findViewById(R.id.tv_service_price1);
            prcie2 = itemView.findViewById(R.id.tv_service_price2);
            title1 = itemView.findViewById(R.id.tv_service_name1);
            title2 = itemView.findViewById(R.id.tv_service_name2);
        }
    }
}
