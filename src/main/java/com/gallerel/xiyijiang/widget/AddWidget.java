/*
 * Counter control that shows the count of a ClothesInfo and raises or lowers it with a plus and a
 * minus button, writing each change straight back into that object. setClothesInfo must run before
 * either button is tapped, since both click handlers read the count from it. The listener hears
 * onCount after every tap, and onRmove as well when a tap lowers the count to zero.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.request.ClothesInfo;

public class AddWidget extends FrameLayout {


    private View add, sub;
    private OnAddClick onAddClick;
    private ClothesInfo clothesInfo;
    private TextView tv_count;


    public void setOnAddClick(OnAddClick onAddClick) {
        this.onAddClick = onAddClick;
    }


    /**
     * Stores the caller's object itself, so taps change the caller's data directly; the label is
     * filled right away.
     */
    public void setClothesInfo(ClothesInfo clothesInfo) {
        this.clothesInfo = clothesInfo;
        tv_count.setText(clothesInfo.getCount() + "");
    }


    public AddWidget(@NonNull Context context) {
        this(context, null);


    }

    public AddWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_addwidget, this);
        add = findViewById(R.id.iv_add);
        sub = findViewById(R.id.iv_sub);
        tv_count = (TextView) findViewById(R.id.tv_count);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = clothesInfo.getCount();
                count++;
                clothesInfo.setCount(count);
                tv_count.setText(count + "");
                if (onAddClick != null) {
                    onAddClick.onCount();
                }
            }
        });
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no lower bound: tapping minus at 0 gives -1, and onRmove fires only on
                // a step that lands exactly on 0.
                int count = clothesInfo.getCount();
                count--;
                clothesInfo.setCount(count);
                tv_count.setText(count + "");
                // Removal is reported before the count change, so at count 1 a tap gives onRmove
                // and then onCount.
                if (onAddClick != null && count == 0) {
                    onAddClick.onRmove();
                }
                if (onAddClick != null) {
                    onAddClick.onCount();
                }
            }
        });
    }

    public interface OnAddClick {

        void onRmove();

        void onCount();

    }
}
