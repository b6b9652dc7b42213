package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;

public class Comment implements Serializable {

    /**
     * commUserId: str           评论者Id
     * commUserNickname : str    评论者名称
     * comment : str             评论内容
     * rcommUserNickname	str      回复者名字
     */


    public String commUserId;
    public String commUserNickname;
    public String comment;
    public String rcommUserNickname;
    public String commentId;
    public String forumId;
    public String reCommentId;
    /**
     * Local UI selection flag, false by default; it is not among the documented response fields.
     */
    public boolean isCheck = false;
}
