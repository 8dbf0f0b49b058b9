/*
 * Defers building a fragment's content until it is first visible, and passes resume events to the
 * subclass only once that content exists. onCreateView returns an empty FrameLayout host,
 * setUserVisibleHint fills it on the first visible call, and onResume forwards to onResumeLazy.
 * All three share isInit and layout, which onDestroyView clears so that a new view starts over.
 */
package com.melsatec.myapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 *    懒加载Fragment：参数"intent_boolean_lazyLoad"为true(默认)时，页面第一次对用户可见才创建内容，
 *    为false时立即创建。子类在onCreateViewLazy里setContentView，在onResumeLazy里刷新。
 *
 */
public class LazyFragment extends Fragment {
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";
    private Context context;
    private FrameLayout layout;
    /**
     * Saved so that content built later in setUserVisibleHint gets the same restored state.
     */
    private Bundle savedInstanceState;
    private boolean isLazyLoad = true;
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            isLazyLoad = getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(getActivity());
        // Builds the content now unless the fragment is lazy and hidden; a visibility hint that
        // arrived before the view existed is caught by this check.
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //页面第一次可见时才创建内容
        if (isVisibleToUser && !isInit && layout != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            // If onResume ran before the content existed, it skipped onResumeLazy, so the first
            // refresh is sent from here.
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        layout = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    public void setContentView(View view) {
        // Valid only between onCreateView and onDestroyView, while layout is non-null; it replaces
        // any earlier content.
        layout.removeAllViews();
        layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public Context getApplicationContext() {
        return context;
    }
}
