/*
 * Generic wrapper that holds a single list of items of type T.
 */
package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class BaseList<T> {

    public List<T> list;
}
