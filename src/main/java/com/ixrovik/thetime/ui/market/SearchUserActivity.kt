/*
 * Lets the user search for people by name and shows the matching market entries in a list, with a
 * grid of past search names stored in a local SQLite table. The search box's IME search action or
 * a tap on a history name calls searchUser, which sends the keyword to HttpMethods.market and
 * hands the response to a SearchUserActivitySearchUserListener built from this activity and the
 * text. Both adapters hold mData and historyData by reference, so changing those lists and
 * notifying the adapter updates the screen. The delete icon is shown only while the history has
 * rows, and confirming its dialog empties both the table and the in-memory list.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.db.User
import com.ixrovik.thetime.db.UserTable
import com.ixrovik.thetime.db.database
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import luoying.sweetalertdialog.SweetAlertDialog
import org.jetbrains.anko.find
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import org.jetbrains.anko.db.select
import com.ixrovik.thetime.db.clear
import org.jetbrains.anko.db.parseList
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class SearchUserActivity : BaseActivity() {
    /**
     * Stays null until initAdapter runs; later uses depend on init having already called it.
     */
    internal var commonAdapter: CommonAdapter<MarketList.Market>? = null
    internal var historyCommonAdapter: CommonAdapter<User>? = null
    /**
     * Passed by reference to the adapters, so the rows shown are whatever these lists contain when
     * the adapter is notified.
     */
    internal var mData = ArrayList<MarketList.Market>()
    internal var historyData = ArrayList<User>()

    override fun getContentLayoutId() = R.layout.activity_search_user

    override fun isBindEventBus() = false

    override fun init() {
        find<TextView>(R.id.tv_cancel).onClick {
            //找到当前正在获得焦点的视图，中断输入在操作
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            finish()
        }
        // Only IME_ACTION_SEARCH starts a search, and blank text only shows a toast. Returning
        // false leaves the editor's default handling of the action in place.
        find<EditText>(R.id.et_search).setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!StringUtils.isEmpty(find<EditText>(R.id.et_search).text.toString())) {
                    searchUser(find<EditText>(R.id.et_search).text.toString())
                } else {
                    toast("人名不能为空")
                }
            }
            return@setOnEditorActionListener false
        }
        // Both adapters are created before the history is read, so historyCommonAdapter is
        // non-null when the delete dialog's `!!` runs.
        initAdapter()
        initHistoryAdapter()
        database.use {
            // Each row's column map is copied into a HashMap to build a User.
            val data = select(UserTable.TABLE_NAME).parseList { User(HashMap(it)) }
            historyData.clear()
            historyData.addAll(data)
            // The delete icon tracks whether any history row exists.
            if (data.isEmpty()) {
                find<ImageView>(R.id.iv_del).visibility = View.GONE
            } else {
                find<ImageView>(R.id.iv_del).visibility = View.VISIBLE
            }
        }
        find<ImageView>(R.id.iv_del).onClick {
            val dialog = SweetAlertDialog(this@SearchUserActivity, SweetAlertDialog.WARNING_TYPE)
            dialog.setTitleText("提示")
            dialog.setContentText("确定要删除历史记录吗？")
            dialog.setConfirmText("确定")
            dialog.setCancelText("取消")
            dialog.showCancelButton(true)
            dialog.setOnCancelListener { it.dismiss() }
            // The table and then the list are cleared, so the stored history and the on-screen
            // history stay empty together.
            dialog.setConfirmClickListener {
                it.dismissWithAnimation()
                database.use { clear(UserTable.TABLE_NAME) }
                historyData.clear()
                historyCommonAdapter!!.notifyDataSetChanged()
                find<ImageView>(R.id.iv_del).visibility = View.GONE
            }
            dialog.show()
        }
    }

    private fun initHistoryAdapter() {
        historyCommonAdapter = object : CommonAdapter<User>(this, R.layout.history_user_item, historyData) {
            override fun convert(holder: ViewHolder?, t: User?, position: Int) {
                // Each history cell shows only the name.
                holder!!.setText(R.id.tv_user_name, t!!.name)
            }
        }
        // History names are laid out four per row.
        find<RecyclerView>(R.id.recyclerView_history).layoutManager = GridLayoutManager(this, 4)
        find<RecyclerView>(R.id.recyclerView_history).adapter = historyCommonAdapter
        historyCommonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Fills the box with the tapped name and puts the cursor at the end, then searches
                // straight away without waiting for an IME action.
                find<EditText>(R.id.et_search).setText(historyData[position].name)
                find<EditText>(R.id.et_search).setSelection(find<EditText>(R.id.et_search).text.length)
                searchUser(historyData[position].name)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
    }


    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<MarketList.Market>(this, R.layout.market_list_item, mData) {
            override fun convert(holder: ViewHolder, market: MarketList.Market, position: Int) {
                val imageView = holder.getView<ImageView>(R.id.iv_photo)
                GlideUtils.getInstance().initCircleImage(this@SearchUserActivity, market.userHeadimg, imageView)
                // Prices arrive as strings and are parsed here. For example, with current "10.5"
                // and open "10", subPrice is 0.5, per is 0.05, perCn is 5.0, df gives "5" and
                // percent is 5.0, so the label shows "5.0%".
                var currentPrice = market.currentPrice.toDouble()
                var openPrice = market.openPrice.toDouble()
                var subPrice = currentPrice - openPrice
                // An open price of 0 counts as no change, so no division by zero happens.
                var per = if (openPrice == 0.0) 0.0 else subPrice / openPrice
                var perCn = per * 100
                var df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
                var percent = df.format(perCn).toDouble()
                holder.setVisible(R.id.tv_distance, false)
                // The raw ratio is checked, not the rounded one. A per of 0.00001 rounds to "0.0%"
                // but still goes to the else branch, where it gets an arrow and a colour.
                if (per == 0.0) {
                    holder.setText(R.id.tv_market_now, "0.00%")
                            .setVisible(R.id.tv_arrow, false)
                            .setTextColor(R.id.tv_market_price_now, Color.parseColor("#323232"))
                            .setTextColor(R.id.tv_market_now, Color.parseColor("#323232"))
                } else {
                    // A rise gets a red up arrow and a fall gets a green down arrow, and the same
                    // colour is applied to the arrow, the percentage and the price.
                    holder.setText(R.id.tv_market_now, percent.toString() + "%")
                            .setVisible(R.id.tv_arrow, true)
                            .setText(R.id.tv_arrow, if (perCn > 0) "↑" else "↓")
                            .setTextColor(R.id.tv_arrow, Color.parseColor(if (perCn > 0) "#fd4545" else "#39c680"))
                            .setTextColor(R.id.tv_market_now, Color.parseColor(if (perCn > 0) "#fd4545" else "#39c680"))
                            .setTextColor(R.id.tv_market_price_now, Color.parseColor(if (perCn > 0) "#fd4545" else "#39c680"))
                }
                // The price text is set after the branch, and setting the text does not change the
                // colour chosen above.
                holder.setText(R.id.tv_market_name, market.userRealname)
                        .setText(R.id.tv_market_time, market.timeCode)
                        .setText(R.id.tv_market_price_now, market.currentPrice)
            }
        }
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent()
                // The Market is passed under the key "market", which for this putExtra overload
                // requires it to be Serializable or Parcelable.
                intent.putExtra("market", mData[position])
                intent.setClass(this@SearchUserActivity, MarketDetailActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }

        })

        find<RecyclerView>(R.id.recyclerView_search).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.recyclerView_search).adapter = commonAdapter
    }

    /**
     * Sorting by currentPrice ascending and celebType are fixed, and only the keyword varies. text
     * must be non-null, since `!!` throws otherwise.
     */
    private fun searchUser(text: String?) {
        val hashMap = HashMap<String, String>()
        hashMap["sortBy"] = "currentPrice"
        hashMap["sortDir"] = "asc"
        hashMap["celebType"] = "-1"
        hashMap["keyword"] = text!!
        HttpMethods.getInstance().market(hashMap, ProgressSubscriber(this, SearchUserActivitySearchUserListener(this, text), false))
    }

    /**
     * Left empty because isBindEventBus returns false.
     */
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
