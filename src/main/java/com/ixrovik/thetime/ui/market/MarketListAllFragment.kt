/*
 * Shows a pull-to-refresh list of markets that the user can re-sort by price or by market with two
 * header rows. init builds a MarketListPresenter over this fragment, installs the presenter's
 * adapter and loads the first page. The presenter reads its request parameters back through the
 * getters here: sort field, direction, page, rows, celeb type and coordinates. Results come back
 * through the refresh and load-more callbacks, which hand them to the base class. The header
 * clicks change the shared sort state in sortBy, flag, priceUp and marketUp, and getSortDir reads
 * it.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent
import android.os.Bundle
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

class MarketListAllFragment : BasePullToRefreshFragment<MarketList.Market>(), IMarketListView {

    /**
     * Set in init; every !! use below depends on init having run first.
     */
    private var marketListPresenter: MarketListPresenter? = null
    /**
     * Direction of each column; a click on one header resets the other column's value to true.
     */
    private var marketUp: Boolean = false
    private var priceUp: Boolean = false
    private var flag = true//首次点击前，默认上升
    private var sortBy = "currentPrice"//默认按当前价格排序


    override fun onItemClick(market: MarketList.Market?) {
        val intent = Intent()
        // This putExtra overload compiles only because Market is Parcelable or Serializable.
        intent.putExtra("market", market)
        intent.setClass(context, MarketDetailActivity::class.java)
        startActivity(intent)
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
     * While flag is true (no header clicked yet), every load asks for "asc". After that, the
     * active column decides. For example, the first rl_1 click turns priceUp from false to true,
     * giving "asc", and a second click gives "desc".
     */
    override fun getSortDir() = if (sortBy == "currentPrice") {
        if (flag) "asc" else if (priceUp) "asc" else "desc"
    } else {
        if (flag) "asc" else if (marketUp) "asc" else "desc"
    }

    override fun getRows() = rows

    override fun getSortBy() = sortBy

    override fun getPage() = page

    /**
     * No location is sent; both coordinates are empty strings.
     */
    override fun getUserLng(): String {
        return ""
    }

    override fun getUserLat(): String {
        return ""
    }

    override fun showError(msg: String?) {
        activity.toast(msg!!.toString())
    }

    override fun loadData() {
        marketListPresenter!!.loadData()
    }

    override fun init() {
        // The presenter must exist before the adapter, the first load and the click handlers use
        // it.
        marketListPresenter = MarketListPresenter(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = marketListPresenter!!.initAdapter()
        marketListPresenter!!.loadData()
        rl_1.onClick {
            flag = false
            sortBy = "currentPrice"
            priceUp = !priceUp
            // Restarting at page 1 makes the reload begin a fresh list in the new order.
            page = 1
            marketListPresenter!!.loadData()
            iv_2.setImageResource(R.mipmap.iv_market_arrow_up)
            iv_4.setImageResource(R.mipmap.iv_market_arrow_down)
            if (priceUp) {
                iv_1.setImageResource(R.mipmap.iv_market_arrow_blue_up)
                iv_3.setImageResource(R.mipmap.iv_market_arrow_down)
            } else {
                iv_1.setImageResource(R.mipmap.iv_market_arrow_up)
                iv_3.setImageResource(R.mipmap.iv_market_arrow_blue_down)
            }
            // After a price sort, the next market click sees true and shows the blue up arrow.
            marketUp = true
        }
        // Unlike the price header, this handler reloads and picks arrows before marketUp flips, so
        // the old value is the direction of this click. First click: false, so the blue down arrow
        // shows and getSortDir gives "desc" if read at that moment. The value then becomes true
        // for the next click.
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
            priceUp = true
            marketUp = !marketUp
        }
    }

    /**
     * Handed to the presenter as this list's celeb type.
     */
    override fun getCelebType(): String {
        return "-1"
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getBundle(extras: Bundle) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market_list
    }
}
