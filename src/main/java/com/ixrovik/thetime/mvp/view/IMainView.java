/*
 * Base view that also hands out a support FragmentTransaction for swapping fragments.
 */
package com.ixrovik.thetime.mvp.view;

import android.support.v4.app.FragmentTransaction;

public interface IMainView extends IBaseView{

    FragmentTransaction getFragmentTransaction();
}
