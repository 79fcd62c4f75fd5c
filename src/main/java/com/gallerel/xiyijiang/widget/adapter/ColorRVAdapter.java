/*
 * Lists twelve fixed colour names as tappable chips and lets one be marked at a time. Binding
 * paints each chip from the shared selected index. A tap updates that index, repaints every holder
 * created so far directly, and passes the colour name to the hosting CameraReorderActivity.
 * clearStyle and clearSelect reset the choice back to none.
 */
package com.gallerel.xiyijiang.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.common.CameraReorderActivity;

import java.util.ArrayList;
import java.util.List;

public class ColorRVAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Item order and count come from this array: getItemCount returns its length, and position
     * indexes it directly.
     */
    private String[] colors = {"红色","粉红色","橙色","黄色","卡其色","棕色","绿色","蓝色","黑色","白色","灰色","紫色"};
    /**
     * Holds every holder created, in creation order. The click handler uses each holder's adapter
     * position to find the one showing the tapped colour.
     */
    private List<ViewHolder> views;
    /**
     * Position of the chosen colour, or -1 when none is chosen; bind reads it so that recycled
     * holders are repainted to match.
     */
    private int selected = -1;

    public ColorRVAdapter(Context context) {
        this.context = context;
        views = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_rv, null);
        ViewHolder viewHolder = new ViewHolder(view);
        views.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TextView tv = (TextView)viewHolder.itemView.findViewById(R.id.item_tv);
        String color = colors[position];

        // Two-character names such as 红色 get four spaces inserted before 色, giving 红    色;
        // three-character names such as 粉红色 are shown unchanged.
        if(color.length() == 2) {
            tv.setText(color.replace("色", "    色"));
        }else {
            tv.setText(color);
        }
        if (position == selected) {
            tv.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_ok));
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_cancel));
            tv.setTextColor(context.getResources().getColor(R.color.gray_1));
        }

        // The listener captures the bind-time position and is re-created on every bind, so a
        // rebound holder carries its new position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // Repaints every created holder at once instead of notifying the adapter, matching
                // each holder's current adapter position against the tapped one.
                for (int i = 0;i<views.size();i++){
                    TextView view = views.get(i).tv;
                    if(position == views.get(i).getAdapterPosition()){
                        view.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_ok));
                        view.setTextColor(Color.WHITE);
                    }else {
                        view.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_cancel));
                        view.setTextColor(context.getResources().getColor(R.color.gray_1));
                    }
                }
                ((CameraReorderActivity)context).setColor(colors[position]);
            }
        });

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * 清除选中状态
     */
    public void clearStyle(){
        selected = -1;
        for (int i = 0; i < views.size(); i++) {
            TextView view = views.get(i).tv;
            view.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_cancel));
            view.setTextColor(context.getResources().getColor(R.color.gray_1));
        }
    }

    /**
     * Same reset as clearStyle, with a guard that skips the loop when no holder exists yet.
     */
    public void clearSelect() {
        selected = -1;
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                TextView view = views.get(i).tv;
                view.setBackground(context.getResources().getDrawable(R.drawable.edit_dialog_bg_cancel));
                view.setTextColor(context.getResources().getColor(R.color.gray_1));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_tv);
        }
    }

}
