/*
 * Fills a two-slot home card from one page of users fetched by total value, as the result handler
 * for that request. A successful empty page resets the fragment's page to 1 and asks it to load
 * again, so loading depends on the fragment's shared page counter. Otherwise the first user fills
 * the left slot and, when the page holds exactly two users, the second fills the right slot. Each
 * slot's buy button opens MarketDetailActivity with a Market built from that user. A failed result
 * shows its message as a toast, and onError does nothing.
 */
package com.ixrovik.thetime.ui.home

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.market.MarketDetailActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.Utils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Every view lookup goes through fragment.view!!, so results must arrive while the fragment's view
 * exists, or the lookup throws.
 */
class HomeFragmentTotalValueListener (private val fragment: HomeFragment) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<User>>> {
    override fun onError(throwable: Throwable?) {
    }

    /**
     * A null result throws here because of t!!, before any success check.
     */
    override fun onNext(t: BaseModel<BaseList<User>>?) {
        if (t!!.isSuccess) {
            if (t.data.list.size == 0) {
                // Past the last page: start over from the first one (an empty first page has none to show)
                if (fragment.page > 1) {
                    fragment.page = 1
                    fragment.loadTotalValueData(fragment.page)
                }
            } else {
                // Only a size of exactly two fills the right slot; a page of three users goes to
                // the else branch and hides it, and only index 0 is shown.
                if (t.data.list.size == 2) {
                    fragment.view!!.findViewById<RelativeLayout>(R.id.rl_right).visibility = View.VISIBLE
                    GlideUtils.getInstance().initCircleImage(fragment.context, t.data.list[1].userHeadimg, fragment.view!!.findViewById<ImageView>(R.id.iv_header_right))
                    fragment.view!!.findViewById<TextView>(R.id.tv_name_right).text = t.data.list[1].userRealname
                    fragment.view!!.findViewById<TextView>(R.id.tv_time_right).text = Html.fromHtml("当前价" + "<font color='#fd4545'>" + t.data.list[1].currentPrice + "</font>" + "元")
                    fragment.view!!.findViewById<TextView>(R.id.tv_money_right).text = Html.fromHtml("当前市值" + "<font color='#fd4545'>" + Utils.formatNumber(t.data.list[1].totalValue.toDouble()) + "</font>")
                    // The click lambda captures this page's t, and each new page sets a fresh
                    // listener that points at its own users.
                    fragment.view!!.findViewById<Button>(R.id.bt_buy_right).onClick {
                        val market = MarketList().Market()
                        market.userId = t.data.list[1].userId
                        market.timeId = t.data.list[1].timeId
                        market.userRealname = t.data.list[1].userRealname
                        market.timeCode = t.data.list[1].timeCode
                        val intent = Intent()
                        intent.putExtra("market", market)
                        intent.setClass(fragment.context, MarketDetailActivity::class.java)
                        fragment.startActivity(intent)
                    }
                } else {
                    // INVISIBLE keeps the right slot's layout space while hiding its stale
                    // content.
                    fragment.view!!.findViewById<RelativeLayout>(R.id.rl_right).visibility = View.INVISIBLE
                }
                // Index 0 always exists here, since the empty case was handled above.
                GlideUtils.getInstance().initCircleImage(fragment.context, t.data.list[0].userHeadimg, fragment.view!!.findViewById<ImageView>(R.id.iv_header_left))
                fragment.view!!.findViewById<TextView>(R.id.tv_name_left).text = t.data.list[0].userRealname
                fragment.view!!.findViewById<TextView>(R.id.tv_time_left).text = Html.fromHtml("当前价" + "<font color='#fd4545'>" + t.data.list[0].currentPrice + "</font>" + "元")
                fragment.view!!.findViewById<TextView>(R.id.tv_money_left).text = Html.fromHtml("当前市值" + "<font color='#fd4545'>" + Utils.formatNumber(t.data.list[0].totalValue.toDouble()) + "</font>")
                // Sends only ids, name and code; MarketDetailActivity receives this partly filled
                // Market under the "market" extra.
                fragment.view!!.findViewById<Button>(R.id.bt_buy_left).onClick {
                    val market = MarketList().Market()
                    market.userId = t.data.list[0].userId
                    market.timeId = t.data.list[0].timeId
                    market.userRealname = t.data.list[0].userRealname
                    market.timeCode = t.data.list[0].timeCode
                    val intent = Intent()
                    intent.putExtra("market", market)
                    intent.setClass(fragment.context, MarketDetailActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
        } else {
            // A non-success result leaves all card views as they were.
            fragment.context!!.toast(t.msg)
        }
    }

}
