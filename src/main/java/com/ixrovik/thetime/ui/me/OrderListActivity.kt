/*
 * Lists the user's orders page by page and opens an order's detail screen on tap. A single mData
 * list backs OrderListActivityAdapter, and initData fills it from orderList, replacing it on page
 * 1 and appending on later pages. Each public goods or exercise action method sends one request
 * for a dealId and shares actionSubscriber's handling, which reloads the list on success so it
 * shows the changed state.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.ui.base.BasePullToRefreshActivity
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_order_list.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import java.util.ArrayList
import java.util.HashMap

/**
 * 我的订单（商品订单与行权订单）
 */
class OrderListActivity : BasePullToRefreshActivity<Order>() {

    private var commonAdapter: OrderListActivityAdapter? = null
    /**
     * Kept as val and changed only in place, since the adapter holds this same list.
     */
    private val mData = ArrayList<Order>()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun init() {
        super.init()
        iv_left.onClick { finish() }
        initAdapter()
        // initAdapter runs before initData so the response callback finds an adapter to notify.
        initData()
    }

    private fun initAdapter() {
        commonAdapter = OrderListActivityAdapter(this, this, R.layout.order_list_item, mData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The adapter position indexes mData directly because the adapter was built over
                // this same list.
                val order = mData[position]
                val intent = Intent()
                // statusId picks the detail screen's type: "4" gives "1"; "6", "8" or "11" give
                // "2"; any other value, null included, gives "3".
                intent.putExtra("type", when (order.statusId) { "4" -> "1"; "6", "8", "11" -> "2"; else -> "3" })
                intent.putExtra("dealId", order.dealId)
                intent.setClass(this@OrderListActivity, OrderDetailActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }

    private fun initData() {
        val map = HashMap<String, String>()
        map["page"] = "$page"
        map["rows"] = "$rows"
        HttpMethods.instance.orderList(map, ProgressSubscriber<BaseModel<BaseList<Order>>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Order>>> {
            override fun onNext(t: BaseModel<BaseList<Order>>?) {
                if (t!!.isSuccess) {
                    // An empty or missing list means no more data; on page 1 it also empties the
                    // screen.
                    if (t.data.list == null || t.data.list.size == 0) {//数据为空了
                        if (page == 1) {
                            mData.clear()
                            pullTorefreshFail()
                        } else
                            loadMoreFail()
                    } else {//数据不为空
                        if (page == 1) {
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        } else
                            loadMoreSuccess(t.data.list)
                        // Rows are added after the refresh or load-more callback. A page-1 result
                        // first drops the old rows, so a refresh does not duplicate them.
                        mData.addAll(t.data.list)
                    }
                    // The adapter is notified in both success branches, so an emptied page-1
                    // result also clears the visible rows.
                    commonAdapter?.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                    if (page == 1) pullTorefreshFail() else loadMoreFail()
                }
            }

            override fun onError(throwable: Throwable?) {
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }
        }, false))
    }

    /**
     * Builds a new subscriber for each action so no two requests share one. On success it toasts
     * and reloads, a server failure shows its msg, and a network error leaves the list as it is
     * with no message.
     */
    private fun actionSubscriber(): ProgressSubscriber<BaseModel<Order>> {
        return ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>> {
            override fun onNext(t: BaseModel<Order>?) {
                if (t!!.isSuccess) {
                    toast("操作成功")
                    reload()
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }, false)
    }

    fun goodsRefuse(dealId: String?) {
        HttpMethods.instance.goodsRefuse(dealId, actionSubscriber())
    }

    fun exerciseRefuse(dealId: String?) {
        HttpMethods.instance.exerciseRefuse(dealId, actionSubscriber())
    }

    fun goodsSure(dealId: String?) {
        HttpMethods.instance.goodsSure(dealId, actionSubscriber())
    }

    fun exerciseSure(dealId: String?) {
        HttpMethods.instance.exerciseSure(dealId, actionSubscriber())
    }

    fun goodsRefund(dealId: String?) {
        HttpMethods.instance.goodsRefund(dealId, actionSubscriber())
    }

    fun exerciseRefund(dealId: String?) {
        HttpMethods.instance.exerciseRefund(dealId, actionSubscriber())
    }

    fun goodsAgree(dealId: String?) {
        HttpMethods.instance.goodsAgree(dealId, actionSubscriber())
    }

    fun exerciseAgree(dealId: String?) {
        HttpMethods.instance.exerciseAgree(dealId, actionSubscriber())
    }

    /**
     * Complaints send dealId and the reason text together as a map rather than a bare id.
     */
    fun goodsComplaint(dealId: String?, content: String) {
        HttpMethods.instance.goodsComplaint(complaintMap(dealId, content), actionSubscriber())
    }

    fun exerciseComplaint(dealId: String?, content: String) {
        HttpMethods.instance.exerciseComplaint(complaintMap(dealId, content), actionSubscriber())
    }

    private fun complaintMap(dealId: String?, content: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // dealId must be non-null here; a null id throws before any request is sent.
        map["dealId"] = dealId!!
        map["complaintReason"] = content
        return map
    }

    /**
     * loadData re-runs initData with whatever page the base class has set.
     */
    override fun loadData() {
        initData()
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
