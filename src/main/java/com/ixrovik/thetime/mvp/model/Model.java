package com.ixrovik.thetime.mvp.model;

/**
 * A type/name pair, both held as strings.
 */
public class Model {


    /**
     * type	Str 	必须 	类型：List<type,name>
     * name	Str 	必须 	名称
     */

    public String type;
    public String name;
}
