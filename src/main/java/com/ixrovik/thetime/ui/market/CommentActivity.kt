/*
 * Posts a comment, chosen by which Serializable extras the launching Intent carries. A market
 * extra sends a message to that market's user through sendComment. Otherwise the text goes to
 * forumComment, either as a reply to a comment extra or as a top-level comment on a forum extra.
 * Each request uses the current user's ID from InfoUtils, and the screen closes only on a
 * successful response.
 */
package com.ixrovik.thetime.ui.market

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Comment
import com.ixrovik.thetime.mvp.model.ForumList
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.utils.StringUtils

import kotlinx.android.synthetic.main.activity_comment.*

import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.toast

class CommentActivity : BaseActivity() {
    private var comment: Comment? = null
    private var market: MarketList.Market? = null
    /**
     * At least one of market, comment or forum must be supplied, since the non-market path reads
     * forum when comment is null.
     */
    private var forum: ForumList.Forum? = null
    override fun init() {
        iv_left.onClick { finish() }
        if (intent.hasExtra("market")) {
            market = intent.getSerializableExtra("market") as MarketList.Market
        }
        if (intent.hasExtra("comment")) {
            comment = intent.getSerializableExtra("comment") as Comment
        }
        if (intent.hasExtra("forum")) {
            forum = intent.getSerializableExtra("forum") as ForumList.Forum
        }
        // The hint checks run in order, so when both comment and forum are present the forum hint
        // replaces the reply hint.
        if (comment != null) {
            et_comment.hint = "回复" + comment!!.commUserNickname
        }
        if (forum != null) {
            et_comment.hint = "发表你的评论"
        }
        tv_send.onClick {
            // Blank input is stopped here, so no request is sent without text.
            if (StringUtils.isEmpty(et_comment.text.toString())) {
                toast("内容不能为空")
            } else {
                var map: HashMap<String, String> = HashMap()
                // market takes precedence: if it is present, comment and forum are ignored even
                // when also passed.
                if (market != null) {
                    map.put("userId", InfoUtils.getID())
                    // The market's userId is the recipient, and the text goes under the forumNews
                    // key, not comment.
                    map.put("celebUserId", market!!.userId!!)
                    map.put("forumNews", et_comment.text.toString())
                    HttpMethods.getInstance().sendComment(map, ProgressSubscriber(this@CommentActivity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Comment>> {
                        override fun onNext(t: BaseModel<Comment>?) {
                            if (t!!.isSuccess) {
                                toast("发布成功")
                                finish()
                            } else {
                                toast(t.msg)
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                        }
                    }, false))
                } else {
                    map.put("userId", InfoUtils.getID())
                    // A reply takes its forumId from the comment being answered and adds that
                    // comment's ID as reCommentId.
                    if (comment != null) {
                        map.put("forumId", comment!!.forumId)
                        map.put("reCommentId", comment!!.commentId)
                    } else {
                        // Without a comment extra, the forum extra must be present or this
                        // dereference throws.
                        map.put("forumId", forum!!.forumId)
                    }
                    map.put("comment", et_comment.text.toString())
                    HttpMethods.getInstance().forumComment(map, ProgressSubscriber(this@CommentActivity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Comment>> {
                        override fun onNext(t: BaseModel<Comment>?) {
                            // On success the toast is shown before the screen closes; on failure
                            // the screen stays open with the server's message.
                            if (t!!.isSuccess) {
                                toast("评论成功")
                                finish()
                            } else {
                                toast(t.msg)
                            }
                        }

                        override fun onError(throwable: Throwable?) {

                        }
                    }, false))
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_comment
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
