package com.gallerel.xiyijiang.widget.adapter.multisnaprecyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 辅助委托类；
 * 此类函数主要是 LinearSnapHelper 及 PagerSnapHelper 中含有的、需要由子类实现的函数。
 */
abstract class BaseSnapHelperDelegator {
    /**
     * LinearSnapHelper 及 PagerSnapHelper 所含有的对滑动对齐监听的函数。
     * @param listener 监听
     */
    abstract void setListener(OnSnapListener listener);

    /**
     * LinearSnapHelper 及 PagerSnapHelper 的滑动对齐方法。
     * @param layoutManager 布局管理器
     * @return View 控件视图
     */
    abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    /**
     * LinearSnapHelper 及 PagerSnapHelper 的滑动对齐方法。
     * @param layoutManager 布局管理器
     * @param velocityX x 轴方向滑动量
     * @param velocityY y 轴方向滑动量
     * @return int 对齐后View的索引
     */
    abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);

    /**
     * LinearSnapHelper 及 PagerSnapHelper 的计算需要移动的距离的方法。
     * @param layoutManager 布局管理器
     * @param targetView 目标视图
     * @return int[] 需要移动的距离
     */
    abstract int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView);
}
