/*
 * Generic subclass of ConvenientBanner that adds nothing; its two constructors only forward to the
 * library's, and T is the banner's page data type.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * The goods detail pages' photo and video banner, built in code: a ConvenientBanner.
 */
public class MyConvenientBanner<T> extends ConvenientBanner<T> {

    public MyConvenientBanner(Context context) {
        super(context);
    }

    public MyConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
