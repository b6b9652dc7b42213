/*
 * Shows a paged message list with a fixed header of three shortcuts, and lets the user clear all
 * messages. BasePullToRefreshActivity supplies page, rows and the refresh/load-more callbacks.
 * initData fetches one page and either replaces mData (page 1) or appends to it (later pages),
 * then refreshes the adapters. mData is the list handed to commonAdapter, and commonAdapter is
 * wrapped by headerAndFooterWrapper, which is the adapter the RecyclerView uses. So every change
 * to mData must be followed by a notify on the wrapper.
 */
package com.ixrovik.thetime.ui.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MessageListActivity : BasePullToRefreshActivity<Message>() {

    /**
     * Backing list for commonAdapter; it is only mutated in place (clear/addAll) so the adapter
     * keeps seeing the same instance.
     */
    private var mData: ArrayList<Message> = ArrayList()
    private var commonAdapter: CommonAdapter<Message>? = null
    /**
     * Adapter actually set on the RecyclerView; it puts the header view in front of
     * commonAdapter's rows.
     */
    private var headerAndFooterWrapper: HeaderAndFooterWrapper<Message>? = null

    override fun init() {
        super.init()
        // initAdapter must run first so mData is bound to the adapters before initData's response
        // fills it.
        initAdapter()
        initData()
        val ivLeft = findViewById(R.id.iv_left) as ImageView
        ivLeft.onClick {
            finish()
        }
        val tvRight = findViewById(R.id.tv_right) as TextView
        tvRight.onClick {
            // Clear-all request with a null argument; the list is not re-fetched afterwards, only
            // emptied locally on success.
            HttpMethods.getInstance().delMessage(null, ProgressSubscriber<BaseModel<Message>>(this, object:ProgressSubscriber.SubscriberOnNextListener<BaseModel<Message>>{
                override fun onError(throwable: Throwable?) {

                }

                override fun onNext(t: BaseModel<Message>?) {
                    // A null response is not expected here; on success the rows disappear but the
                    // empty view is not shown.
                    if (t!!.isSuccess){
                        toast("消息清除成功")
                        mData.clear()
                        headerAndFooterWrapper!!.notifyDataSetChanged()
                        commonAdapter!!.notifyDataSetChanged()
                    }else{
                        toast(t.msg)
                    }
                }
            }, false))
        }
    }

    /**
     * Fetches the page held in the base class; page == 1 means refresh (replace), anything else
     * means load-more (append).
     */
    private fun initData() {
        val map = HashMap<String, String>()
        // Both values are sent as strings, e.g. page 2 and rows 10 give {"page":"2","rows":"10"}.
        map["page"] = page.toString() + ""
        map["rows"] = rows.toString() + ""
        HttpMethods.getInstance().getAllMessage(map, ProgressSubscriber<BaseModel<BaseList<Message>>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Message>>> {
            override fun onError(throwable: Throwable?) {
                // Network errors end whichever gesture started the request, chosen by the current
                // page.
                if (page == 1) {
                    pullTorefreshFail()
                } else {
                    loadMoreFail()
                }
            }
            override fun onNext(t: BaseModel<BaseList<Message>>?) {
                if (t!!.isSuccess) {
                    // A null or empty list is treated as "no more data"; on page 1 that also wipes
                    // old rows and shows the rl_empty view.
                    if (t.data.list == null || t.data.list.size == 0) {
                        if (page == 1) {
                            mData.clear()
                            pullTorefreshFail()
                            (findViewById(R.id.rl_empty) as RelativeLayout).visibility = View.VISIBLE
                        } else {
                            loadMoreFail()
                        }
                        // The adapters can still be null if a response arrives before initAdapter
                        // has run, hence the guards.
                        if (headerAndFooterWrapper != null) {
                            headerAndFooterWrapper!!.notifyDataSetChanged()
                            if (commonAdapter != null) {
                                commonAdapter!!.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // Page 1 hides the empty view and clears stale rows before the new ones
                        // are added below.
                        if (page == 1) {
                            (findViewById(R.id.rl_empty) as RelativeLayout).visibility = View.GONE
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        } else {
                            loadMoreSuccess(t.data.list)
                        }
                        // Appended after the base-class callback for both refresh and load-more,
                        // so page 1 ends up holding only the new list.
                        mData.addAll(t.data.list)
                        if (headerAndFooterWrapper != null) {
                            headerAndFooterWrapper!!.notifyDataSetChanged()
                            if (commonAdapter != null) {
                                commonAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // A server-side failure shows its message and is then handled like a network
                    // error.
                    toast(t.msg)
                    if (page == 1) {
                        pullTorefreshFail()
                    } else {
                        loadMoreFail()
                    }
                }
            }
        }, false))
    }

    /**
     * Builds the row adapter over mData, wraps it with the header, attaches it and sets up the
     * empty-state image and text.
     */
    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Message>(this, R.layout.message_list_item_layout, mData) {
            override fun convert(holder: ViewHolder?, t: Message?, position: Int) {
                // Falls back to a bundled system-message icon when the message has no image URL.
                if (!StringUtils.isEmpty(t!!.messageImg))
                    GlideUtils.getInstance().initImage(this@MessageListActivity, t.messageImg, holder!!.getView(R.id.iv_img))
                else
                    GlideUtils.getInstance().initImage(this@MessageListActivity, R.mipmap.iv_system_message, holder!!.getView(R.id.iv_img))
                // createTime is shown as a two-digit-year date, e.g. 24.03.05.
                holder!!.setText(R.id.tv_title, t.messageTitle).setText(R.id.tv_content, t.messageMsg).setText(R.id.tv_time, DateUtils.getDataYMD(t.createTime, "yy.MM.dd"))
            }
        }
        // Wrapping shifts adapter positions by one for the header, so positions from the wrapper
        // do not index mData directly.
        headerAndFooterWrapper = HeaderAndFooterWrapper<Message>(commonAdapter)
        headerAndFooterWrapper!!.addHeaderView(showHeaderView())
        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        (findViewById(R.id.recyclerView) as RecyclerView).adapter = headerAndFooterWrapper
        (findViewById(R.id.iv_empty) as ImageView).imageResource = R.mipmap.iv_message_empty
        (findViewById(R.id.tv_empty) as TextView).setText("暂无消息！")
    }

    /**
     * Inflates the header with three rows, each opening its own message list activity through an
     * explicit Intent.
     */
    private fun showHeaderView(): View {
        val header = View.inflate(this, R.layout.message_list_header_item, null)
        val rlSystemMessage = header.findViewById(R.id.rl_system_message) as RelativeLayout
        rlSystemMessage.onClick {
            var intent: Intent = Intent()
            intent.setClass(this@MessageListActivity, SystemMessageListActivity::class.java)
            startActivity(intent)
        }
        val rlOrderMessage = header.findViewById(R.id.rl_order_message) as RelativeLayout
        rlOrderMessage.onClick {
            var intent: Intent = Intent()
            intent.setClass(this@MessageListActivity, OrderMessageListActivity::class.java)
            startActivity(intent)

        }
        val rlCommentMessage = header.findViewById(R.id.rl_comment_message) as RelativeLayout
        rlCommentMessage.onClick {
            var intent: Intent = Intent()
            intent.setClass(this@MessageListActivity, CommentMessageListActivity::class.java)
            startActivity(intent)
        }
        return header
    }


    /**
     * Re-runs initData with whatever page value the base class currently holds.
     */
    override fun loadData() {
        initData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_list
    }

    /**
     * No event-bus subscription, so onEventComming below is left empty.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
