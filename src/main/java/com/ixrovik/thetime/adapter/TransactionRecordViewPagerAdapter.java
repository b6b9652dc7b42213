/*
 * Supplies the transaction-record tabs and creates one fragment per position when the pager needs
 * it. The page count and titles come from the titles array passed in.
 */
package com.ixrovik.thetime.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrovik.thetime.ui.me.CashingTransactionRecordFragment;
import com.ixrovik.thetime.ui.me.RechargeTransactionRecordFragment;
import com.ixrovik.thetime.ui.me.ShopTransactionRecordFragment;
import com.ixrovik.thetime.ui.me.TimeTransactionRecordFragment;

/**
 * 交易记录的四个标签页：商品、时间、提现、充值
 */
public class TransactionRecordViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public TransactionRecordViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ShopTransactionRecordFragment();
            case 1:
                return new TimeTransactionRecordFragment();
            case 2:
                return new CashingTransactionRecordFragment();
            default:
                // Position 3 and any higher position get RechargeTransactionRecordFragment.
                return new RechargeTransactionRecordFragment();
        }
    }

    @Override
    public int getCount() {
        // getPageTitle reads the same array, so titles must follow the page order: Shop, Time,
        // Cashing, Recharge.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
