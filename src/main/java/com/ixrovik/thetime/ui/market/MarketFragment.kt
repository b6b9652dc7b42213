/*
 * Hosts the market screen: a tab bar built with the magicindicator library, above a ViewPager with
 * one page per entry in titleList. init gives a CommonNavigator an adapter that makes a title view
 * per tab and a line indicator, then attaches it and builds the pager. The pager is bound to the
 * indicator, so swipes and title taps stay in step. The pager opens on the second tab. The current
 * page is saved in onPause and reapplied in onResume. The right icon opens SearchUserActivity.
 */
package com.ixrovik.thetime.ui.market

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.PagerAdapter
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.utils.Utils

import kotlinx.android.synthetic.main.fragment_market.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.jetbrains.anko.onClick

class MarketFragment : BaseFragment() {

    /**
     * Both the navigator's getCount and the PagerAdapter are given this array, so the tab count
     * and the page count match.
     */
    val titleList = arrayOf("关注", "全部", "附近人", "耳熟能详", "小有名气", "初露锋芒")
    /**
     * -1 means no page has been saved yet, and onResume skips the restore in that case.
     */
    private var index = -1      // 当前位置

    override fun init() {
        var commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                var colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 14f
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#929292")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#262835")
                colorTransitionPagerTitleView.text = titleList[index]
                // Tapping a title moves the pager to that title's index, and the bound indicator
                // follows the page change.
                colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        view_pager.currentItem = index
                    }
                })

                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The 2dp radius is converted with the fragment's context. It needs
                // this@MarketFragment because getIndicator's own context parameter shadows the
                // property.
                linePagerIndicator.roundRadius = Utils.dp2px(2, this@MarketFragment.context).toFloat()
                linePagerIndicator.setColors(Color.parseColor("#262835"))
                // Wrap-content mode sizes the line to the title's width rather than the whole tab.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return linePagerIndicator
            }
        }

        magic_indicator.navigator = commonNavigator
        // The pager is created after the navigator is attached, so ViewPagerHelper.bind links an
        // indicator that is already set up.
        initViewPager()

        // Makes the navigator rebuild its titles and indicator from the adapter now that
        // everything is wired.
        commonNavigator.notifyDataSetChanged()
        iv_right.onClick {
            val intent = Intent()
            intent.setClass(context, SearchUserActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Remembers the visible page so that onResume can put the pager back on it.
        index = view_pager.currentItem
    }

    override fun onResume() {
        super.onResume()
        if (index != -1) {
            view_pager.currentItem = index
        }
    }

    private fun initViewPager() {
        view_pager.adapter = PagerAdapter(childFragmentManager, titleList)
        ViewPagerHelper.bind(magic_indicator, view_pager)
        // Index 1 selects the second title in titleList as the starting page.
        view_pager.currentItem = 1
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun getBundle(extras: Bundle) {

    }

    override fun isBindEventBus(): Boolean {
        return false
    }
}
