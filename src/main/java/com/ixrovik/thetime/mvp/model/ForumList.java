package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Has no fields of its own; it only scopes the inner Forum type.
 */
public class ForumList{
    //赞
    /**
     * forumId: str               论坛Id
    userHeadimg: str           发布者头像
    userNickname : str         发布者名称
    forumNews : str            论坛内容
    createTime : str           创建时间
    userId : str               用户id

     */

    //评论
    /**
     * commUserId: str           评论者Id
    commUserNickname : str    评论者名称
    comment : str             评论内容
    rcommUserNickname	str      回复者名字
     */


    public class Forum implements Serializable{

        public String forumId;
        public String userHeadimg;
        public String userNickname;
        public String forumNews;
        public String createTime;
        public String userId;
        /**
         * The comments under this post, each one a Comment record.
         */
        public List<Comment> list;
    }


}
