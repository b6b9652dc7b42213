/*
 * Shows the entrust records for the user ID from InfoUtils as a paged, pull-to-refresh list, and
 * opens EntrustDetailActivity for a tapped row. init builds the adapter over mData and then
 * fetches the first page. The base class calls loadData for later refreshes and pages, which
 * reruns the same request with its page and rows values. Page 1 replaces mData and later pages
 * append to it; each result is then reported back to the base class so it can end the refresh or
 * load-more state.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Entrust
import com.ixrovik.thetime.ui.base.BasePullToRefreshActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.InfoUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_entrust_list.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import java.util.ArrayList
import java.util.HashMap

class EntrustListActivity : BasePullToRefreshActivity<Entrust>() {
    private var commonAdapter: CommonAdapter<Entrust>? = null

    /**
     * The adapter is given this list by reference. It is only changed in place and never
     * reassigned, so a change becomes visible once notifyDataSetChanged runs.
     */
    private var mData: ArrayList<Entrust> = ArrayList()

    override fun init() {
        super.init()
        // The adapter is attached before the first request, so incoming rows have a list and a
        // RecyclerView to land in.
        initAdapter()
        initData()
        iv_left.onClick {
            finish()
        }
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Entrust>(mContext, R.layout.market_detail_stock_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: Entrust?, position: Int) {
                // The sign and the colour both depend on proxyType: 0 gives '+' and the first
                // colour, and any other value gives '-' and the second. createTime is shown twice,
                // once as a date and once as a time of day.
                holder!!.setText(R.id.tv_type, t!!.userRealname).setText(R.id.tv_market_value, t.timeCode)
                        .setText(R.id.tv_loss, DateUtils.getDataYMD(t.createTime,"yy.MM.dd")).setText(R.id.tv_loss_point, DateUtils.getDataYMD(t.createTime,"HH.mm.ss"))
                        .setText(R.id.tv_have, t.proxyNum).setText(R.id.tv_have_value, (if (t.proxyType.toInt() == 0) '+' else '-') + t.proxyDoneNum)
                        .setTextColor(R.id.tv_have_value, Color.parseColor(if (t.proxyType.toInt() == 0) "#fd4545" else "#4e8cee"))
                        .setText(R.id.tv_cost, t.proxyPrice).setText(R.id.tv_new_price, t.averagePrice)
                // A done count of zero replaces the signed text set above with a plain "0".
                if (t.proxyDoneNum.toInt() == 0) {
                    holder.setText(R.id.tv_have_value, "0")
                }
                // The icon is hidden first because recycled ViewHolders keep the previous row's
                // visibility. A status other than "2" or "3" therefore leaves it hidden.
                holder.setVisible(R.id.iv_done, false)
                when (t.proxyStatus) {
                    "1" -> {
                        holder.setVisible(R.id.iv_done, false)
                    }
                    "2" -> {
                        holder.setVisible(R.id.iv_done, true).setImageResource(R.id.iv_done, R.mipmap.iv_success)
                    }
                    "3" -> {
                        holder.setVisible(R.id.iv_done, true).setImageResource(R.id.iv_done, R.mipmap.iv_fail)
                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = commonAdapter
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position indexes mData directly, which holds because the adapter draws
                // exactly that list. Passing the Entrust as an extra requires it to be
                // Serializable or Parcelable.
                val entrust = mData[position]
                val intent = Intent()
                intent.putExtra("entrust",entrust)
                intent.setClass(this@EntrustListActivity,EntrustDetailActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves the long press unconsumed.
                return false
            }

        })
    }

    private fun initData() {
        val map: HashMap<String, String> = HashMap()
        map.put("userId", InfoUtils.getID())
        map.put("page", "$page")
        map.put("rows", "$rows")
        HttpMethods.getInstance().getMyProxy(map, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Entrust>>> {
            override fun onNext(t: BaseModel<BaseList<Entrust>>?) {
                if (t!!.isSuccess) {
                    // A null or empty list means there is nothing new, and mData is left
                    // untouched. On page 1 this ends the refresh as failed; on a later page it
                    // ends load-more.
                    if (t.data.list == null || t.data.list.size == 0) {
                        if (page == 1) {
                            pullTorefreshFail()
                        } else {
                            loadMoreFail()
                        }
                    } else {
                        if (page == 1) {
                            // Clearing before adding makes a refresh replace the old rows instead
                            // of duplicating them.
                            mData.clear()
                            mData.addAll(t.data.list)
                            pullToRefreshSuccess(t.data.list)
                        } else {
                            mData.addAll(t.data.list)
                            loadMoreSuccess(t.data.list)
                        }
                        commonAdapter?.notifyDataSetChanged()
                    }
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {
                // A transport or parse error ends whichever mode the current page value implies,
                // the same way an empty result does.
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }
        },false))
    }

    override fun loadData() {
        // Refresh and load-more both go through initData, which reads page at call time.
        initData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_entrust_list
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

}
