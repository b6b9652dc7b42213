/*
 * Shows a pull-to-refresh list of nearby markets, sorted by price or market, for the device's
 * position. init creates the presenter, attaches its adapter to the recycler view and then asks
 * for location permission. Once permission is held, initLocation stores the coordinates and starts
 * the first load. The presenter reads coordinates, sort field, direction, page and rows back
 * through the IMarketListView getters. Two header rows switch the sort field, swap the arrow icons
 * and flip the direction flags that getSortDir reads.
 */
package com.ixrovik.thetime.ui.market

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.presenter.MarketListPresenter
import com.ixrovik.thetime.mvp.view.IMarketListView
import com.ixrovik.thetime.ui.base.BasePullToRefreshFragment
import com.ixrovik.thetime.utils.LocationUtils
import kotlinx.android.synthetic.main.fragment_market_list.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MarketListNearbyFragment: BasePullToRefreshFragment<MarketList.Market>(),IMarketListView {

    // 全局的位置经纬度
    private var longitudeGps: Double = 0.toDouble()
    /**
     * Both stay 0.0 when no location is found, so the getters then report "0.0".
     */
    private var latitudeGps: Double = 0.toDouble()


    /**
     * While true, getSortDir returns "asc" whatever priceUp or marketUp hold; it is cleared by the
     * first location load or any header tap.
     */
    private var flag = true

    private var flag2 = true

    override fun getUserLng(): String ="$longitudeGps"

    override fun getUserLat(): String = "$latitudeGps"

    /**
     * The tapped item, possibly null, travels to MarketDetailActivity under the "market" extra.
     */
    override fun onItemClick(item: MarketList.Market?) {
        var intent = Intent()
        intent.putExtra("market",item)
        intent.setClass(context,MarketDetailActivity::class.java)
        startActivity(intent)
    }


    override fun isBindEventBus(): Boolean =false

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun pullToRefreshSuccess() {
        super.pullToRefreshSuccess()
    }

    override fun pullToRefreshSuccess(t: MutableList<MarketList.Market>?) {
        super.pullToRefreshSuccess(t)
    }

     override fun loadMoreSuccess(t: MutableList<MarketList.Market>?) {
        super.loadMoreSuccess(t)
    }

    override fun pullToRefreshFail() {
        super.pullTorefreshFail()
    }

    override fun loadMoreFail() {
        super.loadMoreFail()

    }

    /**
     * Example: after a header tap, flag is false; with sortBy "market" and marketUp false the
     * result is "desc". The value depends on the flags at the moment the presenter calls this.
     */
    override fun getSortDir(): String {
        return  if(sortBy=="currentPrice") {
            if (flag) "asc"
            else {
                if (priceUp) "asc"
                else "desc"
            }
        }else{
            if (flag) "asc"
            else {
                if (marketUp) "asc"
                else "desc"
            }
        }

    }

    override fun getBundle(extras: Bundle) {
    }

    override fun getCelebType(): String = "-2"


    override fun getContentLayoutId(): Int = R.layout.fragment_market_list

    override fun getRows(): Int = rows


    //false 是降序  true 是 升序
    private var priceUp = false
    private var marketUp = false


    override fun getSortBy(): String  = sortBy

    override fun getPage(): Int = page
    //设置成价格排序 mark 设置成行情排序 全局变量
    private var sortBy = "currentPrice"

    /**
     * Set in init; loadData and initLocation dereference it with !!, so they must not run before
     * init.
     */
    private  var marketListPresenter: MarketListPresenter? = null

    override fun showError(msg: String?) {
       // A null msg throws here because of the !!.
       activity.toast(msg!!.toString())
    }

    override fun loadData() {
        marketListPresenter!!.loadData()
    }

    private fun getMyLocation() {
        // Only coarse permission is checked, but both are requested under code 0, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 0)
        } else {
            initLocation()
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode == 0) {
                // Only the first result decides. On denial no load starts, so the list stays empty
                // until a refresh or header tap calls loadData.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation()
                } else {
                    activity.toast("拒绝请求")
                }
            }
    }
    private fun initLocation() {
        // A null location keeps the previous coordinates, and the load still runs.
        val location = LocationUtils.getInstance(context).showLocation()
        if (null != location) {
            latitudeGps = location.latitude
            longitudeGps = location.longitude
        }
        marketListPresenter!!.loadData()
        // Runs once: later sorts follow the direction flags, both starting at descending.
        if (flag) {
            flag = false
            priceUp = false
            marketUp = false
        }
    }

    override fun init() {
        marketListPresenter = MarketListPresenter(this)
        marketListPresenter!!.setType("0")
        view.recyclerView.layoutManager = LinearLayoutManager(context)
        view.recyclerView.adapter = marketListPresenter!!.initAdapter()
        // 如果配置错误，不会执行行情的加载
        getMyLocation()
        // Price header: restarts at page 1 and reloads before the flags change. It resets the
        // market arrows and highlights the price arrow from the old priceUp. It then flips priceUp
        // and sets marketUp to true.
        view.rl_1.onClick {
            flag = false
            sortBy = "currentPrice"
            page = 1
            marketListPresenter!!.loadData()
            view.iv_2.imageResource = R.mipmap.iv_market_arrow_up
            view.iv_4.imageResource = R.mipmap.iv_market_arrow_down
            if (priceUp) {
                view.iv_1.imageResource = R.mipmap.iv_market_arrow_blue_up
                view.iv_3.imageResource = R.mipmap.iv_market_arrow_down
            } else {
                view.iv_1.imageResource = R.mipmap.iv_market_arrow_up
                view.iv_3.imageResource = R.mipmap.iv_market_arrow_blue_down
            }
            priceUp =!priceUp
            marketUp =true
         }

        // Market header mirrors the price header. priceUp is set to true and marketUp is flipped
        // after the reload.
        view.rl_2.onClick {
            flag = false
            sortBy = "market"
            page = 1
            marketListPresenter!!.loadData()
            view.iv_1.imageResource = R.mipmap.iv_market_arrow_up
            view.iv_3.imageResource = R.mipmap.iv_market_arrow_down
            if (marketUp) {
                view.iv_2.imageResource = R.mipmap.iv_market_arrow_blue_up
                view.iv_4.imageResource = R.mipmap.iv_market_arrow_down
            } else {
                view.iv_2.imageResource = R.mipmap.iv_market_arrow_up
                view.iv_4.imageResource = R.mipmap.iv_market_arrow_blue_down
            }
            priceUp = true
            marketUp = !marketUp
           }


    }




}
