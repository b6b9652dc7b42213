// Stand-in for MultipleModel (github.chenupt.multiplemodel), which no registry here serves: only the members this app calls.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** A FragmentPagerAdapter over the manager's fragments and titles. */
public class ModelPagerAdapter extends FragmentPagerAdapter {
    private final PagerModelManager mManager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        mManager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return mManager.getItem(position);
    }

    @Override
    public int getCount() {
        return mManager.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mManager.getTitle(position);
    }
}
