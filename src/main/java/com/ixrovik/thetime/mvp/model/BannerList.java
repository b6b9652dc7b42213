package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class BannerList{


    /**
     * bannerUrl	Str 	必须 	跳转地址
     * bannerPic 	Str 	必须 	图片
     */


    /**
     * list : [{"bannerPic":"","bannerUrl":""}]
     */
    public List<Banner> list;

    /**
     * Non-static inner class, so each Banner holds a reference to an enclosing BannerList.
     */
    public class Banner {
        public String bannerUrl;
        public String bannerPic;
    }
}
