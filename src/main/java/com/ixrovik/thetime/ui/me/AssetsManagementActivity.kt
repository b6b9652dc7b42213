/*
 * Shows the user's asset totals and a list of their holdings. Each row gets profit colouring, an
 * expandable detail area, and buttons that lead to buying, selling or the market detail screen.
 * init wires the back button, builds the adapter over marketDetailStockData and fetches data.
 * onResume fetches again, so the figures refresh after returning from another screen. initData
 * refills the shared list in place and then asks the adapter to redraw, so the adapter and the
 * fetch code must keep using the same list object.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.Assets
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.StockList
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.market.BuyMarketActivity
import com.ixrovik.thetime.ui.market.MarketDetailActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_assets_management.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 资产管理
 */
class AssetsManagementActivity : BaseActivity() {

    /**
     * Stays null until initAdapter runs; initData checks it before notifying.
     */
    private var marketStockDetailAdapter: CommonAdapter<StockList.Stock>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_assets_management
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun init() {
        iv_left.onClick { finish() }
        initAdapter()
        initData()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initAdapter() {
        // The adapter is given marketDetailStockData itself, so later clear and addAll calls on
        // that list change what it displays.
        marketStockDetailAdapter = object : CommonAdapter<StockList.Stock>(getMContext(), R.layout.market_detail_stock_list_item, marketDetailStockData) {
            override fun convert(holder: ViewHolder?, t: StockList.Stock?, position: Int) {
                // The percent pattern multiplies by 100 and keeps at most two decimals, e.g. a
                // rate of 0.0523 shows as 5.23% and 0.1 shows as 10%.
                val decimalFormat = DecimalFormat("#.##%")
                // profitAndLoss and profitAndLossRate are parsed as doubles, so text that is not a
                // number throws here. A value above zero is drawn red with an explicit plus sign,
                // e.g. 12.5 becomes +12.5 and a rate of 0.03 becomes +3%.
                if (t!!.profitAndLoss.toDouble() > 0) {
                    holder!!.setTextColor(R.id.tv_loss, Color.parseColor("#ff1010"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#ff1010"))
                            .setText(R.id.tv_loss, "+" + t.profitAndLoss)
                            .setText(R.id.tv_loss_point, "+" + decimalFormat.format(t.profitAndLossRate.toDouble()))
                } else if (t.profitAndLoss.toDouble() == 0.0) {
                    // A value of exactly zero is drawn grey with no sign.
                    holder!!.setTextColor(R.id.tv_loss, Color.parseColor("#323232"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#323232"))
                            .setText(R.id.tv_loss, t.profitAndLoss)
                            .setText(R.id.tv_loss_point, decimalFormat.format(t.profitAndLossRate.toDouble()))
                } else {
                    // Losses are drawn green with no added sign, so any minus comes from the
                    // value's own text.
                    holder!!.setTextColor(R.id.tv_loss, Color.parseColor("#39c680"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#39c680"))
                            .setText(R.id.tv_loss, t.profitAndLoss)
                            .setText(R.id.tv_loss_point, decimalFormat.format(t.profitAndLossRate.toDouble()))
                }
                // isOpen is kept on the item, so when a recycled row is rebound the ll_wei area is
                // shown or hidden to match the last toggle for that holding.
                holder.setText(R.id.tv_time_user, t.userRealname)
                        .setText(R.id.tv_market_value, t.totalValue)
                        .setText(R.id.tv_have, t.totalTimeNum)
                        .setText(R.id.tv_have_value, t.timeNum)
                        .setText(R.id.tv_cost, t.costPrice)
                        .setText(R.id.tv_new_price, t.currentPrice)
                        .setVisible(R.id.iv_open, true)
                        .setVisible(R.id.ll_wei, t.isOpen)
                        .setOnClickListener(R.id.iv_open, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The toggle flips isOpen and changes visibility on this holder
                                // directly, without notifying the adapter; position is the one
                                // captured when the row was bound.
                                if (!t.isOpen) {
                                    holder.setVisible(R.id.ll_wei, true)
                                    t.isOpen = true
                                    marketDetailStockData.removeAt(position)
                                    marketDetailStockData.add(position, t)
                                } else {
                                    holder.setVisible(R.id.ll_wei, false)
                                    t.isOpen = false
                                    marketDetailStockData.removeAt(position)
                                    marketDetailStockData.add(position, t)
                                }
                            }
                        })
                        .setOnClickListener(R.id.tv_buy_in, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Only timeId, currentPrice and userRealname are copied into the
                                // Market handed to the trade screen.
                                val market = MarketList().Market()
                                market.timeId = t.timeId
                                market.currentPrice = t.currentPrice
                                market.userRealname = t.userRealname
                                val intent = Intent()
                                // One screen handles both directions: "1" here for buying, "0" in
                                // the sell handler below.
                                intent.putExtra("isBuy", "1")
                                intent.putExtra("market", market)
                                intent.setClass(this@AssetsManagementActivity, BuyMarketActivity::class.java)
                                startActivity(intent)
                            }
                        })
                        .setOnClickListener(R.id.rl_sell, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val market = MarketList().Market()
                                market.timeId = t.timeId
                                market.currentPrice = t.currentPrice
                                market.userRealname = t.userRealname
                                val intent = Intent()
                                intent.putExtra("isBuy", "0")
                                intent.putExtra("market", market)
                                intent.setClass(this@AssetsManagementActivity, BuyMarketActivity::class.java)
                                startActivity(intent)
                            }
                        })
                        .setOnClickListener(R.id.tv_detail, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val market = MarketList().Market()
                                market.timeId = t.timeId
                                market.currentPrice = t.currentPrice
                                market.userRealname = t.userRealname
                                // The detail screen also receives timeCode, which the trade
                                // handlers do not set.
                                market.timeCode = t.timeCode
                                val intent = Intent()
                                intent.putExtra("market", market)
                                intent.setClass(this@AssetsManagementActivity, MarketDetailActivity::class.java)
                                startActivity(intent)
                            }
                        })
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(getMContext())
        recyclerView.adapter = marketStockDetailAdapter
    }

    private fun initData() {
        // Because the list is cleared before new holdings are added, repeated calls from init and
        // onResume replace rows instead of duplicating them.
        HttpMethods.getInstance().getAssetsDetail(ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Assets>> {
            override fun onNext(data: BaseModel<Assets>?) {
                // data is asserted non-null, so a null response throws here. A response that is
                // not successful only shows its msg and keeps the old totals and rows.
                if (data!!.isSuccess()) {
                    marketDetailStockData.clear()
                    tv_total_money.text = data.data.info.totalAmount
                    tv_position_money.text = data.data.info.totalValue
                    tv_wallet_money.text = data.data.info.walletBalance
                    marketDetailStockData.addAll(data.data.list)
                    if (marketStockDetailAdapter != null) {
                        marketStockDetailAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    toast(data.msg)
                }
            }

            // Errors are ignored, leaving the previously shown totals and rows unchanged.
            override fun onError(t: Throwable?) {

            }
        }, false))
    }

    /**
     * Although declared below the methods, this list is initialised during construction, before
     * any lifecycle callback, so initAdapter always receives a non-null list.
     */
    private var marketDetailStockData: ArrayList<StockList.Stock> = ArrayList()
}
