/*
 * Supplies the market tabs. getItem creates a new fragment for each position. Positions 3 and 4
 * share MarketListCelebTypeFragment and pass the celebType to list through the celebType argument.
 * Page count and titles come from the titles array, so its order must follow the positions the
 * switch expects.
 */
package com.ixrovik.thetime.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrovik.thetime.ui.market.MarketListFollowFragment;
import com.ixrovik.thetime.ui.market.MarketListAllFragment;
import com.ixrovik.thetime.ui.market.MarketListNearbyFragment;
import com.ixrovik.thetime.ui.market.MarketListCelebTypeFragment;
import com.ixrovik.thetime.ui.market.MarketListRisingFragment;

/**
 * 行情的六个标签页：关注(celebType 0)、全部(-1)、附近人(-2)、耳熟能详(3)、小有名气(2)、初露锋芒(1)
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public PagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MarketListFollowFragment();
            case 1:
                return new MarketListAllFragment();
            case 2:
                return new MarketListNearbyFragment();
            // Position 5 is matched before default, so only 3, 4 and any position above 5 reach
            // the default branch.
            case 5:
                return new MarketListRisingFragment();
            default:
                MarketListCelebTypeFragment fragment = new MarketListCelebTypeFragment();
                Bundle bundle = new Bundle();
                // Position 3 gets "3" and position 4 gets "2". Any position above 5 would also get
                // "2".
                bundle.putString("celebType", position == 3 ? "3" : "2");
                fragment.setArguments(bundle);
                return fragment;
        }
    }

    @Override
    public int getCount() {
        // FragmentPagerAdapter keeps fragments it has already created, so getItem is called only
        // for positions it has not built yet.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
