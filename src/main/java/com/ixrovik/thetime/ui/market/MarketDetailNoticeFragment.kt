/*
 * Shows one user's notices in a vertical list. init sets up the RecyclerView, binds an adapter
 * over mData, and then sends one request for the notices. The adapter and the response callback
 * share mData. The callback appends the fetched notices and notifies the adapter, so the list
 * fills in when the reply arrives. The id sent with the request is whatever setUserId stored, so
 * setUserId has to run before init for the request to carry it.
 */
package com.ixrovik.thetime.ui.market

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.NoticeList
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.utils.DateUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.fragment_market_detail_notice.*

import org.jetbrains.anko.toast

class MarketDetailNoticeFragment : BaseFragment() {

    /**
     * Built in initAdapter. The callback notifies it through a safe call, so the notify is skipped
     * if the adapter is not set.
     */
    private var commonAdapter: CommonAdapter<NoticeList.Notice>? = null

    /**
     * Backing list handed to the adapter by reference, so appending here and notifying is enough
     * to update the screen.
     */
    var mData: ArrayList<NoticeList.Notice> = ArrayList()

    private var userId: String = ""   // 达人ID

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market_detail_notice
    }

    override fun getBundle(extras: Bundle) {

    }

    override fun init() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Clearing before the request keeps a repeated init from appending a second copy of the
        // notices.
        mData.clear()
        initAdapter()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        initData()
    }

    private fun initData() {
        var params: HashMap<String, String> = HashMap()
        params.put("celebUserId", userId)
        params.put("page", "1")
        // Page 1 with 1000 rows loads all notices in one request. No later page is ever requested.
        params.put("rows", "1000")

        HttpMethods.getInstance().getNoticeList(params, ProgressSubscriber<BaseModel<BaseList<NoticeList.Notice>>>(context, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<NoticeList.Notice>>> {
            override fun onNext(t: BaseModel<BaseList<NoticeList.Notice>>?) {
                if (t!!.isSuccess) {
                    // A missing or empty list returns early, so mData stays empty.
                    if (t!!.data.list == null || t!!.data.list.size == 0) {
                        return
                    }
                    mData.addAll(t!!.data.list)
                    commonAdapter?.notifyDataSetChanged()
                } else {
                    // On a failed response, the server message is shown as a toast and the list is
                    // left unchanged.
                    context!!.toast(t.msg)
                }
            }

            override fun onError(e: Throwable?) {

            }

        }, false))
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<NoticeList.Notice>(context, R.layout.market_detail_notice_list_item, mData) {

            override fun convert(holder: ViewHolder?, t: NoticeList.Notice?, position: Int) {
                // createTime is formatted with the pattern "MM-dd". The title shows the first
                // label only when noticeType is "0", and the second label for any other value.
                holder!!.setText(R.id.tv_notice_date, DateUtils.getDataYMD(t!!.createTime, "MM-dd"))
                        .setText(R.id.tv_notice_title, if (t.noticeType == "0") "行权" else "增发")
                        .setText(R.id.tv_notice_content, t.noticeMsg)
            }

        }
        recyclerView.adapter = commonAdapter
        // rl_empty is registered as the list's empty view, with a notice-specific image and text
        // set below.
        recyclerView.setEmptyView(rl_empty)
        iv_empty.setImageResource(R.mipmap.iv_market_notice_empty)
        tv_empty.text = "暂无公告!"
    }


    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    fun setUserId(userId : String?) {
        // A null argument throws here rather than being stored.
        this.userId = userId!!
    }
}
