/*
 * Serves a list of Fragments to a ViewPager by index, with the page count equal to the list size.
 * The list is held by reference, so changes to it show up after notifyDataSetChanged.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentPagerListAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
 
    public FragmentPagerListAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fs,
            Context context) {
        super(fm);
        fragments = fs;
    }
 
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
 
    // POSITION_NONE: pages are rebuilt on every notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
