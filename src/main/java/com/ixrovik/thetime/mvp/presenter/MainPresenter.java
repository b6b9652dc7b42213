/*
 * Switches the main screen between four tab fragments keyed by the tab's view id. A fragment is
 * created on first use, cached, and added to fl_main. Then the chosen fragment is shown and every
 * other cached one is hidden.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.support.v4.app.Fragment;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.mvp.view.IMainView;
import com.ixrovik.thetime.ui.home.HomeFragment;
import com.ixrovik.thetime.ui.market.MarketFragment;
import com.ixrovik.thetime.ui.me.MeFragment;
import com.ixrovik.thetime.ui.shop.ShopFragment;

import java.util.HashMap;
import java.util.Set;

public class MainPresenter {
    private IMainView iMainView;
    /**
     * Cache keyed by tab view id; each fragment is created and added only once.
     */
    private final HashMap<Integer, Fragment> fragmentMap;

    public MainPresenter(IMainView iMainView) {
        this.iMainView = iMainView;
        fragmentMap=new HashMap<>();
    }

    public void showFragment(int position){
        Fragment fragment=fragmentMap.get(position);

        // position must be one of the four tab ids, since only those cases produce a fragment to
        // cache and add.
        if(fragment==null){
            switch (position){
                case R.id.rl_home:
                    fragment=new HomeFragment();
                    break;
                case R.id.rl_market:
                    fragment=new MarketFragment();
                    break;
                case R.id.rl_shop:
                    fragment=new ShopFragment();
                    break;
                case R.id.rl_me:
                    fragment=new MeFragment();
                    break;
            }
            fragmentMap.put(position,fragment);
            iMainView.getFragmentTransaction().add(R.id.fl_main,fragment).commit();

        }
        // Each show or hide uses its own transaction from the view and commits it separately. For
        // example, after visiting home and then market, choosing market shows market and hides
        // home.
        Set<Integer> set=fragmentMap.keySet();
        for (Integer integer : set) {
            if(position==integer){
                iMainView.getFragmentTransaction().show(fragmentMap.get(integer)).commit();
            }else{
                iMainView.getFragmentTransaction().hide(fragmentMap.get(integer)).commit();
            }

        }
    }
}
