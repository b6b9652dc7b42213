/*
 * Hosts a ViewPager of transaction-record pages under a MagicIndicator tab strip built from
 * titleList. init builds the navigator adapter, which supplies the title views and a line
 * indicator, and attaches it. It then sets the pager adapter, binds indicator and pager, and
 * refreshes the navigator last. The current page is saved in onPause and restored in onResume,
 * with -1 meaning nothing has been saved yet.
 */
package com.ixrovik.thetime.ui.me

import android.content.Context
import android.graphics.Color
import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.TransactionRecordViewPagerAdapter
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.Utils
import kotlinx.android.synthetic.main.activity_transaction_record.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.onClick

class TransactionRecordActivity : BaseActivity() {
    /**
     * This holds the pager page saved in onPause. It stays -1 until the first pause, so the first
     * onResume leaves the pager where it is.
     */
    private var index = -1
    /**
     * The tab strip and the pager adapter both use this array, so its size sets the number of tabs
     * and pages.
     */
    val titleList = arrayOf("商品","时间","提现","充值")

    override fun getContentLayoutId(): Int = R.layout.activity_transaction_record

    override fun isBindEventBus(): Boolean = false

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun init() {
        iv_left.onClick {
            finish()
        }
        val commonNavigator = CommonNavigator(this)
        // adjustMode spreads the titles across the strip width instead of letting them scroll.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return titleList.size
            }

            // The index parameter shadows the activity's index field. A click therefore jumps to
            // this tab's own position, not to the saved page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = Color.parseColor("#929292")
                simplePagerTitleView.selectedColor = Color.parseColor("#262835")
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The 2dp corner radius is converted to pixels for the screen density.
                linePagerIndicator.roundRadius = Utils.dp2px(2, this@TransactionRecordActivity).toFloat()
                linePagerIndicator.setColors(Color.parseColor("#262835"))
                // MODE_WRAP_CONTENT makes the indicator line as wide as the title content.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return linePagerIndicator
            }
        }
        magic_indicator.navigator = commonNavigator
        initViewPager()
        // The navigator is refreshed after the pager adapter is set and bound, so it builds its
        // titles from the adapter set above.
        commonNavigator.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Saving here lets onResume put the pager back on the same page after another screen has
        // covered this one.
        index = view_pager.currentItem
    }

    override fun onResume() {
        super.onResume()
        if (index != -1){
            view_pager.currentItem = index
        }
    }

    private fun initViewPager() {
        view_pager.adapter = TransactionRecordViewPagerAdapter(supportFragmentManager,titleList)
        // The bind forwards pager scrolling and selection to the indicator, so the highlight
        // follows swipes.
        ViewPagerHelper.bind(magic_indicator, view_pager)
    }
}
