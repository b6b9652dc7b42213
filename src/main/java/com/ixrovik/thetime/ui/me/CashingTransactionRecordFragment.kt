/*
 * Shows a paged list of cashing records, including time, title, amount and status.
 * BasePullToRefreshFragment drives refresh and load-more through loadData, and both paths end in
 * initData. Page 1 replaces the list, while later pages are appended. An empty or rejected
 * response is reported back to the base class as a failure. Tapping a row opens
 * DepositDetailActivity for that record.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.http.ProgressSubscriber.SubscriberOnNextListener
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Record
import com.ixrovik.thetime.ui.base.BasePullToRefreshFragment
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.fragment_shop_transaction_record.*
import org.jetbrains.anko.toast
import java.util.ArrayList
import java.util.HashMap

class CashingTransactionRecordFragment : BasePullToRefreshFragment<Record>() {

    private var mData = ArrayList<Record>()
    private var commonAdapter: CommonAdapter<Record>? = null

    override fun init() {
        initAdapter()
        initData()
    }

    /**
     * The base class calls this hook for refresh and for load-more. initData reads page to tell
     * the two apart.
     */
    override fun loadData() {
        initData()
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Record>(context, R.layout.cashing_record_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: Record?, position: Int) {
                holder!!.setText(R.id.tv_time, t!!.createTime)
                        .setText(R.id.tv_type, t.recordTitle)
                        .setText(R.id.tv_amount, "-￥${t.cashingAmount}")
                // Status codes map "0" to in progress, "1" to success and "2" to failure. Any
                // other code sets no status text.
                when (t.cashingStatus) {
                    "0" -> {
                        holder!!.setText(R.id.tv_status, "处理中")
                    }
                    "1" -> {
                        holder!!.setText(R.id.tv_status, "成功")
                    }
                    "2" -> {
                        holder!!.setText(R.id.tv_status, "失败")
                    }
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = commonAdapter
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent()
                // Only the record's cashingId is passed to the detail screen.
                intent.putExtra("cashingId", commonAdapter!!.datas[position].cashingId)
                intent.setClass(context, DepositDetailActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
    }

    private fun initData() {
        // page and rows come from the base class and are sent as strings. For example, page 2 with
        // rows 10 is sent as "2" and "10".
        val map = HashMap<String, String>()
        map.put("page", "" + page)
        map.put("rows", "" + rows)
        HttpMethods.getInstance().getCashingRecord(map, ProgressSubscriber(context, object : SubscriberOnNextListener<BaseModel<BaseList<Record>>> {
            override fun onError(throwable: Throwable?) {
                // A request error counts as a refresh failure on page 1 and as a load-more failure
                // on any later page.
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }

            override fun onNext(t: BaseModel<BaseList<Record>>?) {
                if (t!!.isSuccess) {
                    // An empty or null list counts as a failure. For example, page 3 with no rows
                    // calls loadMoreFail and leaves mData unchanged.
                    if (t.data.list == null || t.data.list.size == 0) {
                        if (page == 1) {
                            pullTorefreshFail()
                        } else {
                            loadMoreFail()
                        }
                        return
                    }
                    // On page 1 the list is cleared before appending, so a refresh replaces the
                    // rows. Later pages are added after the existing rows.
                    if (page == 1) {
                        // 成功时调用
                        mData.clear()
                        pullToRefreshSuccess(t.data.list)
                    } else {
                        loadMoreSuccess(t.data.list)
                    }
                    mData.addAll(t.data.list)
                    if (commonAdapter != null) {
                        commonAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // When the server rejects the request, its message is shown and the same
                    // page-based failure callback is reported.
                    context!!.toast(t.msg)
                    // 失败时调用
                    if (page == 1) {
                        pullTorefreshFail()
                    } else {
                        loadMoreFail()
                    }
                }
            }

        }, false))
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getBundle(extras: Bundle) {

    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_shop_transaction_record
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
