/*
 * Grid entry for the image picker: type 0 draws the drawable in res, and other types load path.
 */
package com.ixrovik.thetime.mvp.model;

public class Image {


    public String path;

    public int type;//0展示选填图片，1用户上传图片

    public String id;

    public int res;
}
