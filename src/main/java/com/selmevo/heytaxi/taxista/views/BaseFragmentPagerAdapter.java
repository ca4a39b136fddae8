/*
 * Abstract base for fragment pager adapters that passes the fragment manager straight to
 * FragmentPagerAdapter.
 */
package com.selmevo.heytaxi.taxista.views;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
