/*
 * Pages through four tutorial layouts, home and then content0 to content2, creating a
 * Home.TutorialFragment for the layout at each position.
 */
package com.selmevo.heytaxi.taxista.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selmevo.heytaxi.taxista.R;

public final class TutorialPagerAdapter extends BaseFragmentPagerAdapter {
    int[] layoutIds;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
        layoutIds = new int[]{R.layout.home, R.layout.content0, R.layout.content1, R.layout.content2};
    }

    @Override
    public final Fragment getItem(int position) {
        // position must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
        return Home.TutorialFragment.newInstance(layoutIds[position]);
    }

    @Override
    public final int getCount() {
        // The constructor always fills layoutIds, so the count is 4 unless the field is later set
        // to null.
        if (layoutIds != null) {
            return layoutIds.length;
        }
        return 0;
    }
}
