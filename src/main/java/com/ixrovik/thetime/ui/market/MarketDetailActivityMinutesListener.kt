/*
 * Turns a minute-price reply into the market detail chart panel. On success with a non-empty list,
 * it inflates market_detail_t, converts each minute record into a MinuteLineEntity and feeds them
 * to the MinuteChartView. It then swaps the panel into ll_k. Two tabs, rl_1 and rl_2, set the
 * activity's type to 0 or 1, recolour tv_1 and tv_2, toggle the view_1 and view_2 markers, and
 * load either initFive or initDetailData. After each rebuild, the activity's current type decides
 * which tab is shown, so the selection carries over to the new panel.
 */
package com.ixrovik.thetime.ui.market

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.zaldavex.kchartlib.chart.MinuteChartView
import com.github.zaldavex.kchartlib.utils.DateUtil
import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.MarketMinutesBean
import com.ixrovik.thetime.mvp.model.MinuteLineEntity
import com.ixrovik.thetime.utils.DateUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class MarketDetailActivityMinutesListener(val activity: MarketDetailActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<MarketMinutesBean>> {

    override fun onNext(t: BaseModel<MarketMinutesBean>?) {
        if (t!!.isSuccess) {
            // A null or empty list returns before ll_k is cleared, so whatever panel was shown
            // before stays on screen.
            if (t.data.list == null || t.data.list.size == 0) {
                activity.toast("暂无数据")
                return
            }
            val view = View.inflate(activity, R.layout.market_detail_t, null)
            val list = ArrayList<MinuteLineEntity>()
            // The info's day string becomes the base time in milliseconds, and each record's
            // minute field is an offset in minutes from it.
            val timeLong = DateUtils.convertStr2Millis(t.data.info.day)
            for (i in 0..t.data.list.size - 1) {
                val minuteLineEntity = MinuteLineEntity()
                val minuteBean = t.data.list[i]
                minuteLineEntity.price = minuteBean.recordPrice.toFloat()
                minuteLineEntity.volume = minuteBean.recordNum.toFloat()
                // avg is filled with the record's own price, so the average value equals the price
                // at every point.
                minuteLineEntity.avg = minuteBean.recordPrice.toFloat()
                // Example: minute 90 adds 90 * 60 * 1000 = 5,400,000 ms, which is 1h30 past the
                // base. The result is formatted as HHmm and parsed back with sFormat1, so only the
                // time of day reaches the chart.
                val string = DateUtils.convertMillis2DateStr(timeLong + minuteBean.minute.toLong() * 60 * 1000, "HHmm")
                minuteLineEntity.time = activity.sFormat1.parse(string)
                list.add(minuteLineEntity)
            }
            // The time range passed to the chart is fixed at 11:30 to 23:30, whatever times the
            // records carry, and the info's open price is passed as the last argument.
            view.findViewById<MinuteChartView>(R.id.minuteChartView).initData(list, DateUtil.shortTimeFormat.parse("11:30"), DateUtil.shortTimeFormat.parse("23:30"), null, null, t.data.info.openPrice.toFloat())
            view.findViewById<RelativeLayout>(R.id.rl_1).onClick {
                activity.type = 0
                view.findViewById<TextView>(R.id.tv_1).textColor = Color.parseColor("#4e8cee")
                view.findViewById<TextView>(R.id.tv_2).textColor = Color.parseColor("#ffffff")
                view.findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                view.findViewById<View>(R.id.view_2).visibility = View.GONE
                activity.initFive(view)
            }
            view.findViewById<RelativeLayout>(R.id.rl_2).onClick {
                activity.type = 1
                view.findViewById<TextView>(R.id.tv_1).textColor = Color.parseColor("#ffffff")
                view.findViewById<TextView>(R.id.tv_2).textColor = Color.parseColor("#4e8cee")
                view.findViewById<View>(R.id.view_1).visibility = View.GONE
                view.findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                activity.initDetailData()
            }
            // The previous panel is removed before the new one is added, so repeated refreshes,
            // such as timer ticks, replace the chart instead of stacking panels.
            activity.findViewById<LinearLayout>(R.id.ll_k).removeAllViews()
            activity.findViewById<LinearLayout>(R.id.ll_k).addView(view)
            activity.initTopAdapter(view)
            // Type 1 selects the detail tab, and any other value shows tab 0. This applies the
            // same colours and visibility that the rl_1 and rl_2 handlers set.
            if (activity.type == 1) {
                activity.initDetailData()
                view.findViewById<TextView>(R.id.tv_1).textColor = Color.parseColor("#ffffff")
                view.findViewById<TextView>(R.id.tv_2).textColor = Color.parseColor("#4e8cee")
                view.findViewById<View>(R.id.view_1).visibility = View.GONE
                view.findViewById<View>(R.id.view_2).visibility = View.VISIBLE
            } else {
                activity.initFive(view)
                view.findViewById<TextView>(R.id.tv_1).textColor = Color.parseColor("#4e8cee")
                view.findViewById<TextView>(R.id.tv_2).textColor = Color.parseColor("#ffffff")
                view.findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                view.findViewById<View>(R.id.view_2).visibility = View.GONE
            }
        } else {
            activity.toast(t.msg)
        }
    }

    override fun onError(t: Throwable?) {
        activity.toast("网络异常、请稍后再试")
    }

}
