/*
 * Serves fragments straight from the list given to the constructor: position i is list element i,
 * and the tab count is the list's size.
 */
package com.dorronor.waimai.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the home page's tab module: one fragment per tab.
 */
public class HomePageAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so the list must not change without the adapter being
     * notified.
     */
    private final List<? extends Fragment> fragments;

    public HomePageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
