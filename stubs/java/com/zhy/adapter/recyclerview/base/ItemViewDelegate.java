// Stand-in for base-rvadapter (com.zhy:base-rvadapter), which no registry here serves: only the members this app calls.
package com.zhy.adapter.recyclerview.base;

/**
 * One kind of row of a {@link com.zhy.adapter.recyclerview.MultiItemTypeAdapter}: its layout, the items it shows
 * and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
