// Stand-in for MagicIndicator (net.lucode.hackware:magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.abs;

/** What MagicIndicator shows: receives the pager's events. */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
