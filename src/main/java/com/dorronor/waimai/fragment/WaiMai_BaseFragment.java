/*
 * Fixes the order that subclasses rely on: onAttach stores the context, onCreateView takes the
 * view from initView, and onViewCreated then calls initData.
 */
package com.dorronor.waimai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the takeaway fragments: initView builds the fragment's view, then initData fills it.
 */
public abstract class WaiMai_BaseFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so initView can already use it.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected abstract View initView();

    /**
     * Empty by default; it runs once per created view, after the fields set in initView are ready.
     */
    protected void initData() {
    }
}
