package com.gallerel.xiyijiang.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list with one row layout. Rows are inflated and recycled through ViewHolder;
 * subclasses fill a row in convertPosition (item and position) or convert (item only). The list
 * is held by reference, so callers change it and call notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Replaces the list shown; call notifyDataSetChanged afterwards.
     */
    public void setmDatas(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convertPosition(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * Fills a row. By default it hands on to convert, for subclasses that do not need the position.
     */
    public void convertPosition(ViewHolder helper, T item, int position) {
        convert(helper, item);
    }

    public void convert(ViewHolder helper, T item) {
    }
}
