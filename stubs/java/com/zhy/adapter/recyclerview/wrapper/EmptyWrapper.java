// Stand-in for base-rvadapter (com.zhy:base-rvadapter), which no registry here serves: only the members this app calls.
package com.zhy.adapter.recyclerview.wrapper;

/**
 * The app only declares a field of this type (ui/market/MarketDetailNewsFragment) and never makes or calls one.
 */
public class EmptyWrapper<T> {
}
