package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * The type argument is Goods itself, so data is another Goods whose list carries the items and
 * whose orderNum carries the order.
 */
public class Goods extends BaseModel<Goods> {

    /**
     * goodsId	str 			商品id
    goodsCoverImg	str 			商品封面图
    goodsImg 	List<str> 			商品图片
    goodsDetails 	str 			商品详情
    goodsName	str 			商品名称
    userRealname	str 			用户名称
    userHeadimg	str 			用户头像
    createTime 	str 			创建时间
    userId 	str 			用户id
    goodsType 		Str 	1 球鞋 2 球衣
    goodsPrice 		Str 	商品价格
    goodsTotalNum 		Str 	总个数
    goodsNum 		Str 	拥有个数
    celebExperience 		Str 	名人经历
     */

    public String orderNum;
    public List<Good> list;



    public class Good implements Serializable{

        public String goodsId;
        public String goodsCoverImg;
        /**
         * Several image entries, unlike the single goodsCoverImg string.
         */
        public List<String> goodsImg;
        public String goodsDetails;
        public String goodsName;
        public String userRealname;
        public String userHeadimg;
        public String createTime;
        public String userId;
        /**
         * "1" and "2" select the two product kinds listed above.
         */
        public String goodsType;
        public String goodsPrice;
        public String goodsTotalNum;
        public String goodsNum;
        public String celebExperience;
    }
}
