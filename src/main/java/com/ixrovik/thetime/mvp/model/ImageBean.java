package com.ixrovik.thetime.mvp.model;

/**
 * Holds the Qiniu upload token that the image presenter passes to UploadManager.put.
 */
public class ImageBean {
    /**
     * token	Str 		七牛云上传凭证
     */

    public String token;
}
