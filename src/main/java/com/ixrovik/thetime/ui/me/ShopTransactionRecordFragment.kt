/*
 * Shows a paged list of shop transaction records fetched from the server, one row per record with
 * its time, title, quantity and a signed price. init builds the adapter over the shared mData list
 * and then requests data, while loadData, an override of the pull-to-refresh base, requests again
 * using the base's page and rows. A response for page 1 replaces mData and later pages append to
 * it. Each outcome is also reported to the base as a refresh or load-more success or failure.
 */
package com.ixrovik.thetime.ui.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Record
import com.ixrovik.thetime.ui.base.BasePullToRefreshFragment
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.fragment_shop_transaction_record.*
import org.jetbrains.anko.toast

class ShopTransactionRecordFragment : BasePullToRefreshFragment<Record>() {
    private var commonAdapter: CommonAdapter<Record>? = null
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private var mData = ArrayList<Record>()
    override fun loadData() {
        initData()
    }

    override fun init() {
        initAdapter()
        initData()
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Record>(context, R.layout.shop_record_list_item
                , mData) {
            override fun convert(holder: ViewHolder?, t: Record?, position: Int) {
               // price stays empty when recordType is null or not "1", "2" or "5", leaving the
               // amount cell blank. For example, type "1" with currentPrice 30 shows "-￥30", while
               // "2" or "5" shows "+￥30".
               var price="";

                var recordType=t!!.recordType;
                if (recordType!=null){
                    when(recordType){
                        "1"-> {
                            price ="-￥"+ t.currentPrice;
                        }
                        "2"-> {
                            price ="+￥"+ t.currentPrice;
                        }
                        "5"-> {
                            price ="+￥"+ t.currentPrice;
                        }
                    }
                }
                // The quantity shows as "X" plus goodsNum, so a goodsNum of 3 displays "X3".
                holder!!.setText(R.id.money_code, t.createTime).setText(R.id.money_log_title, t.recordTitle).setText(R.id.shop_num, "X"+t.goodsNum).setText(R.id.money_num, price)
            }
        }
        // The layout manager and adapter are set once here, and later responses only notify this
        // adapter.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = commonAdapter
    }

    private fun initData() {
        val map = HashMap<String, String>()
        // page and rows come from the base class and are sent as strings.
        map.put("page", "" + page)
        map.put("rows", "" + rows)
        HttpMethods.getInstance().getShopRecord(map, ProgressSubscriber(context,
                object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Record>>> {

                    override fun onNext(t: BaseModel<BaseList<Record>>?) {
                        if (t!!.isSuccess) {
                            // A null or empty list is treated as a failure, so the base is told
                            // that the refresh or the load-more found nothing.
                            if ((t.data.list != null) && (t.data.list.size != 0)) {
                                if (page == 1) {
                                    // Clearing first makes page 1 a full replacement. The base
                                    // receives the new list before mData is updated.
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
                                if (page == 1) {
                                    pullTorefreshFail()
                                } else {
                                    loadMoreFail()
                                }
                            }
                        } else {
                            // When isSuccess is false, the server's msg is toasted and the same
                            // page-dependent failure path runs.
                            context!!.toast(t.msg)
                            if (page == 1) {
                                pullTorefreshFail()
                            } else {
                                loadMoreFail()
                            }
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        // Any request error shows a fixed message and ends refresh or load-more
                        // according to page.
                        context!!.toast("网络异常、请稍后再试")
                        if (page == 1) pullTorefreshFail() else loadMoreFail()
                    }
                }, false))

    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_shop_transaction_record
    }

    override fun getBundle(extras: Bundle) {

    }
}
