/*
 * Paged view of forum posts for the person given by getCelebUserId, with click and comment
 * callbacks.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.Comment;
import com.ixrovik.thetime.mvp.model.ForumList;

public interface IMarketDetailForumView extends IBasePullView<ForumList.Forum>{

    void clickForum(ForumList.Forum forum);

    String getCelebUserId();

    void comment(Comment comment);
}
