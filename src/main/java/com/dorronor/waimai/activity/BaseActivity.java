/*
 * Fixes the start-up order of its subclasses, so data loading always sees the views that initView
 * created.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain screens: onCreate calls initView() (which sets the content view) and then initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Runs after super.onCreate, so the activity is already set up when it is called.
     */
    protected abstract void initView();

    protected abstract void initData();
}
