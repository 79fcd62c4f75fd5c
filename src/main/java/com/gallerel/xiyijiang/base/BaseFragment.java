/*
 * Keeps one layout per fragment instance. Visibility arrives in two ways, setUserVisibleHint from
 * a ViewPager and onViewCreated, and both go through changeVisible, which reports the first
 * showing once and later only real changes.
 */
package com.gallerel.xiyijiang.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

/**
 * Fragment 基类：onCreateResource 的布局只加载一次并交给 initView；在 ViewPager 中第一次可见时调用
 * onFragmentFirstVisible，之后每次可见性变化调用 onFragmentVisibleChange。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Kept after the view is destroyed, so a recreated view returns the same layout and initView
     * runs only once per fragment instance.
     */
    private View rootView;
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible;

    public abstract int onCreateResource();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(onCreateResource(), container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is made, since earlier hints
        // were dropped by the rootView check.
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            changeVisible(isVisibleToUser);
        }
    }

    private void changeVisible(boolean visible) {
        // First-visible runs before the change callback. Hints true, false, true give
        // onFragmentFirstVisible once and changes true, false, true. isFragmentVisible starts
        // false, so a leading false is not reported.
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        if (visible != isFragmentVisible) {
            isFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    public void zhuGeTrack(String event) {
        ZhugeSDK.getInstance().track(getContext(), event);
    }

    public void zhuGeTrack(JSONObject properties, String event) {
        ZhugeSDK.getInstance().track(getContext(), event, properties);
    }
}
