package com.ixletia.warehouse.data.bean;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Tab titles and their pages, one fragment per title in the same order.
 */
public class TabInfo {
    private String[] titles;
    private List<Fragment> fragments;

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
