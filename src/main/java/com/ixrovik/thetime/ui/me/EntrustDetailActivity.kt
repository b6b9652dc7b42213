/*
 * Shows one entrust order passed in the intent, lists its fill records and any revoke record, and
 * lets the user revoke it. init fills the header from the "entrust" extra, builds the adapter over
 * mData, then calls initData to load the records. initData rebuilds mData in place on each
 * successful response, sets the revoke button's visibility and the status note, and notifies the
 * adapter. The confirmation dialog leads to proxyRevoke, which calls initData again on success so
 * the new revoke row appears.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Entrust
import com.ixrovik.thetime.mvp.model.RecordList
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.InfoUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_entrust_detail.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import luoying.sweetalertdialog.SweetAlertDialog
import java.util.ArrayList
import java.util.HashMap

class EntrustDetailActivity : BaseActivity() {

    /**
     * The adapter is given this exact list object, so it must be changed in place with clear and
     * add; assigning a new list here would leave the adapter drawing the old one.
     */
    private var mData = ArrayList<RecordList.Record>()

    private var commonAdapter: CommonAdapter<RecordList.Record>? = null

    @SuppressLint("SetTextI18n")
    override fun init() {
        // The cast throws if the caller did not put an Entrust under the key "entrust".
        val entrust = intent.getSerializableExtra("entrust") as Entrust
        tv_time.text = "委托时间    " + DateUtils.getDataYMD(entrust.createTime, "yyyy.MM.dd HH:mm:ss")
        tv_name.text = "证券名称    " + entrust.userRealname + "[" + entrust.timeCode + "]"
        tv_entrust_price.text = "委托价格    " + entrust.proxyPrice
        tv_entrust_num.text = "委托数量    " + entrust.proxyNum
        tv_price.text = "成交均价    " + entrust.averagePrice
        tv_num.text = "成交数量    " + entrust.proxyDoneNum
        // Only the string "0" gives the buy label and icon; any other proxyType value, null
        // included, falls through to sell.
        if (entrust.proxyType == "0") {
            tv_type.text = "订单类型   " + "买"
            iv_type.setImageResource(R.mipmap.iv_entrust_buy)
        } else {
            tv_type.text = "订单类型   " + "卖"
            iv_type.setImageResource(R.mipmap.iv_entrust_sale)
        }
        // The adapter is built before the first request so that the response's notify call has an
        // adapter to update.
        initAdapter()
        initData(entrust.proxyId)
        bt_sub.onClick {
            val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            pDialog.setTitleText("提示")
            pDialog.setContentText("确定撤单吗？")
            pDialog.setConfirmText("确定")
            pDialog.setCancelText("取消")
            pDialog.showCancelButton(true)
            pDialog.setOnCancelListener {
                pDialog.dismiss()
            }
            // The dialog is dismissed before the request starts, and the revoke uses the same
            // proxyId that the header came from.
            pDialog.setConfirmClickListener {
                pDialog.dismissWithAnimation()
                proxyRevoke(entrust.proxyId)
            }
            pDialog.show()
        }
        iv_left.onClick {
            finish()
        }
    }

    /**
     * On success this reloads the detail, which appends the revoke record and re-checks the
     * button; on failure it shows the server message. onError does nothing here.
     */
    fun proxyRevoke(proxyId: String) {
        HttpMethods.getInstance().proxyRevoke(proxyId, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<RecordList>> {
            override fun onError(throwable: Throwable?) {
            }

            override fun onNext(t: BaseModel<RecordList>) {
                if (t.isSuccess) {
                    initData(proxyId)
                    toast("撤单成功")
                    bt_sub.visibility = View.GONE
                } else {
                    toast(t.msg)
                }
            }
        }, false))
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<RecordList.Record>(this, R.layout.entrust_detail_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: RecordList.Record, position: Int) {
                // The isSuccess flag set in initData picks the columns: fill rows show recordNum,
                // and the revoke row shows revokeNum.
                holder!!.setText(R.id.tv_num, if (t.isSuccess) t.recordNum else t.revokeNum)
                        .setText(R.id.tv_operate, if (t.isSuccess) "成交" else "撤单")
                        .setText(R.id.tv_time, DateUtils.getDataYMD(t.createTime, "yy/MM/dd") + "\n" + DateUtils.getDataYMD(t.createTime, "HH:mm:ss"))
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
    }

    /**
     * Requests the records for this order and current user. Each successful call replaces the
     * whole list, so it can be run again after a revoke.
     */
    private fun initData(proxyId: String) {
        val map = HashMap<String, String>()
        map.put("proxyId", proxyId)
        map.put("userId", InfoUtils.getID())
        HttpMethods.getInstance().getProxyDetail(map, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<RecordList>> {
            override fun onError(throwable: Throwable?) {
            }

            override fun onNext(t: BaseModel<RecordList>) {
                if (t.isSuccess) {
                    // Clearing first stops rows from being duplicated when this runs a second time
                    // after a revoke.
                    mData.clear()
                    if (t.data.list != null && t.data.list.size != 0) {
                        for (record in t.data.list) {
                            record.isSuccess = true
                            mData.add(record)
                        }
                    }
                    // The revoke record always goes last, after the fills. If it exists, the
                    // button is hidden whatever the status is, so status 1 with a revoke record
                    // still hides it.
                    if (t.data.trRevoke != null) {
                        bt_sub.visibility = View.GONE
                        t.data.trRevoke.isSuccess = false
                        mData.add(t.data.trRevoke)
                    } else if (t.data.proxyStatus == 1) {
                        bt_sub.visibility = View.VISIBLE
                    } else {
                        bt_sub.visibility = View.GONE
                    }
                    if (commonAdapter != null) {
                        commonAdapter!!.notifyDataSetChanged()
                    }
                    // Only statuses 0 to 3 set a note; any other value leaves tv_describe
                    // unchanged.
                    when(t.data.proxyStatus) {
                        0-> {
                            tv_describe.setText("备注    待支付")
                        }
                        1-> {
                            tv_describe.setText("备注    委托中")
                        }
                        2-> {
                            tv_describe.setText("备注    已完成")
                        }
                        3-> {
                            tv_describe.setText("备注    已撤单")
                        }
                    }
                } else {
                    toast(t.msg)
                }
            }
        }, false))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_entrust_detail
    }

    /**
     * Left empty because isBindEventBus returns false.
     */
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun isBindEventBus(): Boolean {
        return false
    }
}
