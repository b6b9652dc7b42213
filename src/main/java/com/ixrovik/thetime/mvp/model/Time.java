package com.ixrovik.thetime.mvp.model;

/**
 * Time holding summary; every count is a string and needs parsing before arithmetic.
 */
public class Time {



    /**
     * timeCirculationNum    Str    时间流通股
     * totalNum 	Str 			时间总量
     * canIncreaseNum		可加时数量
     * increaseNum 		加时数量
     * timeNum 	Str 			时间数量
     * timeId 	Str 			时间编号
     * timeExercise	Str 	必须 	可修正圈数
     * status 	Str 			1 有效 0 无效
     * createTime 		创建时间
     */

    public String timeCirculationNum;
    public String totalNum;
    public String canIncreaseNum;
    public String increaseNum;
    public String timeNum;
    public String timeId;
    public String timeExercise;
    /**
     * "1" means valid and "0" invalid, compared as strings.
     */
    public String status;
    public String createTime;
    public String increaseId;



}
