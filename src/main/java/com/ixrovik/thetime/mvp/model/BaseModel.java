/*
 * Response envelope with a status string, a message and a typed payload; isSuccess requires status
 * to be exactly "1".
 */
package com.ixrovik.thetime.mvp.model;

public class BaseModel<T> {

    public boolean isSuccess() {
        return status != null && status.equals("1");
    }

    /**
     * status : 1
     * data :
     * msg : 用户手机号为空
     */
    public String status;
    public String msg;
    public T data;
}
