/*
 * Shows a full-width grid of labelled icons in a focusable popup that touches outside can close.
 * Callers fill it with setListAndIcons, which copies the labels and icons into internal lists and
 * refreshes the adapter. The adapter pairs entries by index. On a cell tap it passes that cell's
 * label to the OnClickListener set through setOnClickListener, then dismisses the popup.
 */
package com.gallerel.xiyijiang.widget.popwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailPopwin extends PopupWindow {
    /**
     * The label and icon lists are parallel: position i in the grid shows entry i of list with
     * entry i of icons.
     */
    private List<String> list = new ArrayList<>();
    private List<Drawable> icons = new ArrayList<>();
    private OnClickListener mOnClickListener;
    private View mContentView;
    private GridView gv;
    private MyAdapter mAdapter;
    private Context context;

    public OrderDetailPopwin(Context context) {
        this.context = context;
        init(context);
    }

    public void setOnClickListener(OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
    }

    private void init(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.order_detail_btn_popwindow,
                null);

        gv = (GridView) mContentView.findViewById(R.id.gv_function);
        mAdapter = new MyAdapter();
        gv.setAdapter(mAdapter);

        this.setContentView(mContentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // An empty BitmapDrawable gives the window a non-null background, which together with
        // outside touchable lets taps outside close it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

    }

    /**
     * 显示图标+文本
     *
     * @param list
     */
    public void setListAndIcons(List<String> list, List<Drawable> icons) {
        // Clearing and then copying means the popup keeps its own lists, so later changes to the
        // caller's lists do not reach the grid until this is called again.
        this.list.clear();
        this.icons.clear();
        this.list.addAll(list);
        this.icons.addAll(icons);
        // Logs each label with its icon; icons needs at least as many entries as list.
        for (int i = 0; i < list.size(); i++) {
            OkLogger.i("list: " + list.get(i) + "===" + " icons : " + icons.get(i));
        }
        mAdapter.notifyDataSetChanged();

    }

    public interface OnClickListener {
        public void onClick(String name);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new cell is inflated, and its views cached in a ViewHolder tag,
            // only when convertView is null; otherwise the cached holder is reused and rebound.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_menu, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.gv_menu_img);
                viewHolder.title = (TextView) convertView.findViewById(R.id.gv_menu_name);
                viewHolder.gv_menu_ll = (LinearLayout) convertView.findViewById(R.id.gv_menu_ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.image.setImageDrawable(icons.get(position));
            viewHolder.title.setText(list.get(position));
            // The label is captured on each bind, so a recycled cell reports its current label
            // rather than the one it first showed.
            final String name = list.get(position);
            viewHolder.gv_menu_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(name);
                    dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public LinearLayout gv_menu_ll;
            public ImageView image;
            public TextView title;
        }
    }

}
