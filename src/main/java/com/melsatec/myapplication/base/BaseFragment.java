/*
 * Base for fragments that build their view in initView and load data in initData. The view is
 * created first, and initData runs only once the host activity has finished its own creation.
 */
package com.melsatec.myapplication.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *    Fragment基类：initView()返回界面，initData()在Activity创建后加载数据
 *
 */
public abstract class BaseFragment extends Fragment {
    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so the views built by initView are already in place when data
        // is loaded.
        initData();
    }

    public abstract View initView();

    public abstract void initData();
}
