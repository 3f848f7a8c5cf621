package com.midadex.plan.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * This file is used for handling code of
 * PlanPagerAdapter
 */
public class PlanPagerAdapter extends FragmentPagerAdapter {
    /**
     * Shared by all instances. It is set each time getPageTitle is called, so it holds the last position
     * whose title was requested.
     */
    public static int currentPage;

    public List<Fragment> fragments;
    public ArrayList<String> titles;
    public Context context;

    /**
     * fragments and titles are read by the same position, so titles must hold at least as many
     * entries as fragments.
     */
    public PlanPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        setCurrentPage(position);
        return titles.get(position);
    }

    public static void setCurrentPage(int position) {
        currentPage = position;

    }

    @Override
    public int getCount() {
        // The page count comes from fragments only.
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

}
