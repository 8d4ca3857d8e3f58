package com.ixletia.warehouse.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a tab strip: the given fragments with the given titles, in the same order.
 * Callers set a new adapter whenever they build new fragments. A state adapter removes the old
 * adapter's fragments when the pager drops it and adds exactly the instances given here, so the
 * pages always show the fragments the caller holds.
 */
public class TabAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public TabAdapter(@NonNull FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
