/*
 * Shows a fixed market list: celebrity type "1", sorted by currentPrice ascending, with no user
 * location. init creates a MarketListPresenter with this fragment as its view, gives the
 * RecyclerView the presenter's adapter and a vertical divider, and loads the first page. The
 * getters return constants, except page and rows, which come from the base fragment. Tapping an
 * item opens MarketDetailActivity.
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

import org.jetbrains.anko.toast

class MarketListRisingFragment : BasePullToRefreshFragment<MarketList.Market>(), IMarketListView {

    /**
     * Passes the tapped market under the key "market" to MarketDetailActivity.
     */
    override fun onItemClick(market: MarketList.Market?) {
        val intent = Intent()
        intent.putExtra("market", market)
        intent.setClass(context, MarketDetailActivity::class.java)
        startActivity(intent)
    }
    private var marketListPresenter: MarketListPresenter? = null

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getBundle(extras: Bundle) {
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

    }
    override fun pullToRefreshFail() {
        super.pullTorefreshFail()
    }

    override fun loadMoreFail() {
        super.loadMoreFail()
    }

    /**
     * The order is fixed; no header tap changes it here.
     */
    override fun getSortDir(): String {
        return "asc"
    }

    /**
     * Empty values, so no user location is supplied for either coordinate.
     */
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
        return "currentPrice"
    }

    override fun getPage(): Int {
        return page
    }

    override fun showError(msg: String?) {
        activity.toast(msg!!.toString())
    }

    /**
     * The celebrity type is always "1", whatever arguments the fragment has.
     */
    override fun getCelebType(): String {
        return "1"
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    /**
     * Depends on init having created marketListPresenter; otherwise the !! throws.
     */
    override fun loadData() {
        marketListPresenter!!.loadData()
    }

    override fun init() {
        // The presenter has to exist before its adapter is attached and before the first load.
        marketListPresenter = MarketListPresenter(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = marketListPresenter!!.initAdapter()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        marketListPresenter!!.loadData()
    }

}
