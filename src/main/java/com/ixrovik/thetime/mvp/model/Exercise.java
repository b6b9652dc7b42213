package com.ixrovik.thetime.mvp.model;

/**
 * One exercise option; secondsNum is a count of seconds held as a string.
 */
public class Exercise {

    /**
     * exerciseId Str  主键
     * secondsNum Str  秒数
     * typeName   Str  秒旋转秒
     */
    public String exerciseId;
    public String secondsNum;
    public String typeName;
}
