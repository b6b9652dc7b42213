/*
 * Shows one order, identified by the "type" and "dealId" intent extras, with its details loaded
 * through getOrderInfo. init sets the status label from type and wires the buttons. The response
 * handler fills the detail views and, when a positive countdown is present, starts a timer on the
 * shared CountDownUtils instance. onDestroy calls clean on that same instance. A failed request
 * closes the screen.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.CountDownUtils
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.StringUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class OrderDetailActivity : BaseActivity() {
    /**
     * Holds the status code read in init so the check button can forward it.
     */
    private var type = ""
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun init() {
        // Both extras are expected, because initData takes non-null Strings.
        type = intent.getStringExtra("type")
        val dealId = intent.getStringExtra("dealId")
        initData(type,dealId)
        // A type other than "1", "2" or "3" leaves tv_type with its layout text.
        when(type){
            "1"  -> {
                findViewById<TextView>(R.id.tv_type).text = "申请中"
            }
            "2"  -> {
                findViewById<TextView>(R.id.tv_type).text = "进行中"
            }
            "3"  -> {
                findViewById<TextView>(R.id.tv_type).text = "已完成"
            }
        }
        // Forwards the same type and dealId so the progress screen can identify the order.
        findViewById<TextView>(R.id.tv_check).onClick {
            val intent = Intent()
            intent.putExtra("type",type)
            intent.putExtra("dealId",dealId)
            intent.setClass(this, OrderProgressActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }
    }

    /**
     * The request body is just these two keys, taken unchanged from the intent.
     */
    private fun initData(type: String, dealId: String) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["dealId"] = dealId
        HttpMethods.getInstance().getOrderInfo(map, ProgressSubscriber(this,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>>{

            @SuppressLint("SetTextI18n")
            override fun onNext(t: BaseModel<Order>?) {
                // The !! means a null reply throws NullPointerException.
                if (t!!.isSuccess){
                    findViewById<TextView>(R.id.tv_order_num).text = "订单编号"+t.data.orderNum
                    findViewById<TextView>(R.id.tv_content).text = t.data.titleName
                    findViewById<TextView>(R.id.tv_num).text = "数量:"+t.data.orderQuantity
                    findViewById<TextView>(R.id.tv_price).text ="￥"+t.data.orderPrice
                    // The last two characters of createTime are cut off before parsing as a date,
                    // and the result is reformatted as yyyy-MM-dd. For example, a 12-character
                    // value keeps its first 10. A value shorter than two characters throws.
                    findViewById<TextView>(R.id.tv_create_time).text ="创建时间"+ DateUtils.convertDate2Str(DateUtils.getDateYMD(t.data.createTime.substring(0,t.data.createTime.length-2)),"yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_name).text = t.data.orderName
                    findViewById<TextView>(R.id.tv_phone).text = t.data.orderMobile
                    findViewById<TextView>(R.id.tv_describe).text = t.data.orderRemarks
                    // countDownTime is treated as seconds. A non-numeric value throws
                    // NumberFormatException from toLong. Zero or a negative value hides tv_time
                    // through the else branch.
                    if (!StringUtils.isEmpty(t.data.countDownTime) && t.data.countDownTime.toLong()>0){
                        with(findViewById<TextView>(R.id.tv_time)){
                            visibility = View.VISIBLE
                        }
                        // The end time is now plus seconds × 1000. For example, "90" sets the end
                        // 90 000 ms after the start, which is now. start and underWay write the
                        // same sentence with the remaining time.
                        CountDownUtils.getInstance().create(DateUtils.getCurrentTimeMillis()+(t.data.countDownTime.toLong()*1000),DateUtils.getCurrentTimeMillis(),object : CountDownUtils.TimeChangeListener{
                            override fun start(start: String?) {
                                findViewById<TextView>(R.id.tv_time).text = "卖家已确定还剩${start}自动确定"
                            }

                            override fun underWay(underWay: String?) {
                                findViewById<TextView>(R.id.tv_time).text = "卖家已确定还剩${underWay}自动确定"
                            }

                            // Nothing happens on completion, so tv_time keeps its last text.
                            override fun complete() {
                            }

                        })
                    }else{
                        with(findViewById<TextView>(R.id.tv_time)){
                            visibility = View.GONE
                        }
                    }
                }else{
                    toast(t.msg)
                }
            }

            // Unlike a server-side failure, which only shows t.msg, a network error also closes
            // the screen.
            override fun onError(throwable: Throwable?) {
                this@OrderDetailActivity.toast("网络异常，请稍后再试")
                this@OrderDetailActivity.finish()
            }

        },false))
    }
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and ends this screen's use of the singleton timer started in
        // onNext.
        CountDownUtils.getInstance().clean()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_order_detail
    }
}
