/*
 * Pairs one summary Time record with a list of Time records.
 */
package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class TimeBean {

    public Time info;
    public List<Time> list;
}
