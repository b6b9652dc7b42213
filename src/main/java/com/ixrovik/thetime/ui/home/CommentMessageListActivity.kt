/*
 * Shows the user's comment messages in a paged, pull-to-refresh list and lets the user clear them
 * all. init wires the adapter before the first request so responses have an adapter to notify. The
 * adapter, the page request and the clear action all share mData, which is changed in place and
 * then redrawn with notifyDataSetChanged. The inherited page value decides whether a response
 * replaces the list (page 1) or extends it.
 */
package com.ixrovik.thetime.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Message
import com.ixrovik.thetime.ui.base.BasePullToRefreshActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_comment_message_list.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 评论消息
 */
class CommentMessageListActivity : BasePullToRefreshActivity<Message>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_comment_message_list
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun init() {
        super.init()
        initAdapter()
        initData()
        iv_left.onClick {
            finish()
        }
        tv_right.onClick {
            // Clearing sends delMessage with the fixed argument "2". The local list is emptied
            // only after the server reports success, so a failed call leaves the rows on screen
            // and shows the server's msg.
            HttpMethods.instance.delMessage("2", ProgressSubscriber<BaseModel<Message>>(this@CommentMessageListActivity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Message>> {
                override fun onNext(t: BaseModel<Message>?) {
                    if (t!!.isSuccess) {
                        toast("消息已清空")
                        mData.clear()
                        commonAdapter!!.notifyDataSetChanged()
                    } else {
                        toast(t.msg)
                    }
                }

                override fun onError(throwable: Throwable?) {
                }
            }, false))
        }
    }

    var commonAdapter: CommonAdapter<Message>? = null
    /**
     * mData is handed to the adapter by reference, so it must be cleared and refilled in place,
     * never reassigned, for notifyDataSetChanged to show the change.
     */
    var mData = ArrayList<Message>()

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Message>(this, R.layout.comment_message_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: Message?, position: Int) {
                val ivImg = holder!!.getView<ImageView>(R.id.iv_img)
                GlideUtils.getInstance().initCircleImage(this@CommentMessageListActivity, t!!.messageImg, ivImg)
                // The time text goes through DateUtils.getDataYMD, so 2018-06-01 12:00:00 shows as
                // 18.06.01 and an unparsable value is shown unchanged.
                holder.setText(R.id.tv_title, t.messageTitle)
                        .setText(R.id.tv_message, t.messageMsg)
                        .setText(R.id.tv_time, DateUtils.getDataYMD(t.createTime, "yy.MM.dd"))
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
        recyclerView.setEmptyView(findViewById(R.id.rl_empty))
        iv_empty.imageResource = R.mipmap.iv_message_empty
        tv_empty.text = "暂无消息！"
    }

    private fun initData() {
        val map = HashMap<String, String>()
        map.put("page", page.toString() + "")
        map.put("rows", rows.toString() + "")
        HttpMethods.instance.getCommentMessage(map, ProgressSubscriber<BaseModel<BaseList<Message>>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Message>>> {
            override fun onNext(t: BaseModel<BaseList<Message>>?) {
                if (t!!.isSuccess) {
                    // A successful reply with a null or empty list counts as no more data. On page
                    // 1 the old rows are dropped and the refresh is reported as failed; on later
                    // pages only the load-more is reported as failed.
                    if (t.data.list == null || t.data.list.size == 0) {//数据为空了
                        if (page == 1) {
                            mData.clear()
                            pullTorefreshFail()
                        } else
                            loadMoreFail()
                        if (commonAdapter != null)
                            commonAdapter!!.notifyDataSetChanged()
                    } else {//数据不为空
                        // On page 1 the list is cleared before adding, so a refresh replaces rows
                        // rather than duplicating them; e.g. page 2 with 10 rows appends to the 10
                        // already shown, giving 20.
                        if (page == 1) {
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        } else
                            loadMoreSuccess(t.data.list)
                        mData.addAll(t.data.list)
                        if (commonAdapter != null)
                            commonAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    toast(t.msg)
                    if (page == 1) pullTorefreshFail() else loadMoreFail()
                }
            }

            // Network errors leave mData untouched and only end the refresh or load-more state for
            // the current page.
            override fun onError(throwable: Throwable?) {
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }
        }, false))
    }

    override fun loadData() {
        initData()
    }

    override fun isBindEventBus(): Boolean {
        return false
    }
}
