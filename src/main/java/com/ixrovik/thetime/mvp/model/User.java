package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a User can be put into an Intent or Bundle.
 */
public class User implements Serializable {


    /**
     * userType            Str    1:名人昵称 ,2:粉丝昵称
     * userId	Str 			用户原id
     * userNickname	Str 			用户昵称
     * userRealname 	Str 			用户名称
     * userName 		用户账号
     * userHeadimg 		用户头像
     * userMobile 	Str 			用户电话
     * timeId 	Str 			时间code
     * timeCode 	Str 			是否拥有时间值
     * token	Str 		令牌
     * celebAchievement	Str 	非必须 <1500成绩 <500名
     * holdTimeNum    Str    持有时间数量
     * totalValue 	Str 			总价值
     * currentPrice 	Str 			现价
     */

    public String userType;
    public String userId;
    public String userNickname;
    public String userRealname;
    public String userName;
    public String userHeadimg;
    public String userMobile;
    public String timeId;
    public String timeCode;
    public String token;
    public String celebExperience;
    /**
     * Optional field that may be null.
     */
    public String celebAchievement;
    public String totalValue;
    public String currentPrice;


    /**
     * reason, passed, type, isAuth, res and authStatus are not among the documented fields above.
     */
    public String reason;
    public boolean passed;
    public String type;

    public boolean isAuth;

    public int res;

    public String authStatus;
    public List<Exercise> list;
    public String code;
    public String holdTimeNum;
}
