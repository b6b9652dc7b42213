/*
 * Shows a list of markets for the celebrity type given in the fragment's arguments, with two
 * header rows that pick the sort column and direction. init creates a MarketListPresenter with
 * this fragment as its view, sets up the RecyclerView with the presenter's adapter and loads the
 * first page. The getters expose the current celebrity type, sort column, direction, page and
 * rows. Each header tap sets the column, resets page to 1, reloads, redraws the arrow icons and
 * then flips that column's direction for the next tap.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.presenter.MarketListPresenter
import com.ixrovik.thetime.mvp.view.IMarketListView
import com.ixrovik.thetime.ui.base.BasePullToRefreshFragment

import kotlinx.android.synthetic.main.fragment_market_list.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MarketListCelebTypeFragment() : BasePullToRefreshFragment<MarketList.Market>(), IMarketListView {

    /**
     * Puts the tapped market under the key "market" and opens MarketDetailActivity with it.
     */
    override fun onItemClick(market: MarketList.Market?) {
        val intent = Intent()
        intent.putExtra("market", market)
        intent.setClass(context, MarketDetailActivity::class.java)
        startActivity(intent)
    }
    private var marketListPresenter: MarketListPresenter? = null
    /**
     * Direction reported for the market column while flag is false: true gives "asc", false gives
     * "desc"; a tap on rl_2 flips it after reloading, and a tap on rl_1 sets it to true.
     */
    private var marketUp: Boolean = false
    /**
     * Same rule for the price column: rl_1 flips it after reloading and rl_2 sets it to true.
     */
    private var priceUp: Boolean = false
    /**
     * Only "currentPrice" and "market" are set here; any value other than "currentPrice" makes
     * getSortDir read marketUp.
     */
    private var sortBy = "currentPrice"
    // Stays true until the user picks a sort column; until then the order is ascending
    private var flag = true
    /**
     * Empty until init copies it from the arguments.
     */
    private var celebType:String = ""

    override fun getBundle(extras: Bundle) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market_list
    }

    override fun pullToRefreshSuccess() {
        super.pullToRefreshSuccess()
    }
    override fun pullToRefreshSuccess(data: MutableList<MarketList.Market>?) {
        super.pullToRefreshSuccess(data)
    }

    override fun loadMoreSuccess(data: MutableList<MarketList.Market>?) {
        super.loadMoreSuccess(data)
    }
    override fun pullToRefreshFail() {
        super.pullTorefreshFail()

    }

    override fun loadMoreFail() {
        super.loadMoreFail()
    }

    /**
     * Example: before any tap flag is true, so this gives "asc"; after a first rl_1 tap flag is
     * false and priceUp is still false when loadData is called, so it gives "desc".
     */
    override fun getSortDir(): String {
        return when {
            sortBy == "currentPrice" -> when {
                flag -> "asc"
                priceUp -> "asc"
                else -> "desc"
            }
            else -> when {
                flag -> "asc"
                marketUp -> "asc"
                else -> "desc"
            }
        }
    }

    override fun getUserLat(): String {
        return ""
    }

    override fun getUserLng(): String {
        return ""
    }

    override fun getRows(): Int {
        return rows
    }

    override fun getSortBy(): String {
        return sortBy
    }

    override fun getPage(): Int {
        return page
    }

    override fun showError(msg: String?) {
        activity.toast(msg!!.toString())
    }

    override fun getCelebType(): String {
        return celebType
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    /**
     * marketListPresenter is only set in init, so calling this earlier throws.
     */
    override fun loadData() {
        marketListPresenter!!.loadData()
    }

    override fun init() {
        // The fragment must be created with arguments holding "celebType"; a missing bundle throws
        // here.
        celebType = arguments!!.getString("celebType")
        // The presenter has to exist before the adapter is set and before loadData runs below.
        marketListPresenter = MarketListPresenter(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = marketListPresenter!!.initAdapter()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        marketListPresenter!!.loadData()


        rl_1.onClick {
            flag = false
            sortBy = "currentPrice"
            // Restarts paging so the re-sorted list loads from its first page.
            page = 1
            marketListPresenter!!.loadData()
            iv_2.setImageResource(R.mipmap.iv_market_arrow_up)
            iv_4.setImageResource(R.mipmap.iv_market_arrow_down)
            // Blue up when priceUp is true, blue down otherwise, matching the direction getSortDir
            // reported to the loadData call above.
            if (priceUp) {
                iv_1.setImageResource(R.mipmap.iv_market_arrow_blue_up)
                iv_3.setImageResource(R.mipmap.iv_market_arrow_down)
            } else {
                iv_1.setImageResource(R.mipmap.iv_market_arrow_up)
                iv_3.setImageResource(R.mipmap.iv_market_arrow_blue_down)
            }
            // Flipped only after loadData, so the next tap on this header requests the opposite
            // direction.
            priceUp = !priceUp
            // Makes the next rl_2 tap start at "asc".
            marketUp = true
        }
        rl_2.onClick {
            flag = false
            sortBy = "market"
            page = 1
            marketListPresenter!!.loadData()
            iv_1.setImageResource(R.mipmap.iv_market_arrow_up)
            iv_3.setImageResource(R.mipmap.iv_market_arrow_down)
            if (marketUp) {
                iv_2.setImageResource(R.mipmap.iv_market_arrow_blue_up)
                iv_4.setImageResource(R.mipmap.iv_market_arrow_down)
            } else {
                iv_2.setImageResource(R.mipmap.iv_market_arrow_up)
                iv_4.setImageResource(R.mipmap.iv_market_arrow_blue_down)
            }
            // Makes the next rl_1 tap start at "asc".
            priceUp = true
            marketUp = !marketUp
        }
    }
}
