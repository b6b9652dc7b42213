// Stand-in for MultipleModel (github.chenupt.multiplemodel), which no registry here serves: only the members this app calls.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ModelPagerAdapter: fragments and their titles. */
public class PagerModelManager {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /** Adds the fragments, with the title at the same index for each. */
    public void addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
        mFragments.addAll(fragments);
        mTitles.addAll(titles);
    }

    Fragment getItem(int position) {
        return mFragments.get(position);
    }

    String getTitle(int position) {
        return mTitles.get(position);
    }

    int getCount() {
        return mFragments.size();
    }
}
