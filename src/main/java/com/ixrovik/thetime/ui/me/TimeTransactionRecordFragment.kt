/*
 * Shows a paged list of time transaction records. init sets up a RecyclerView adapter over mData
 * and asks for the first page. loadData, an override from the pull-to-refresh base, requests again
 * with the base's page and rows. On page 1 a response replaces the list, and on later pages it
 * appends. Either way the base is told of success or failure, so it can end its refresh or
 * load-more state.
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

class TimeTransactionRecordFragment : BasePullToRefreshFragment<Record>() {
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private var mData = ArrayList<Record>()
    private var commonAdapter : CommonAdapter<Record>? = null

    override fun getBundle(extras: Bundle) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_shop_transaction_record
    }

    override fun loadData() {
        initData()
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun init() {
        initAdapter()
        initData()
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    private fun initAdapter(){
        commonAdapter = object : CommonAdapter<Record>(context,R.layout.time_record_list_item,mData){
            override fun convert(holder: ViewHolder?, t: Record?, position: Int) {
                // Only type "1" is shown as spending. Type "1" with currentPrice 5 shows "-￥5",
                // and any other type shows "+￥5".
                holder!!.setText(R.id.tv_time,t!!.createTime)
                        .setText(R.id.tv_record,t.recordTitle)
                        .setText(R.id.tv_price,if (t.recordType == "1") "-￥"+t.currentPrice else "+￥"+t.currentPrice)
                // Types 0, 1 and 2 show recordNum with an "s" suffix, such as "30s". Other types
                // hide the field, which also clears a recycled row that showed it before.
                when(t.recordType){
                    "0","1","2" -> holder.setText(R.id.tv_content,t.recordNum+"s").setVisible(R.id.tv_content,true)
                    else -> {
                        holder.setVisible(R.id.tv_content,false)
                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = commonAdapter
    }
    private fun initData(){
        val hashMap = HashMap<String,String>()
        // page and rows come from the base class. page 1 means a refresh, and any other value
        // means a load-more.
        hashMap["page"] = page.toString()
        hashMap["rows"] = rows.toString()
        HttpMethods.getInstance().getTimeRecord(hashMap,ProgressSubscriber(context,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Record>>>{
            // A network error ends whichever mode is active, chosen by the current page.
            override fun onError(throwable: Throwable?) { if (page == 1) pullTorefreshFail() else loadMoreFail() }
            override fun onNext(t: BaseModel<BaseList<Record>>?) {
                if(t!!.isSuccess){
                    // A null or empty list is treated as failure, so mData stays as it was and the
                    // base ends loading.
                    if(t.data.list != null && t.data.list.size != 0){
                        if (page == 1){
                            // Clearing only on page 1 makes a refresh replace the rows, while
                            // later pages are appended after them.
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        }else{
                            loadMoreSuccess(t.data.list)
                        }
                        // mData is filled here for every page, after the clear above, and then the
                        // adapter redraws.
                        mData.addAll(t.data.list)
                        commonAdapter?.notifyDataSetChanged()
                    }else{
                        if(page == 1){
                            pullTorefreshFail()
                        }else{
                            loadMoreFail()
                        }
                    }
                }else{
                    // A response flagged unsuccessful shows the server message, then ends the
                    // active mode the same way an error does.
                    context!!.toast(t.msg)
                    if(page == 1){
                        pullTorefreshFail()
                    }else{
                        loadMoreFail()
                    }
                }
            }
        },false))
    }
}
