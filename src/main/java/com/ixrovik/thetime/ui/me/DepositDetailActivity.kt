/*
 * Shows the progress timeline of one withdrawal. init reads the "cashingId" extra, attaches an
 * adapter over mData and then requests that record from the server. On success the callback stores
 * the response's cashingStatus, appends its record list to mData and refreshes the adapter. Each
 * row is drawn blue when its recordStatus equals cashingStatus and grey otherwise. Both the left
 * icon and the right text close the page.
 */
package com.ixrovik.thetime.ui.me

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Cash
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_deposit_detail.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 提现状态页
 */
class DepositDetailActivity : BaseActivity() {

    /**
     * This is null until initAdapter runs, and the network callback checks it before refreshing.
     */
    private var commonAdapter: CommonAdapter<Cash>? = null
    /**
     * The adapter is built over this list. initData appends to it and then notifies the adapter,
     * so rows appear only after that refresh.
     */
    private var mData: ArrayList<Cash> = ArrayList()
    /**
     * This holds the withdrawal's current status from the server, and convert compares each row's
     * recordStatus to it to pick which row is highlighted.
     */
    private var cashingStatus = ""


    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int = R.layout.activity_deposit_detail

    override fun init() {

        val cashingId = intent.getStringExtra("cashingId")

        // The adapter is set up before the request is sent, so the callback finds commonAdapter
        // non-null.
        initAdapter()
        initData(cashingId)

        iv_left.onClick { finish() }
        tv_right.onClick { finish() }

    }


    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Cash>(this, R.layout.order_progress_list_item, mData) {

            override fun convert(holder: ViewHolder?, t: Cash?, position: Int) {
                // Only the last row shows view_down. For example, with three records only position
                // 2 shows it.
                if (position == mData.size - 1)
                    holder!!.setVisible(R.id.view_down, true)
                else
                    holder!!.setVisible(R.id.view_down, false)

                if (cashingStatus == t!!.recordStatus) {
                    holder.setVisible(R.id.view_up, true)
                            .setTextColor(R.id.tv_date, Color.parseColor("#4e8cee"))
                            .setTextColor(R.id.tv_time, Color.parseColor("#4e8cee"))
                            .setTextColor(R.id.tv_deposit_state, Color.parseColor("#4e8cee"))
                            .setImageResource(R.id.iv_state, R.mipmap.iv_blue_ok)
                } else {
                    holder.setVisible(R.id.view_up, false)
                            .setTextColor(R.id.tv_date, Color.parseColor("#b7b7b7"))
                            .setTextColor(R.id.tv_time, Color.parseColor("#b7b7b7"))
                            .setTextColor(R.id.tv_deposit_state, Color.parseColor("#b7b7b7"))
                            .setImageResource(R.id.iv_state, R.mipmap.iv_arrow_gray_up)
                }

                // substring(11, 16) takes the five characters at indexes 11–15, which are HH:mm
                // when createTime has the form yyyy-MM-dd HH:mm:ss. A non-empty string shorter
                // than 16 characters throws StringIndexOutOfBoundsException.
                if (!StringUtils.isEmpty(t.createTime)) {
                    holder.setText(R.id.tv_date, DateUtils.getDataYMD(t.createTime, "MM-dd"))
                            .setText(R.id.tv_time, t.createTime.substring(11, 16))
                            .setVisible(R.id.tv_date, true)
                            .setVisible(R.id.tv_time, true)
                } else {
                    holder.setVisible(R.id.tv_date, false)
                            .setVisible(R.id.tv_time, false)
                }
                holder.setText(R.id.tv_deposit_state, t.recordTitle)
                        .setText(R.id.tv_message, t.recordMsg)
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
    }


    private fun initData(cashingId: String?) {
        HttpMethods.getInstance().recordCashing(cashingId, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {
            override fun onNext(t: BaseModel<Wallet>?) {
                if (t!!.isSuccess) {
                    // The status is stored before notifyDataSetChanged, so the rebound rows
                    // compare against the new value.
                    cashingStatus = t.data.cashingStatus
                    mData.addAll(t.data.list)
                    if (commonAdapter != null) {
                        commonAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // On failure the server's message is shown as a toast and the list stays
                    // empty.
                    toast(t.msg)
                }
            }

            override fun onError(t: Throwable?) {
            }

        }, false))
    }
}
