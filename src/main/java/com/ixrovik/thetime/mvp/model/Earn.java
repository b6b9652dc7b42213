package com.ixrovik.thetime.mvp.model;

/**
 * One user's income entry with avatar, name and income, all as strings.
 */
public class Earn {

    /**
     * userHeadimg	str 	用户头像
     * userRealname	str 	用户名称
     * income	str 	用户收益
     */

    public String userHeadimg;
    public String userRealname;
    public String income;
}
