package com.renvonor.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * The same pager adapter as TabAdapter, under the name the statistics and shop screens use.
 */
public class ViewPagerAdapter extends TabAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
