/*
 * Shows the progress timeline of one deal. It reads the "type" and "dealId" extras, builds an
 * adapter over mData, then requests the deal's records and appends them on success. Each row draws
 * its upper connector only when it is first and its lower connector only when it is last. Steps
 * that have a createTime are shown in blue with their date and time, and steps without one are
 * shown grey as pending.
 */
package com.ixrovik.thetime.ui.me

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_order_progress.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class OrderProgressActivity : BaseActivity() {

    /**
     * This is the same list instance the adapter reads from, so filling it and calling
     * notifyDataSetChanged is how server results reach the screen.
     */
    private var mData = ArrayList<Order>()
    private var commonAdapter: CommonAdapter<Order>? = null
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun init() {
        iv_left.onClick { finish() }
        tv_right.onClick { finish() }
        val type = intent.getStringExtra("type")
        val dealId = intent.getStringExtra("dealId")

        // The adapter is attached before the request starts, so the list is in place when the
        // response arrives.
        initAdapter()
        initData(type,dealId)
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Order>(this, R.layout.order_progress_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: Order?, position: Int) {
                // With three records, position 0 shows view_up, position 2 shows view_down, and
                // position 1 shows neither. A single record shows both.
                if (position == mData.size - 1) {
                    holder!!.setVisible(R.id.view_down, true)
                } else {
                    holder!!.setVisible(R.id.view_down, false)
                }

                if (position == 0) {
                    holder.setVisible(R.id.view_up, true)
                } else {
                    holder.setVisible(R.id.view_up, false)
                }
                // Both branches set visibility, colours and icon, because recycled rows must not
                // keep the look of another step. The substrings assume a form like "yyyy-MM-dd
                // HH:mm": 5..10 gives "MM-dd" and 11..16 gives "HH:mm". Shorter values throw.
                if (!StringUtils.isEmpty(t!!.createTime)) {
                    holder.setText(R.id.tv_date, t.createTime.substring(5,10))
                            .setText(R.id.tv_time, t.createTime.substring(11,16))
                            .setVisible(R.id.tv_date, true)
                            .setVisible(R.id.tv_time, true)
                            .setTextColor(R.id.tv_date, Color.parseColor("#4e8cee"))
                            .setTextColor(R.id.tv_time, Color.parseColor("#4e8cee"))
                            .setTextColor(R.id.tv_title, Color.parseColor("#4e8cee"))
                            .setImageResource(R.id.iv_cirle, R.mipmap.iv_blue_ok)
                } else {
                    holder.setVisible(R.id.tv_date, false)
                            .setVisible(R.id.tv_time, false)
                            .setTextColor(R.id.tv_date, Color.parseColor("#b7b7b7"))
                            .setTextColor(R.id.tv_time, Color.parseColor("#b7b7b7"))
                            .setTextColor(R.id.tv_title, Color.parseColor("#b7b7b7"))
                            .setImageResource(R.id.iv_cirle, R.mipmap.iv_arrow_gray_down)
                }
                holder.setText(R.id.tv_title, t.typeName)
                        .setText(R.id.tv_content, t.typeMsg)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
    }

    /**
     * 查询交易记录
     */
    private fun initData(type: String,dealId: String) {
        // The extras are passed on unchanged as the request parameters.
        val map = HashMap<String, String>()
        map.put("type", type)
        map.put("dealId", dealId)
        HttpMethods.getInstance().orderRecord(map,ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Order>>> {
            override fun onNext(baseModel: BaseModel<BaseList<Order>>?) {
                if (baseModel!!.isSuccess) {
                    // A successful response with a null or empty list leaves the timeline empty
                    // and shows no message.
                    if (baseModel.data.list == null || baseModel.data.list.size == 0) {
                        return
                    }
                    // Results are appended to whatever mData already holds rather than replacing
                    // it.
                    mData.addAll(baseModel.data.list)
                    commonAdapter?.notifyDataSetChanged()
                }else{
                    // On failure the server's msg is shown as a toast and the list stays
                    // unchanged.
                    this@OrderProgressActivity.toast(baseModel.msg)
                }
            }
            // Errors are ignored here, so the screen simply stays empty.
            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    /**
     * The activity is not bound to the event bus, so onEventComming is left empty.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_order_progress
    }

}
