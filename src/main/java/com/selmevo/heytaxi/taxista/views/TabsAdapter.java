/*
 * Feeds a ViewPager with fragments and keeps it in step with the support action bar tabs.
 * Selecting a tab moves the pager to that tab's position, and swiping to a page selects the
 * matching navigation item. Each page is built by class name and argument bundle from the
 * FragmentInfo entry at its position in tabs.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * This class allows to build tabs
 * with the support of the support library
 *
 */
public final class TabsAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener, ActionBar.TabListener, TabHost.OnTabChangeListener {

    private Context context;
    private ActionBar actionBar;
    private ViewPager viewPager;
    /**
     * Raw list read by getCount and getItem. Its order gives the page positions, which must match
     * the tab positions.
     */
    private ArrayList tabs;

    protected TabsAdapter(ActionBarActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        actionBar = activity.getSupportActionBar();
        viewPager = pager;
        tabs = new ArrayList();
    }

    @Override
    public final void onTabChanged(String tabId) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // pass
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // pass
    }

    @Override
    public final void onPageSelected(int position) {
        // Assumes tab positions match page positions one to one.
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public final int getCount() {
        // tabs must hold only FragmentInfo entries; getItem casts each element without a check.
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        FragmentInfo info = (FragmentInfo) tabs.get(position);
        // Creates a new fragment on each call. FragmentPagerAdapter calls this only when its
        // FragmentManager holds no fragment for that position yet.
        return Fragment.instantiate(context, info.activityClass.getName(),
                info.args);
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Placeholder page that shows the section_number integer from its arguments. Arguments must be
     * set, because getArguments is used without a null check.
     */
    public static class DummyTabFactory extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(Integer.toString(getArguments().getInt("section_number")));
            return textView;
        }

        /**
         * The public no-argument constructor lets the framework recreate the fragment.
         */
        public DummyTabFactory() {
        }
    }
}
