/*
 * Shows a header of totals for the user's time record above a list of requests, all loaded by
 * HttpMethods.getTimeDetail, plus a bottom panel for entering and submitting a new count. init
 * builds the adapter first, which inflates headerView, and only then calls initData; the success
 * callback fills mData and calls changeTimeData, which dereferences headerView. timeId is written
 * by each successful load and is read later when the rl_3 header row is tapped. Submitting the
 * panel goes through TimeManagementActivityAddTimeClick, which receives this activity and the
 * inflated panel.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.Time
import com.ixrovik.thetime.mvp.model.TimeBean
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.market.BuyMarketActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import kotlinx.android.synthetic.main.activity_time_management.*
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.toast

class TimeManagementActivity: BaseActivity(){
    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }
    override fun init() {
        iv_left.onClick { finish() }
        // initAdapter must run before initData because changeTimeData uses headerView with a
        // non-null assertion.
        initAdapter()
        initData()

        bt_sub.onClick {
            initAddTimeLayout()
        }
    }

    private fun initAddTimeLayout() {
        // Clearing first keeps repeated taps on bt_sub from stacking a second panel on top of the
        // first.
        ll_bottom.removeAllViews()
        ll_bottom.visibility = View.VISIBLE
        val addView = View.inflate(this, R.layout.time_management_add_layout,null)
        addView.findViewById<View>(R.id.view).onClick {
            ll_bottom.visibility = View.GONE
        }
        addView.findViewById<ImageView>(R.id.iv_time_add).onClick {
            // An empty field becomes "1"; otherwise the value goes up by one, e.g. "4" becomes
            // "5", while a negative number is left as it is.
            if(!StringUtils.isEmpty(addView.findViewById<EditText>(R.id.et_time).text.toString())){
                if(addView.findViewById<EditText>(R.id.et_time).text.toString().toInt() >= 0){
                    addView.findViewById<EditText>(R.id.et_time).setText((addView.findViewById<EditText>(R.id.et_time).text.toString().toInt()+1).toString())
                }
            }else{
                addView.findViewById<EditText>(R.id.et_time).setText("1")
            }
        }
        addView.findViewById<ImageView>(R.id.iv_time_sub).onClick {
            if(!StringUtils.isEmpty(addView.findViewById<EditText>(R.id.et_time).text.toString())){
                // Lowering stops at zero: "1" becomes "0", and "0" stays "0"; an empty field is
                // left empty.
                if(addView.findViewById<EditText>(R.id.et_time).text.toString().toInt() > 0){
                    addView.findViewById<EditText>(R.id.et_time).setText((addView.findViewById<EditText>(R.id.et_time).text.toString().toInt()-1).toString())
                }
            }
        }
        addView.findViewById<TextView>(R.id.tv_cancel).onClick {
            ll_bottom.visibility = View.GONE
        }
        // Submission is handed to TimeManagementActivityAddTimeClick with this activity and
        // addView, so it can read the entered count.
        addView.findViewById<TextView>(R.id.tv_ok).onClick(TimeManagementActivityAddTimeClick(this, addView))
        ll_bottom.addView(addView)
    }


    /**
     * Stays empty until the first successful load; the rl_3 click copies it into the Market it
     * sends on.
     */
    var timeId = ""
    fun initData() {
        HttpMethods.getInstance()
                .getTimeDetail(ProgressSubscriber(this, object :ProgressSubscriber.SubscriberOnNextListener<BaseModel<TimeBean>>{
                    override fun onNext(t: BaseModel<TimeBean>?) {
                        if(t!!.isSuccess){
                            timeId = t.data.info.timeId
                            // mData is cleared and refilled in place because commonAdapter holds
                            // this same list object; replacing the list would leave the adapter
                            // showing old rows.
                            mData.clear()
                            mData.addAll(t.data.list)
                            // The wrapper is notified because the RecyclerView is bound to it, and
                            // its positions are shifted by one for the header.
                            if(headerAndFooterWrapper != null){
                                headerAndFooterWrapper!!.notifyDataSetChanged()
                                if(commonAdapter != null){
                                    commonAdapter!!.notifyDataSetChanged()
                                }
                            }
                            changeTimeData(t.data.info);


                        }else{
                            toast(t.msg)
                        }
                    }

                    // A failed request does nothing here: the list and header keep their previous
                    // contents.
                    override fun onError(t: Throwable?) {
                    }
                },false))
    }

    private fun changeTimeData(data:Time?) {
        headerView!!.findViewById<TextView>(R.id.tv_total_money).text = data!!.totalNum //总时间币
        headerView!!.findViewById<TextView>(R.id.tv_2).text = data.timeCirculationNum //待流通时间币
        headerView!!.findViewById<TextView>(R.id.tv_3).text = data.timeNum //待使用时间币
        headerView!!.findViewById<TextView>(R.id.tv_4).text = data.timeExercise //已使用时间币
        headerView!!.findViewById<TextView>(R.id.tv_5).text = data.canIncreaseNum//可增发数量
        // The listener is set again on each load, so it captures the latest data.timeNum, and
        // timeId is read when the row is tapped.
        headerView!!.findViewById<RelativeLayout>(R.id.rl_3).onClick {
            val market = MarketList().Market()
            market.timeId  = timeId
            var intent = Intent()
            // Opens BuyMarketActivity with isBuy "2", a Market carrying only timeId, and the
            // current timeNum.
            intent.putExtra("isBuy", "2")
            intent.putExtra("market",market)
            intent.putExtra("time",data.timeNum)
            intent.setClass(this@TimeManagementActivity,BuyMarketActivity::class.java)
            startActivity(intent)
        } //兑换证券
    }

    private var commonAdapter: CommonAdapter<Time>?=null
    private var mData:ArrayList<Time> = ArrayList()
    private var headerAndFooterWrapper:HeaderAndFooterWrapper<Time>?=null
    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Time>(this, R.layout.time_management_list_item, mData ){
            override fun convert(holder: ViewHolder?, t: Time?, position: Int) {
                // createTime is formatted twice, once as a date and once as a clock time, with a
                // line break between them.
                holder!!.setText(R.id.tv_date, "${DateUtils.getDataYMD(t!!.createTime,"yy.MM.dd")}\n${DateUtils.getDataYMD(t.createTime,"HH.mm.ss")}")
                        .setText(R.id.tv_time, "${t.increaseNum}秒")
                // A status other than "0", "1" or "2" sets no text on tv_status.
                when(t.status){
                    "0" -> holder.setText(R.id.tv_status, "申请中") //审核中
                    "1" -> holder.setText(R.id.tv_status, "已通过")
                    "2" -> holder.setText(R.id.tv_status, "已拒绝")
                }
            }
        }
        // The wrapper puts the header view at position 0, ahead of the mData rows.
        headerAndFooterWrapper = HeaderAndFooterWrapper<Time>(commonAdapter)
        headerAndFooterWrapper!!.addHeaderView(showHeaderView())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = headerAndFooterWrapper

    }

    private var headerView :View?=null
    private fun showHeaderView(): View {
        headerView = View.inflate(this, R.layout.time_management_header, null)
        return headerView as View
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_time_management
    }
}
