/*
 * Shows the forum posts for the user id of the host MarketDetailActivity as one list in an
 * EmptyRecyclerView, with an image-and-text placeholder when the list is empty. init() creates the
 * presenter, installs its adapter and then asks it to load data. The presenter reads the page, the
 * row count and the user id back through this view's callbacks. Clicking a post or a comment opens
 * CommentActivity with that item when the user is logged in, and LoginActivity otherwise.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.Comment
import com.ixrovik.thetime.mvp.model.ForumList
import com.ixrovik.thetime.mvp.presenter.MarketDetailForumPresenter
import com.ixrovik.thetime.mvp.view.IMarketDetailForumView
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.widget.EmptyRecyclerView

import org.jetbrains.anko.toast

class MarketDetailForumFragment : BaseFragment(), IMarketDetailForumView {

    private var marketDetailForumPresenter: MarketDetailForumPresenter? = null

    /**
     * The page is fixed at 1, so a row count of 1000 asks for the whole list in one request. The
     * refresh and load-more callbacks therefore have nothing to do.
     */
    override fun getRows(): Int {
        return 1000
    }

    override fun getPage(): Int {
        return 1
    }

    override fun pullToRefreshSuccess(data: MutableList<ForumList.Forum>?) {
    }

    override fun loadMoreSuccess(data: MutableList<ForumList.Forum>?) {
    }

    override fun pullToRefreshFail() {
    }

    override fun loadMoreFail() {
    }

    /**
     * Login is checked at click time, and the item is only put into the intent on the logged-in
     * path.
     */
    override fun clickForum(forum: ForumList.Forum?) {
        val intent = Intent()
        if (InfoUtils.isLogin()) {
            intent.putExtra("forum", forum)
            intent.setClass(context, CommentActivity::class.java)
        } else {
            intent.setClass(context, LoginActivity::class.java)
        }
        startActivity(intent)
    }

    override fun comment(comment: Comment?) {
        val intent = Intent()
        if (InfoUtils.isLogin()) {
            intent.setClass(context, CommentActivity::class.java)
            intent.putExtra("comment", comment)
        } else {
            intent.setClass(context, LoginActivity::class.java)
        }
        startActivity(intent)
    }

    /**
     * This cast only works while the fragment is hosted by MarketDetailActivity with marketUserId
     * already set; otherwise the cast or the !! throws.
     */
    override fun getCelebUserId(): String {
        return (context as MarketDetailActivity).marketUserId!!
    }

    override fun showError(msg: String?) {
        activity.toast(msg!!.toString())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market_detail_forum
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun init() {
        marketDetailForumPresenter = MarketDetailForumPresenter(this)
        view.findViewById<EmptyRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The presenter must exist before its adapter is taken. initData() runs last, so results
        // arrive after the adapter and the empty view are wired.
        view.findViewById<EmptyRecyclerView>(R.id.recyclerView).adapter = marketDetailForumPresenter!!.initAdapter()
        view.findViewById<EmptyRecyclerView>(R.id.recyclerView).setEmptyView(view.findViewById(R.id.rl_empty))
        view.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.iv_market_comment_empty)
        view.findViewById<TextView>(R.id.tv_empty).setText("暂无评论!")
        marketDetailForumPresenter!!.initData()
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun getBundle(extras: Bundle) {
    }

    override fun pullToRefreshSuccess() {
    }

}
