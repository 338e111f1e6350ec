/*
 * Turns a list of page descriptions into the pages of a ViewPager. The page count and tab titles
 * come straight from the list, in list order. getItem creates each page's fragment by reflection
 * from the holder's class and attaches the holder's arguments if there are any.
 */
package com.study.library.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for tab screens: one page per holder, titled with the holder's title.
 */
public class TabCommonAdapter extends FragmentPagerAdapter {

    private final List<FragmentHolder> holders;

    public TabCommonAdapter(FragmentManager fm, List<FragmentHolder> holders) {
        super(fm);
        this.holders = holders;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentHolder holder = holders.get(position);
        try {
            // newInstance needs an accessible no-argument constructor. A class without one, or a
            // class that is not a Fragment, ends in the IllegalStateException below.
            Fragment fragment = (Fragment) holder.fragmentClass.newInstance();
            if (holder.args != null) {
                // The same Bundle object is handed to every fragment made from this holder.
                fragment.setArguments(holder.args);
            }
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holder.fragmentClass, e);
        }
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return holders.get(position).title;
    }

    /**
     * A page: the fragment class to create, its tab title and the arguments it is given.
     */
    public static class FragmentHolder {
        final Class<?> fragmentClass;
        final String title;
        /**
         * Null when the two-argument constructor is used; getItem then leaves the fragment's
         * arguments unset.
         */
        final Bundle args;

        public FragmentHolder(Class<?> fragmentClass, String title) {
            this(fragmentClass, title, null);
        }

        public FragmentHolder(Class<?> fragmentClass, String title, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.title = title;
            this.args = args;
        }
    }
}
