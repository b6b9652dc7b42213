/*
 * Shows the shop's goods with a type filter and a search box, and hands requests and the adapter
 * to ShopPresenter. The fragment acts as IShopView: the presenter reads the chosen type, the
 * trimmed search text, page and rows from it. Results come back through the pullToRefresh and
 * loadMore callbacks, which here pass through to the base fragment. Choosing a type or tapping
 * search restarts from page 1 through refresh.
 */
package com.ixrovik.thetime.ui.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.presenter.ShopPresenter
import com.ixrovik.thetime.mvp.view.IShopView
import com.ixrovik.thetime.ui.base.BasePullToRefreshFragment

import kotlinx.android.synthetic.main.fragment_shop.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 商城
 */
class ShopFragment : BasePullToRefreshFragment<Goods.Good>(), IShopView {

    private var shopPresenter: ShopPresenter? = null

    /**
     * -1 全部 0 实物 1 服务
     */
    private var goodsType = "-1"

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_shop
    }

    override fun init() {
        // init() 在每次 onStart 时调用，列表只建一次
        if (shopPresenter != null) return
        shopPresenter = ShopPresenter(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = shopPresenter!!.initAdapter()

        tv_all.onClick { chooseType("-1", tv_all) }
        tv_real.onClick { chooseType("0", tv_real) }
        tv_service.onClick { chooseType("1", tv_service) }
        tv_search.onClick { refresh() }

        // Selecting tv_all here highlights it and runs the first load.
        chooseType("-1", tv_all)
    }

    /**
     * All three tabs are greyed first and then only the chosen one is coloured, so exactly one
     * stays highlighted.
     */
    private fun chooseType(type: String, textView: TextView) {
        goodsType = type
        tv_all.setTextColor(Color.parseColor("#626262"))
        tv_real.setTextColor(Color.parseColor("#626262"))
        tv_service.setTextColor(Color.parseColor("#626262"))
        textView.setTextColor(Color.parseColor("#4e8cee"))
        refresh()
    }

    /**
     * Page and refresh state are reset before loadData because the presenter reads the page
     * through getPage; e.g. after scrolling to page 3, tapping tv_real loads page 1 of type "0".
     */
    private fun refresh() {
        isPullToRefresh = true
        loadMoreSuccess = true
        page = 1
        xRefreshView.setPullLoadEnable(true)
        xRefreshView.setLoadComplete(false)
        shopPresenter!!.loadData()
    }

    override fun loadData() {
        shopPresenter!!.loadData()
    }

    override fun onItemClick(good: Goods.Good?) {
        openDetail(good!!)
    }

    override fun onBuyClick(good: Goods.Good?) {
        openDetail(good!!)
    }

    private fun openDetail(good: Goods.Good) {
        val intent = Intent()
        intent.putExtra("goodsId", good.goodsId)
        intent.setClass(mContext, ShopDetailActivity::class.java)
        startActivity(intent)
    }

    override fun getGoodsType(): String {
        return goodsType
    }

    override fun getUserRealName(): String {
        // Returns the search box text with surrounding spaces trimmed, read fresh at each request.
        return et_search.text.toString().trim()
    }

    override fun getPage(): Int {
        return page
    }

    override fun getRows(): Int {
        return rows
    }

    override fun pullToRefreshSuccess() {
        super.pullToRefreshSuccess()
    }

    override fun pullToRefreshSuccess(data: MutableList<Goods.Good>?) {
        super.pullToRefreshSuccess(data)
    }

    override fun loadMoreSuccess(data: MutableList<Goods.Good>?) {
        super.loadMoreSuccess(data)
    }

    /**
     * Bridges the view's pullToRefreshFail name to the base's pullTorefreshFail.
     */
    override fun pullToRefreshFail() {
        super.pullTorefreshFail()
    }

    override fun loadMoreFail() {
        super.loadMoreFail()
    }

    override fun showError(msg: String?) {
        // A null message throws here.
        mContext.toast(msg!!)
    }

    override fun getBundle(extras: Bundle) {
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
