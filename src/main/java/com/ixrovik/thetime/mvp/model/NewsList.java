package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class NewsList extends BaseModel<NewsList.News>{
//    {"status":1,
//            "msg":""
//            "data":[{"newsImg":"url","newsTitle":"标题","newsFrom ":"来源","createTime":"创建事件","newsUrl":"url地址"}]
//    }


    /**
     * newsTitle	Str 	必须 	新闻标题
     * newsFrom 	Str 	必须 	新闻来源
     * newsUrl	Str 	必须 	新闻地址
     * newsImg	Str 	必须 	新闻图片
     * createTime	DateTime 	必须 	动态结构。  类型 动态创建和删除
     */

    public List<News> list;
    /**
     * Non-static inner class; every field, createTime included, is a raw string.
     */
    public class News {
        public String newsTitle;
        public String newsFrom;
        public String newsUrl;
        public String newsImg;
        public String createTime;
    }


}
