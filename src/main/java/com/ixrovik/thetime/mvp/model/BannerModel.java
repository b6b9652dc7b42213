package com.ixrovik.thetime.mvp.model;

public class BannerModel {

    /**
     * bannerName	Str 		名称（视频/图片）
     * bannerUrl	Str 		图片或视频地址
     * playTime	int 		停留时间(毫秒)
     * urlType	int 		0图片 1视频
     */

    public String bannerName;
    public String bannerUrl;
    public int playTime;
    /**
     * 0 means image and 1 means video. ViewPagerAdapter loads bannerUrl either way.
     */
    public int urlType;
}
